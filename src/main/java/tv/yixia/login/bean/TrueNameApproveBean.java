/*
 * Plain serializable holder of strings and ints, with one getter and setter pair per field and no
 * logic or validation; unset ints read as 0 and unset strings as null.
 */
package tv.yixia.login.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets Java serialization write the whole object including all eleven
 * fields, and every field type here is itself serializable.
 */
public class TrueNameApproveBean implements Serializable {
    private String msg;
    private String auth_url;
    /**
     * The int fields have no declared ranges; any value set is stored and returned unchanged.
     */
    private int status;
    private int progress;
    private int code;
    private int agree;
    private String agreement_url;
    private int enable_linkmic;
    private String msg_linkmic;
    private String mobile;
    /**
     * Field names keep their underscores and the accessors mirror them, e.g.
     * getLive_pay_permission, so renaming a field means renaming its accessor pair too.
     */
    private int live_pay_permission;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public void setAuth_url(String auth_url) {
        this.auth_url = auth_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public int getEnable_linkmic() {
        return enable_linkmic;
    }

    public void setEnable_linkmic(int enable_linkmic) {
        this.enable_linkmic = enable_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }

    public void setMsg_linkmic(String msg_linkmic) {
        this.msg_linkmic = msg_linkmic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getLive_pay_permission() {
        return live_pay_permission;
    }

    public void setLive_pay_permission(int live_pay_permission) {
        this.live_pay_permission = live_pay_permission;
    }
}
