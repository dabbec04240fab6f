package com.sensetime.sensear;

import android.content.Context;
import android.content.res.AssetManager;

import com.sensetime.sensear.detectResult.SenseArDetectResult;
import com.sensetime.sensear.util.Logger;

class SenseArJni {
    private static final String TAG = SenseArJni.class.getSimpleName();

    /**
     * These are static, so there is one listener of each kind per process, and each set replaces
     * the previous one for every caller.
     */
    private static Callbacks.StatusListener renderCallback;
    private static Callbacks.ResultListener timeReportCallback;

    static {
        // Both libraries are loaded once, when this class is first initialised; every native
        // method below depends on them.
        try {
            System.loadLibrary("st_mobile");
            System.loadLibrary("st_sensear");
        } catch (Exception e) {
            Logger.error(TAG, "load library failed: " + TAG);
        }
    }

    // 从assets路径初始化
    public static native int initFromAssetPath(int dataType, String assetPath, AssetManager assetManager);

    // 从SD卡路径初始化
    public static native int initFromSDPath(int datatype, String sdPath);

    // 获取美颜及帧信息
    public static native byte[] getBeautifyAndFrameInfo(byte[] imageData, int imgWidth, int imgHeight, boolean clipped, int rotateAngle,
                                                        int pixelFormat, byte[] retData, int retLength, SenseArDetectResult result);

    // 设置帧尺寸
    public static native int setFrameSize(int width, int height);

    // 设置配置参数
    public static native int setParam(int paramType, float value);

    // 配置素材路径
    public static native int setMaterialPath(String path, String instanceId);

    // 配置素材渲染回调
    public static native int setPrivateRenderCallback(Callbacks.StatusListener callback);

    // 配置耗时回调接口
    public static void setTimeReportCallback(Callbacks.ResultListener callback) {
        // The Java field is always replaced, but the native side is told only for a non-null
        // callback. Passing null therefore stops delivery in timeReport while the native
        // registration keeps the earlier callback.
        timeReportCallback = callback;
        if (callback != null) setPrivateTimeReportCallback(callback);
    }

    // 配置耗时回调接口
    public static native int setPrivateTimeReportCallback(Callbacks.ResultListener callback);

    // 编码或解码数据
    public static native byte[] enCodeOrDecode(byte[] data, long length);

    // 验证激活码
    public static native boolean checkActiveCodeWithLicenseData(Context context, String productId, int authMode,
                                                                byte[] licenseData, int dataLen, Integer date);

    // 验证激活码
    public static native boolean checkActiveCodeWithLicensePath(Context context, String productId, int authMode,
                                                                String licensePath, Integer date);

    // 生成激活码
    public static native String generateActiveCodeWithLicenseData(Context context, byte[] licenseData,
                                                                  int dataLen, Integer date);

    // 生成激活码
    public static native String generateActiveCodeWithLicensePath(Context context, String licensePath,
                                                                  Integer date);

    // 强制检测
    public static native int forceDetectWithTypes(long detectType);

    // 检查当前类型是否打开
    public static native boolean isDetectDataOpenedWithType(long detectType);

    // 重置检测类型
    public static native void resetDetectTypes();

    //获取动作信息
    public static native int getActionInfo(SenseArActionInfo[] senseArActionInfo);

    //获取素材部件信息
    public static native SenseArMaterialPart[] getMaterialParts();

    //配置素材部件信息
    public static native int setMaterialParts(int[] catigory, int length);

    // 设置最大内存占用
    public static native int setMaxImageMemory(float maxMemory);

    // 解析帧信息
    public static native byte[] parseFrameInfo(byte[] info);

    // 获取热链接信息
    public static native com.sensetime.sensear.detection.PartResult[] getHotlinkInfo();

    // 初始化 GL 资源
    public static native int initGLResource();

    // 销毁 GL 资源
    public static native void releaseGLResource();

    // 销毁
    public static native void destroy();

    // 素材开始渲染
    public static void materialRenderBegin(String instanceId) {
        // With no listener set, these calls do nothing.
        if (renderCallback != null) renderCallback.onMaterialRenderBegin(instanceId);
    }

    // 素材结束渲染
    public static void materialRenderEnd(String instanceId) {
        if (renderCallback != null) renderCallback.onMaterialRenderEnd(instanceId);
    }

    // 设置素材渲染回调接口
    public static void setRenderCallback(Callbacks.StatusListener listener) {
        renderCallback = listener;
        // Unlike setTimeReportCallback, null is passed through to the native side as well.
        setPrivateRenderCallback(listener);
    }

    // 上报耗时数据，只处理6项数据
    public static void timeReport(long[] values) {
        // Reports are dropped silently when there is no listener, the array is null, or its length
        // is not exactly 6. Entries map in order: {5, 8, 2, 1, 4, 9} gives firstTime 5 through
        // sixthTime 9.
        if (timeReportCallback != null && values != null && values.length == 6) {
            TimeReportData reportData = new TimeReportData();
            reportData.firstTime = values[0];
            reportData.secondTime = values[1];
            reportData.thirdTime = values[2];
            reportData.fourthTime = values[3];
            reportData.fifthTime = values[4];
            reportData.sixthTime = values[5];
            timeReportCallback.onTimeReport(reportData);
        }
    }

    // 图片旋转
    public static native int imageRotate(byte[] src, byte[] dst, int width, int height, int channel, int rotation);

    // 转换图片格式
    public static native int convertColor(byte[] src, byte[] dst, int width, int height, int dst_format);

    // 配置表情检测
    public static native int setExpressionDetects(int[] expressions);

    // 配置表情检测阈值
    public static native int setExpressionThreshold(int expressionType, float threshold);

    // 获取表情
    public static native int getExpressionResult(boolean[] expressionResult);

    // 设置远程参数
    public static native int setRemoteConfig(String jsonParams, int productId);

    // 获取已显示帧数
    public static native int getDisplayedFrames();

    // 渲染广告
    public static native int renderAd(int category_id, byte[] positionBegin, int positionLen, byte[] uvs, int uvLen);
}
