/*
 * Holds the integer codes that private chat uses for message type, receiver read state, send
 * state, relation and meet type. InvitationGameUtil stores game invites with
 * MSG_RECEIVER_ALREADY_READ and MSG_SENDING, and stores users with RELATION_FRIENDS or
 * RELATION_NOATTENTON. Every field is public static but not final, so any class can reassign a
 * code at runtime.
 */
package com.yixia.privatechat.util;

public class MsgTypeUtil {
    //////////////////////////////////////消息类型////////////////////////////////////
    public static int TEXT = 0;//文字
    public static int IMAGE = 1;//图片
    public static int AUDIO = 2;//语音
    public static int GIFT = 3;//送礼
    public static int VIDEO = 4;//视频
    public static int SAFE = 5;//用户
    public static int JUMP = 6;//跳转
    public static int GAME = 7;//游戏
    public static int GAME_LIKE = 8;//游戏中点赞（ChatGame4ChatBean）
    public static int USEROUT = 9;//对方已下线
    public static int ERROR = 400;//用户对他人操作异常

    //////////////////////////////////////未读消息////////////////////////////////////
    public static int MSG_RECEIVER_UN_READ = 0;//未读
    public static int MSG_RECEIVER_ALREADY_READ = 1;//已读
    public static int MSG_RECEIVER_ALERADY_PLAYER = 2;

    /////////////////////////////////////消息发送情况///////////////////////////////////
    public static int MSG_SEND_FAIL = 0;//发送失败
    public static int MSG_SEND_SUCCESS = 1;//发送成功
    public static int MSG_SEND_DRAFT = 2;//发送草稿
    public static int MSG_SENDING = 3;//正在发送

    ///////////////////////////////////我跟他的关系//////////////////////////////////////
    public static String RELATION_NOTHING = "-1";//请求我跟他的关系失败
    public static int RELATION_NOATTENTON = 0;//双方都没关注
    public static int RELATION_FRIENDS = 1;//我关注他
    /**
     * This shares the value 2 with isfocus in InvitationGameUtil, which stores such users as
     * RELATION_FRIENDS instead.
     */
    public static int FRIENDRELATIONSHIP_FOLLOW_EACHOTHER = 2; //双方互相关注

    ///////////////////////////////////相识方式（关系表 meettype）//////////////////////////////////////
    public static int MEETTYPE_DEFAULT = 0;//默认
    public static int MEETTYPE_FROM_GAME = 1;//游戏中认识

}
