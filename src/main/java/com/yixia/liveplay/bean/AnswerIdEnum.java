/*
 * Names four answer slots plus none; toString returns the key, such as keyA, that AnswerListBean
 * matches against.
 */
package com.yixia.liveplay.bean;

public enum AnswerIdEnum {
    KEYA("keyA"),
    KEYB("keyB"),
    KEYC("keyC"),
    KEYD("keyD"),

    NONE("none");

    public String answerId;

    AnswerIdEnum(String answerId) {
        this.answerId = answerId;
    }

    @Override
    public String toString() {
        return String.valueOf(answerId);
    }

}
