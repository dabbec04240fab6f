package standin.nativelib;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the missing native AR engine libraries "st_mobile" and "st_sensear" (behind
 * com.sensetime.sensear.SenseArJni). Nothing is detected or drawn: it keeps the engine state the
 * SDK feeds in (model, frame size, remote config, material path, GL resources) and answers from
 * it:
 * - init: 0 when the model file/asset exists, else -1;
 * - setMaterialPath: 0 when the material path exists (null clears), and the material render
 *   begin/end callbacks of SenseArJni are called as the engine does;
 * - renderAd: 0 while GL resources are up (a frame with a material counts as displayed), else -1;
 * - parseFrameInfo: the SEI payload read as the stand-in's own format, a JSON object
 *   {material_id, fps}; anything else gives {"fps":0};
 * - activation code: a hash of the licence data and the package name; the check recomputes it.
 *   No licence data, no code.
 */
public final class LibSenseAr {

    private static String modelPath;
    private static boolean modelLoaded;
    private static int frameWidth;
    private static int frameHeight;
    private static String remoteConfig;
    private static String materialPath;
    private static String materialId;
    private static boolean glReady;
    private static int displayedFrames;
    private static float maxImageMemory;

    private LibSenseAr() {
    }

    public static void load() {
        // nothing to load: the stand-in is plain Java
    }

    public static synchronized int initFromAssetPath(String path, AssetManager assets) {
        modelPath = path;
        modelLoaded = false;
        if (assets != null && path != null) {
            try (InputStream in = assets.open(path)) {
                modelLoaded = in.read() >= 0;
            } catch (IOException e) {
                modelLoaded = false;
            }
        }
        return modelLoaded ? 0 : -1;
    }

    public static synchronized int initFromSDPath(String path) {
        modelPath = path;
        modelLoaded = path != null && new File(path).isFile();
        return modelLoaded ? 0 : -1;
    }

    public static synchronized int setMaxImageMemory(float mb) {
        maxImageMemory = mb;
        return 0;
    }

    public static synchronized int setRemoteConfig(String json) {
        remoteConfig = json;
        return 0;
    }

    public static synchronized String remoteConfig() {
        return remoteConfig;
    }

    public static synchronized int setFrameSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        frameWidth = width;
        frameHeight = height;
        return 0;
    }

    /** Sets or clears (null path) the material; calls SenseArJni's begin/end render callbacks. */
    public static int setMaterialPath(Class<?> jni, String path, String instanceId) {
        String ended = null;
        String begun = null;
        int ret;
        synchronized (LibSenseAr.class) {
            if (path == null) {
                ended = materialId;
                materialPath = null;
                materialId = null;
                ret = 0;
            } else if (new File(path).exists()) {
                ended = materialId;
                materialPath = path;
                materialId = instanceId;
                displayedFrames = 0;
                begun = instanceId;
                ret = 0;
            } else {
                ret = -1;
            }
        }
        if (ended != null) {
            callStatic(jni, "materialRenderEnd", ended);
        }
        if (begun != null) {
            callStatic(jni, "materialRenderBegin", begun);
        }
        return ret;
    }

    public static synchronized String materialPath() {
        return materialPath;
    }

    public static synchronized int initGLResource() {
        glReady = true;
        return 0;
    }

    public static synchronized void releaseGLResource() {
        glReady = false;
    }

    public static synchronized int renderAd() {
        if (!glReady) {
            return -1;
        }
        if (materialPath != null) {
            displayedFrames++;
        }
        return 0;
    }

    public static synchronized int getDisplayedFrames() {
        return displayedFrames;
    }

    public static byte[] parseFrameInfo(byte[] sei) {
        JSONObject out = new JSONObject();
        try {
            try {
                JSONObject in = new JSONObject(new String(sei, StandardCharsets.UTF_8));
                out.put("material_id", in.optString("material_id", ""));
                out.put("fps", in.optInt("fps", 0));
            } catch (JSONException notOurs) {
                out.put("fps", 0);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static String generateActiveCode(Context context, byte[] licence, int length) {
        if (licence == null || length <= 0 || length > licence.length) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(licence, 0, length);
            md.update(String.valueOf(context == null ? "" : context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkActiveCode(Context context, String code, byte[] licence, int length) {
        String expected = generateActiveCode(context, licence, length);
        return expected != null && expected.equals(code);
    }

    private static void callStatic(Class<?> c, String name, String arg) {
        try {
            java.lang.reflect.Method m = c.getDeclaredMethod(name, String.class);
            m.setAccessible(true);
            m.invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
