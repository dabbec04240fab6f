package com.yixia.live.bean;

/**
 * A member of the new-friends list (friend/new_fans); the list screen reads none of its fields.
 */
public class NewFriendsBean {
}
