/*
 * Adapts a StreamSource to an RxJava Observable: subscribing runs the blocking resolve() and emits
 * the source if it resolved, or else an error whose message starts with the source's class name.
 */
package tv.garvoza.play.stream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class StreamAvailabilityEmitter implements ObservableOnSubscribe<StreamSource> {

    private StreamSource source;

    public StreamAvailabilityEmitter(StreamSource source) {
        this.source = source;
    }

    @Override
    public void subscribe(ObservableEmitter<StreamSource> emitter) {
        if (source.resolve()) {
            emitter.onNext(source);
        } else {
            emitter.onError(new Exception(source.getClass().getName() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2140)));
        }
        // Once onError has been sent the emitter ignores onComplete, so a failed source ends with
        // the error alone.
        emitter.onComplete();
    }

}
