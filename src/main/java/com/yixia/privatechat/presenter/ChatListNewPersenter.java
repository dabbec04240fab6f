package com.yixia.privatechat.presenter;

/**
 * Presenter of the chat list (ChatListNewFragment). isWillScrollEnd: the next load of the list
 * moves to its last message (set by whoever just wrote a message into the conversation, e.g. the
 * PK end screen and the game invitation).
 */
public class ChatListNewPersenter {

    public static boolean isWillScrollEnd = true;
}
