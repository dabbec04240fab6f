/*
 * Relays two long-link gift notifications to the default EventBus as GiftUpdata events. Command 14
 * posts the free-gift count and gift id with a first argument of 2. Command 20 posts only the
 * value 1. Both listeners are registered in the constructor and removed by release.
 */
package tv.garvoza.play.overlay;

import com.valvivio.gift.bean.GiftUpdata;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.FreeGiftCountMessage;
import com.yzb.msg.bo.ReloadGiftMessage;

import org.greenrobot.eventbus.EventBus;

public class GiftUpdateController {

    /**
     * 免费礼物更新
     */
    private LongLinkDispatcher.CmdListener freeGiftListener = new LongLinkDispatcher
            .CmdListener<FreeGiftCountMessage.FreeGiftCountMessageRequest>() {
        @Override
        public void onMessage(int i, FreeGiftCountMessage.FreeGiftCountMessageRequest freeGiftCountMessage) {
            // Posted on the thread the dispatcher calls from; no main-thread switch happens here.
            if (i == 14) {
                EventBus.getDefault().post(new GiftUpdata(2, freeGiftCountMessage.getCount(), freeGiftCountMessage.getGiftid()));
            }
        }

        @Override
        public Class<FreeGiftCountMessage.FreeGiftCountMessageRequest> getMessageClass() {
            return FreeGiftCountMessage.FreeGiftCountMessageRequest.class;
        }
    };

    /**
     * 全量礼物更新
     */
    private LongLinkDispatcher.CmdListener reloadGiftListener = new LongLinkDispatcher
            .CmdListener<ReloadGiftMessage.ReloadGiftMessageRequest>() {
        @Override
        public void onMessage(int i, ReloadGiftMessage.ReloadGiftMessageRequest reloadGiftMessage) {
            // The reload message's content is never read; what matters is that a command-20
            // message arrived.
            if (i == 20) {
                EventBus.getDefault().post(new GiftUpdata(1));
            }
        }

        @Override
        public Class<ReloadGiftMessage.ReloadGiftMessageRequest> getMessageClass() {
            return ReloadGiftMessage.ReloadGiftMessageRequest.class;
        }
    };

    public GiftUpdateController() {
        LongLinkDispatcher.getInstance().addListener(14, freeGiftListener);
        LongLinkDispatcher.getInstance().addListener(20, reloadGiftListener);
    }

    /**
     * Removes exactly the listener objects this instance registered, so each instance needs its
     * own release call.
     */
    public void release() {
        LongLinkDispatcher.getInstance().removeListener(14, freeGiftListener);
        LongLinkDispatcher.getInstance().removeListener(20, reloadGiftListener);
    }
}
