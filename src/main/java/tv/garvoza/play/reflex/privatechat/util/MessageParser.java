package tv.garvoza.play.reflex.privatechat.util;

import com.google.gson.Gson;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * Reads a private-chat notice (JSON text from the IM link) into a NetTransationBean.
 */
public class MessageParser {

    public static NetTransationBean parse(String notice) {
        return new Gson().fromJson(notice, NetTransationBean.class);
    }
}
