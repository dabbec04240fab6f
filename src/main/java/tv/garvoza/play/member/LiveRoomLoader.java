/*
 * Builds one LiveBean for a live room by chaining three requests: the live video request fills the
 * bean, the shop request copies its product fields into it, and the anchor level request attaches
 * level info before the listener gets the bean. Each step starts the next from its success
 * callback, so the steps run strictly in order and share the liveBean field. Callers set scid,
 * memberId and the listener before load(). A shop or level failure still reports the partly filled
 * bean; only a video failure reaches onError.
 */
package tv.garvoza.play.member;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;

public class LiveRoomLoader {

    public interface LiveRoomListener {
        void onLiveLoaded(LiveBean liveBean);

        void onError(String message);
    }

    private String scid;
    /**
     * Filled by the first request and then changed in place by the two later callbacks; this is
     * the object handed to onLiveLoaded.
     */
    private LiveBean liveBean;
    private long memberId;
    private LiveRoomListener listener;

    /**
     * Returns this so that setListener can be chained onto the call.
     */
    public LiveRoomLoader setParams(String scid, long memberId) {
        this.scid = scid;
        this.memberId = memberId;
        return this;
    }

    public void setListener(LiveRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the live video, then the shop info and finally the anchor level,
     * reporting the merged result to the listener.
     */
    public void load() {
        final LiveVideoRequest request = new LiveVideoRequest();
        request.setScid(scid);
        request.setListener(new BaseRequest.Callback<LiveBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(LiveBean liveBean) {
                LiveRoomLoader.this.liveBean = liveBean;
                RequestManager.getInstance().execute(loadShopInfo());
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(message);
            }
        });
        // A new single-thread executor runs only the first request; shutdown() lets that queued
        // task finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().execute(request);
            }
        });
        executor.shutdown();
    }

    public MemberShopRequest loadShopInfo() {
        MemberShopRequest memberShopRequest = new MemberShopRequest();
        memberShopRequest.setMemberIdAndScid(memberId, scid);
        memberShopRequest.setListener(new BaseRequest.Callback<LiveBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(LiveBean livebean) {
                // Only these four product fields are copied, so everything else in the bean from
                // the video request stays as it was.
                liveBean.setWith_product(livebean.getWith_product());
                liveBean.setProduct(livebean.getProduct());
                liveBean.setProduct_link(livebean.getProduct_link());
                liveBean.setExplainProduct(livebean.getExplainProduct());
                RequestManager.getInstance().execute(loadAnchorLevel());
            }

            @Override
            public void onError(int code, String message) {
                // A shop failure skips the anchor level step and reports the bean without product
                // or level data.
                listener.onLiveLoaded(liveBean);
            }
        });
        return memberShopRequest;
    }

    private AnchorLevelRequest loadAnchorLevel() {
        AnchorLevelRequest anchorLevelRequest = new AnchorLevelRequest();
        anchorLevelRequest.setMemberId(memberId);
        anchorLevelRequest.setListener(new BaseRequest.Callback<AnchorLevelInfoBean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(AnchorLevelInfoBean anchorLevelInfo) {
                liveBean.setAnchorLevelInfo(anchorLevelInfo);
                listener.onLiveLoaded(liveBean);
            }

            @Override
            public void onError(int code, String message) {
                listener.onLiveLoaded(liveBean);
            }
        });
        return anchorLevelRequest;
    }

}
