package tv.garvoza.play.reflex.privatechat.constants;

/**
 * The private-chat module's message types, send states and relations, as the live room passes
 * them to that module through PrivateChatBizProxy (same values as its MsgTypeUtil).
 */
public class PrivateChatConstants {

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_GIFT = 3;

    public static final int STATE_FAILED = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_UPLOADING = 3;

    public static final int CANCEL_FOLLOW = 0;
    public static final int RELATION_FOLLOW = 1;
}
