/*
 * Receives live-room updates one kind at a time: a count, single and room gifts, room info, chat
 * messages and heartbeat results, each callback carrying one bean of its own type.
 */
package tv.garvoza.play.listener;

import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MsgBean;

import tv.garvoza.linkchat.domain.ChatHeartResult;

public interface PlayEventListener {

    void onCount(int count);
    void onGift(IMGiftBean imGiftBean);
    void onRoomGift(RoomGiftBean roomGiftBean);
    void onRoomInfo(LiveRoomInfoBean roomInfoBean);
    void onMessage(MsgBean msgBean);
    void onHeartbeat(ChatHeartResult heartResult);

}
