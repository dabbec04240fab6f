package tv.garvoza.play.stream;

import io.a.f_2;
import io.a.g_2;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class StreamAvailabilityEmitter implements f_2<StreamSource> {

    private StreamSource source;

    public StreamAvailabilityEmitter(StreamSource source) {
        this.source = source;
    }

    @Override
    public void a(g_2<? super StreamSource> emitter) {
        if (source.resolve()) {
            emitter.a_(source);
        } else {
            emitter.a(new Exception(source.getClass().getName() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2140)));
        }
        emitter.k_();
    }

}
