package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The reply of a legacy API call: {result, msg, data, ext:{message:{gift_message,total}}, error}.
 * Result 1 is success.
 */
public class ResponseBean<T> implements Serializable {
    public static final int RESULT_SUCCESS = 1;

    private int result;
    private String msg;
    private T data;
    private Ext ext;
    private String error;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return result == RESULT_SUCCESS;
    }

    public static class Ext implements Serializable {
        private Message message;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }
    }

    /**
     * Unread counts carried by any reply; posted on EventBus when total is positive.
     */
    public static class Message implements Serializable {
        private int gift_message;
        private int total;

        public int getGift_message() {
            return gift_message;
        }

        public void setGift_message(int gift_message) {
            this.gift_message = gift_message;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
