package tv.garvoza.play.fragment;

import android.view.View;

import com.zego.zegoavkit2.ZegoAVKit;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.zego.ZegoAvManager;

/**
 * The room's player while the viewer is on the anchor's mic (multi-anchor mode: the anchor agreed
 * to the viewer's connect-mic request). Both sides go through the RTC kit of ZegoAvManager in the
 * room's channel (the scid): the anchor's stream (the scid) plays full size, the viewer's camera
 * shows in the small corner view and is published as "scid_memberid". The mike controller starts
 * this when the fragment starts and exits it (stop publishing and playing, leave the channel)
 * when the room leaves multi-anchor mode or the fragment goes. The message button opens the
 * private chat through the listener the room sets.
 */
public class MorAnchorsPlayLiveFragment extends PlayFragment {

    /** The viewer's side of the mic in the RTC kit. */
    public static class MikeController {
        private final ZegoAVKit kit;
        private final LiveBean liveBean;
        private boolean onMike;

        MikeController(ZegoAVKit kit, LiveBean liveBean) {
            this.kit = kit;
            this.liveBean = liveBean;
        }

        /** Joins the room's channel, plays the anchor and publishes the viewer's camera. */
        boolean startMike(View anchorView, View selfView) {
            String channel = liveBean.getScid();
            if (!kit.loginChannel(String.valueOf(MemberBean.getInstance().getMemberid()), channel)) {
                return false;
            }
            kit.setRemoteView(anchorView);
            kit.setLocalView(selfView);
            onMike = kit.startPlayStream(channel)
                    && kit.startPreview()
                    && kit.startPublish(channel + "_" + MemberBean.getInstance().getMemberid());
            if (!onMike) {
                exitMike();
            }
            return onMike;
        }

        public boolean isOnMike() {
            return onMike;
        }

        /** Stops the viewer's publish and preview and leaves the channel; safe to call twice. */
        public void exitMike() {
            onMike = false;
            kit.stopPublish();
            kit.stopPreview();
            kit.stopPlayStream(liveBean.getScid());
            kit.logoutChannel();
            kit.setLocalView(null);
            kit.setRemoteView(null);
        }
    }

    private MikeController mikeController;
    private View anchorView;
    private View selfView;
    private View messageButton;
    private View.OnClickListener privateMessageClickListener;

    public static MorAnchorsPlayLiveFragment newInstance(LiveBean liveBean) {
        MorAnchorsPlayLiveFragment fragment = new MorAnchorsPlayLiveFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getPlayurl();
        fragment.mikeController = new MikeController(ZegoAvManager.getInstance().getKit(), liveBean);
        return fragment;
    }

    public MikeController getMikeController() {
        return mikeController;
    }

    public void setPrivateMessageClickListener(View.OnClickListener listener) {
        this.privateMessageClickListener = listener;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_more_anchors;
    }

    @Override
    protected void findView() {
        anchorView = rootView.findViewById(R.id.more_anchors_anchor_view);
        selfView = rootView.findViewById(R.id.more_anchors_self_view);
        messageButton = rootView.findViewById(R.id.more_anchors_message);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(rootClickListener);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privateMessageClickListener != null) {
                    privateMessageClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mikeController.isOnMike()) {
            // 17: the anchor's stream plays; 23: the mic could not be set up.
            playEventListener.onPlayEvent(mikeController.startMike(anchorView, selfView) ? 17 : 23);
        }
    }

    @Override
    public void onDestroyView() {
        mikeController.exitMike();
        super.onDestroyView();
    }
}
