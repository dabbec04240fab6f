package com.valvivio.im.handler;

import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.im.bean.UserBean;

/**
 * One listener receives red gifts (onGift), the other incoming gifts (onImGift) and user updates.
 */
public interface GiftListener {
    public void onGift(BaseGiftBean bean);

    public void onImGift(BaseGiftBean bean);

    public void onUserUpdate(UserBean bean, boolean hasRoom, boolean online);
}
