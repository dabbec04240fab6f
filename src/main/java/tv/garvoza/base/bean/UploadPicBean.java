package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A picture waiting to be uploaded and sent in a private chat: the stored message row, the file,
 * its size and the sender's profile.
 */
public class UploadPicBean implements Serializable {
    public long other_user_id;
    public int msgID;
    public String smallPath;
    public int width;
    public int height;
    public String userName;
    public String userHeadUrl;
    public int userVip;
    public int userLevel;
}
