package com.yixia.error;

/**
 * 广告 SDK 的错误码与说明
 */
public class ErrorCodes {

    public static final int NO_AD = 1000106;
    public static final int BAD_REPLY = 1000107;
    public static final int NETWORK = 1000108;

    public static String getMessage(int code) {
        switch (code) {
            case 200:
                return "成功";
            case 1000100:
                return "请求异常";
            case NO_AD:
                return "无广告";
            case BAD_REPLY:
                return "广告数据错误";
            case NETWORK:
                return "网络错误";
            case 1000200:
                return "参数错误";
            case 1000201:
                return "context 为空";
            case 1000202:
                return "appKey 为空";
            case 1000305:
                return "展示失败";
            default:
                return "错误 " + code;
        }
    }
}
