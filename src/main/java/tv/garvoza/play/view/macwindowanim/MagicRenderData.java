package tv.garvoza.play.view.macwindowanim;

/** The effects one MagicSurfaceView.render call plays together. */
public class MagicRenderData {
    final MagicSurfaceView surface;
    final MagicEffect[] effects;

    MagicRenderData(MagicSurfaceView surface, MagicEffect[] effects) {
        this.surface = surface;
        this.effects = effects == null ? new MagicEffect[0] : effects;
    }

    long getDuration() {
        long duration = 0;
        for (MagicEffect effect : effects) {
            if (effect.getEnterAnimation() != null) {
                duration = Math.max(duration, effect.getEnterAnimation().getDuration());
            }
        }
        return duration;
    }
}
