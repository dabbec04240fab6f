package com.yixia.privatechat.bean;

/**
 * 接受/取消游戏邀请的返回（调用方只看结果，不读字段）
 */
public class AcceptMatchBean {
    String match_id;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
