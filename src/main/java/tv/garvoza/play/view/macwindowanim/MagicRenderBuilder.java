package tv.garvoza.play.view.macwindowanim;

public class MagicRenderBuilder {
    private final MagicSurfaceView surface;
    private MagicEffect[] effects;

    public MagicRenderBuilder(MagicSurfaceView surface) {
        this.surface = surface;
    }

    public MagicRenderBuilder withEffects(MagicEffect[] effects) {
        this.effects = effects;
        return this;
    }

    public MagicRenderData build() {
        return new MagicRenderData(surface, effects);
    }
}
