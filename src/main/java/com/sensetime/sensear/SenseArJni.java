/*
 * Acts as a static bridge to native code. Some methods are declared native, some delegate to
 * LibSenseAr, and several return fixed values (0, -1 or null) without calling anything. Two static
 * listeners receive callbacks: materialRenderBegin/End forward to the render listener, and
 * timeReport forwards to the timing listener, each only once it is set. A listener therefore has
 * to be registered before events arrive, or those events are dropped.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.content.res.AssetManager;

import com.sensetime.sensear.detectResult.SenseArDetectResult;
import com.sensetime.sensear.util.Logger;

import standin.nativelib.LibSenseAr;

/**
 * Every member is static, so the listeners and library state are shared by the whole process.
 */
class SenseArJni {
    private static final String TAG = SenseArJni.class.getSimpleName();

    /**
     * Set only by setRenderCallback; read on every render begin and end event.
     */
    private static Callbacks.StatusListener renderCallback;
    /**
     * Set only by setTimeReportCallback; read by timeReport.
     */
    private static Callbacks.ResultListener timeReportCallback;

    static {
        // Runs once, when the class is first used, before any other member runs.
        try {
            LibSenseAr.load(); // stand-in (stubs/) for the native libraries "st_mobile" and "st_sensear"
        } catch (Exception e) {
            // Failure is logged and swallowed, so class initialization still completes.
            Logger.error(TAG, "load library failed: " + TAG);
        }
    }

    // 从assets路径初始化
    public static int initFromAssetPath(int dataType, String assetPath, AssetManager assetManager) { return LibSenseAr.initFromAssetPath(assetPath, assetManager); }

    // 从SD卡路径初始化
    public static int initFromSDPath(int datatype, String sdPath) { return LibSenseAr.initFromSDPath(sdPath); }

    // 获取美颜及帧信息
    public static native byte[] getBeautifyAndFrameInfo(byte[] imageData, int imgWidth, int imgHeight, boolean clipped, int rotateAngle,
                                                        int pixelFormat, byte[] retData, int retLength, SenseArDetectResult result);

    // 设置帧尺寸
    public static int setFrameSize(int width, int height) { return LibSenseAr.setFrameSize(width, height); }

    // 设置配置参数
    public static native int setParam(int paramType, float value);

    // 配置素材路径
    public static int setMaterialPath(String path, String instanceId) { return LibSenseAr.setMaterialPath(SenseArJni.class, path, instanceId); }

    // 配置素材渲染回调
    public static int setPrivateRenderCallback(Callbacks.StatusListener callback) { return 0; /* the stand-in calls back through materialRenderBegin/End */ }

    // 配置耗时回调接口
    public static void setTimeReportCallback(Callbacks.ResultListener callback) {
        // The field is stored even when null, which clears the listener, but
        // setPrivateTimeReportCallback is called only for a non-null callback.
        timeReportCallback = callback;
        if (callback != null) setPrivateTimeReportCallback(callback);
    }

    // 配置耗时回调接口
    public static int setPrivateTimeReportCallback(Callbacks.ResultListener callback) { return 0; /* the stand-in times nothing */ }

    // 编码或解码数据
    public static native byte[] enCodeOrDecode(byte[] data, long length);

    // 验证激活码
    public static boolean checkActiveCodeWithLicenseData(Context context, String productId, int authMode,
                                                                byte[] licenseData, int dataLen, Integer date) { return LibSenseAr.checkActiveCode(context, productId, licenseData, dataLen); }

    // 验证激活码
    public static native boolean checkActiveCodeWithLicensePath(Context context, String productId, int authMode,
                                                                String licensePath, Integer date);

    // 生成激活码
    public static String generateActiveCodeWithLicenseData(Context context, byte[] licenseData,
                                                                  int dataLen, Integer date) { return LibSenseAr.generateActiveCode(context, licenseData, dataLen); }

    // 生成激活码
    public static native String generateActiveCodeWithLicensePath(Context context, String licensePath,
                                                                  Integer date);

    // 强制检测
    public static int forceDetectWithTypes(long detectType) { return 0; /* the stand-in detects nothing */ }

    // 检查当前类型是否打开
    public static native boolean isDetectDataOpenedWithType(long detectType);

    // 重置检测类型
    public static native void resetDetectTypes();

    //获取动作信息
    public static int getActionInfo(SenseArActionInfo[] senseArActionInfo) { return -1; /* no detection, so no action */ }

    //获取素材部件信息
    public static SenseArMaterialPart[] getMaterialParts() { return null; /* the stand-in reads no material parts */ }

    //配置素材部件信息
    public static int setMaterialParts(int[] catigory, int length) { return 0; }

    // 设置最大内存占用
    public static int setMaxImageMemory(float maxMemory) { return LibSenseAr.setMaxImageMemory(maxMemory); }

    // 解析帧信息
    public static byte[] parseFrameInfo(byte[] info) { return LibSenseAr.parseFrameInfo(info); }

    // 获取热链接信息
    public static com.sensetime.sensear.detection.PartResult[] getHotlinkInfo() { return null; /* no detection, so no hotlink */ }

    // 初始化 GL 资源
    public static int initGLResource() { return LibSenseAr.initGLResource(); }

    // 销毁 GL 资源
    public static void releaseGLResource() { LibSenseAr.releaseGLResource(); }

    // 销毁
    public static native void destroy();

    // 素材开始渲染
    public static void materialRenderBegin(String instanceId) {
        // Events that arrive before a listener is registered are dropped.
        if (renderCallback != null) renderCallback.onMaterialRenderBegin(instanceId);
    }

    // 素材结束渲染
    public static void materialRenderEnd(String instanceId) {
        // Same null guard as materialRenderBegin.
        if (renderCallback != null) renderCallback.onMaterialRenderEnd(instanceId);
    }

    // 设置素材渲染回调接口
    public static void setRenderCallback(Callbacks.StatusListener listener) {
        // Delivery depends on this field, because setPrivateRenderCallback returns 0 without
        // storing the listener.
        renderCallback = listener;
        setPrivateRenderCallback(listener);
    }

    // 上报耗时数据，只处理6项数据
    public static void timeReport(long[] values) {
        // Only an array of exactly six values is forwarded. A null array, a length of 5 or 7, or
        // an unset listener means nothing is sent.
        if (timeReportCallback != null && values != null && values.length == 6) {
            // A fresh object is built for each call, with indexes 0 to 5 mapped in order to
            // firstTime through sixthTime.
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
    public static int setRemoteConfig(String jsonParams, int productId) { return LibSenseAr.setRemoteConfig(jsonParams); }

    // 获取已显示帧数
    public static int getDisplayedFrames() { return LibSenseAr.getDisplayedFrames(); }

    // 渲染广告
    public static int renderAd(int category_id, byte[] positionBegin, int positionLen, byte[] uvs, int uvLen) { return LibSenseAr.renderAd(); }
}
