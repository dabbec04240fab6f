/*
 * Gathers a flat string map of device and environment readings for reporting. It starts from the
 * JSON stored by HardwareDataStore, then adds time, telephony, sensor, CPU frequency, process,
 * screen, memory, system property, emulator and class-path readings under short keys. collect()
 * creates the shared info map and telephonyManager, and the add and probe methods read both, so
 * they depend on collect() having set them up. addSystemProperties is public but writes nothing
 * while info is still null. Most reads catch their own exceptions, so an unreadable source leaves
 * its key out or at a fallback value.
 */
package tv.garvoza.play.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yzb.statistical.ReportUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息收集
 */

public class DeviceInfoCollector {

    private Context context;
    /**
     * Rebuilt on each collect() call and returned directly, so the caller receives the same
     * instance the add methods wrote into.
     */
    private Map<String, String> info;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Paths, driver names and telephony values checked by the emulator probes; a match on any
     * single entry counts as a hit for that probe.
     */
    private String[] qemuSocketPaths = {"/dev/socket/qemud", "/dev/qemu_pipe"}; // 2
    private String[] qemuDrivers = {"goldfish"}; // 1
    private String[] qemuFiles = {"/sys/qemu_trace", "/system/bin/qemu-props"}; // 2
    private String[] fakeIds = {"000000000000000"}; // 1
    private String[] fakeImsi = {"310260000000000"}; // 1
    private String[] fakeLine1Numbers = {"15555215554", "15555215556", "15555215558",
            "15555215560", "15555215562", "15555215564", "15555215566", "15555215568",
            "15555215570", "15555215572", "15555215574", "15555215576", "15555215578",
            "15555215580", "15555215582", "15555215584"}; // 16

    /**
     * Set in collect() before any probe runs; addOperator, hasFakeLine1Number, hasFakeDeviceId and
     * getSimOperatorName read it and treat null as no data.
     */
    TelephonyManager telephonyManager;

    public Map<String, String> collect() {

        // fromJson(String, Type) returns an inferred type, so the parsed map is stored in the
        // Map<String,String> field without a cast.
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();

        String s = HardwareDataStore.getInstance(context).getHardwareData();
        info = new Gson().fromJson(s, type);
        // An empty stored string makes Gson return null, so a fresh map is used. Otherwise the
        // stored keys are kept and may be overwritten by the keys added below.
        if (info == null) {
            info = new HashMap<String, String>();
        }

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        addTimestamp();
        // addBootTime is annotated for API 17, so it is only called from 17 upwards; on older
        // versions the boot key is absent.
        if (Build.VERSION.SDK_INT >= 17) {
            addBootTime();
        }
        addOperator();
        addSensors();
        addCpuFreq();
        addProcesses();
        addBrightness();
        addAndroidId();
        addMemory();
        addSystemProperties();
        addEmulatorFlags();
        addXposed();
        addReportStats();
        return info;
    }

    /**
     * 加入当前时间戳
     */
    private void addTimestamp() {
        if (info != null) {
            info.put("t", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 加入系统启动时间
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addBootTime() {
        if (info != null) {
            // Subtracting the time since boot, sleep included, from the wall clock gives the boot
            // moment in epoch milliseconds. For example, a wall clock of 1,000,000 with 200,000 ms
            // since boot gives 800,000.
            long boots = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            info.put("boot", String.valueOf(boots));
        }
    }

    /**
     * 运营商
     */
    private void addOperator() {
        if (context != null && info != null) {
            if (telephonyManager != null) {
                info.put("operator", telephonyManager.getSimOperator());
            }
        }
    }

    /**
     * 传感器
     */
    private void addSensors() {
        if (context != null && info != null) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
            StringBuilder stringBuilder = new StringBuilder();
            // Each sensor becomes "type,name,version,vendor;", so fields are comma-separated and
            // entries semicolon-separated; a device with no sensors yields an empty string.
            for (Sensor sensor : sensors) {
                stringBuilder.append(sensor.getType() + ",");
                stringBuilder.append(sensor.getName() + ",");
                stringBuilder.append(sensor.getVersion() + ",");
                stringBuilder.append(sensor.getVendor() + ";");
            }
            info.put("sensor", stringBuilder.toString());
        }
    }

    /**
     * cpu频率
     */
    private void addCpuFreq() {
        if (info != null) {
            // The value has the form "max:…,min:…,cur:…". Each part is read independently, so a
            // failing read shows N/A or empty in its own slot without affecting the others.
            info.put("cpuFreq", "max:"+readMaxCpuFreq()+",min:"+readMinCpuFreq()+",cur:"+readCurCpuFreq());
        }
    }

    private String readMaxCpuFreq() {
        String result = "";
        try {
            // Runs cat as a child process and reads its standard output in 24-byte reads; the
            // final trim removes the surrounding whitespace such as the trailing newline.
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder builder = new ProcessBuilder(cmd);
            Process p = builder.start();
            InputStream ins = p.getInputStream();
            byte[] buf = new byte[24];
            while (ins.read(buf) != -1) {
                result += new String(buf);
            }
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, for example when cat cannot be started, reports N/A instead.
            result = "N/A";
        }
        return result.trim();
    }

    private String readMinCpuFreq() {
        String result = "";
        try {
            // Same process-based read as readMaxCpuFreq, aimed at the minimum frequency file.
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder builder = new ProcessBuilder(cmd);
            Process p = builder.start();
            InputStream ins = p.getInputStream();
            byte[] buf = new byte[24];
            while (ins.read(buf) != -1) {
                result += new String(buf);
            }
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    private String readCurCpuFreq() {
        String result = "N/A";
        BufferedReader br = null;
        try {
            // Reads the file directly rather than through cat and keeps only its first line; the
            // N/A default survives any caught read failure.
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
        }
        return result;
    }

    /**
     * 进程数
     */
    private void addProcesses() {
        if (context != null && info != null) {
            // Only entries whose pid equals this process's pid are kept, so the value holds this
            // process's name followed by ";".
            int pid = android.os.Process.myPid();
            String procs = "";
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    procs += process.processName + ";";
                }
            }
            info.put("proc", procs);
        }
    }

    /**
     * 屏幕亮度
     */
    private void addBrightness() {
        if (context != null && info != null) {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // Throws SettingNotFoundException when the setting is absent, in which case the
                // brightness key is simply not added.
                int brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                info.put("brightness", String.valueOf(brightness));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android ID
     */
    private void addAndroidId() {
        if (context != null && info != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            // Stored as returned by the secure settings table, even when null.
            info.put("adid", androidId);
        }
    }

    /**
     * 内存数量
     */
    private void addMemory() {
        if (context != null && info != null) {
            long totalMemory = 0;
            // On API 16 and up, total RAM comes from MemoryInfo.totalMem in bytes. Below that it
            // comes from the MemTotal line of /proc/meminfo, which is in KiB and so is multiplied
            // by 1024.
            if (Build.VERSION.SDK_INT >= 16) {
                try {
                    // This local name shadows the info field, hence this.info below for the result
                    // map.
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    manager.getMemoryInfo(info);
                    if (info != null) {
                        totalMemory = info.totalMem;
                        this.info.put("ccache", String.valueOf(totalMemory));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Return the total memory available in /proc/meminfo
                FileInputStream s = null;
                try {
                    s = new FileInputStream("/proc/meminfo");
                    totalMemory = readMeminfoValue("MemTotal", s) * 1024L;
                } catch (IOException e) {
                    // A failed read of /proc/meminfo records 0 rather than omitting the key.
                    totalMemory = 0;
                } finally {
                    closeQuietly(s);
                }
                this.info.put("ccache", String.valueOf(totalMemory));
            }
        }
    }

    /**
     * @return the value for the given /proc/meminfo key (in KiB)
     */
    private int readMeminfoValue(String key, FileInputStream s) {
        // Only the first read of up to 1024 bytes is scanned, so a key appearing beyond it is not
        // found and 0 is returned.
        int result = 0;
        byte[] buffer = new byte[1024];
        try {
            int len = s.read(buffer);
            for (int i = 0; i < len; i++) {
                // A line start is index 0 or the byte after a newline. From there the key is
                // matched byte by byte, and when its last character matches, number parsing begins
                // at that position. Example: for "MemTotal:  2048 kB", the match ends at index 7
                // and parseFirstNumber returns 2048.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < len; j++) {
                        int k = j - i;
                        if (buffer[j] != key.charAt(k)) break;
                        if (k == key.length() - 1) {
                            return parseFirstNumber(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        // Also reached after a caught IOException or NumberFormatException, so both yield 0.
        return result;
    }

    /**
     * Parses the first number in the current line of buffer, starting at index.
     */
    private int parseFirstNumber(byte[] buffer, int index) {
        int start = 0;
        // Walks forward to the first digit on the current line and returns 0 if a newline comes
        // first; the digit run ends at the first non-digit.
        for (int i = index; i < buffer.length; i++) {
            char c = (char) buffer[i];
            if (c == '\n') return 0;
            if (Character.isDigit(c)) {
                start = i;
                for (int j = start + 1; j < buffer.length; j++) {
                    c = (char) buffer[j];
                    if (!Character.isDigit(c)) {
                        // The String(byte[], hibyte, offset, count) constructor with hibyte 0 maps
                        // each byte to the char of the same value.
                        return Integer.parseInt(new String(buffer, 0, start, j - start));
                    }
                }
                // the digits run to the end of the buffer
                return Integer.parseInt(new String(buffer, 0, start, buffer.length - start));
            }
        }
        return 0;
    }

    /**
     * SystemProperties 系统属性
     */
    public void addSystemProperties() {
        if (info != null) {
            try {
                // SystemProperties is a hidden framework class, so it is reached by reflection
                // through the loader that loaded Context. Its static get(String) is invoked with
                // spCls as the receiver, which a static call ignores.
                final Class<?> spCls = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
                final Method get = spCls.getMethod("get", String.class);

                String properties[] = {
                        "ro.debuggable",
                        "ro.serialno",
                        "ro.boot.hardware",
                        "ro.boot.serialno",
                        "ro.kernel.qemu",
                        "ro.kernel.androidboot.hardware",
                        "ro.product.device",
                        "ro.build.TAGs",
                        "ro.build.date.utc",
                        "gsm.network.type",
                        "gsm.sim.state",
                        "gsm.device.sn",
                        "persist.sys.country",
                        "persist.sys.language",
                        "sys.usb.state",
                        "net.dns1",
                        "net.hostname",
                        "net.eth0.gw",
                        "net.gprs.local-ip",
                };
                get.setAccessible(true);
                String value;
                for (String property : properties) {
                    value = (String)get.invoke(spCls, property);
                    // Properties returning null or an empty string are skipped, so only set
                    // properties appear, each keyed by its own name. A reflection failure stops
                    // the loop but keeps the keys already added.
                    if (value != null && !value.isEmpty()) {
                        info.put(property, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 模拟器标志位
     */
    private void addEmulatorFlags() {
        if (info != null) {
            // Builds seven 0/1 digits in a fixed order: qemu socket, goldfish driver, qemu file,
            // line-1 number, device id, generic build, SIM operator name. For example, "0000010"
            // means only hasGenericBuild matched.
            info.put("emu", String.format(Locale.CHINA, "%d%d%d%d%d%d%d", boolToInt(hasQemuSocket()), boolToInt(hasGoldfishDriver()),
                    boolToInt(hasQemuFile()), boolToInt(hasFakeLine1Number()), boolToInt(hasFakeDeviceId()),
                    boolToInt(hasGenericBuild()), boolToInt(isSimOperatorAndroid())));
        }
    }

    private int boolToInt(boolean yes) {
        return yes ? 1 : 0;
    }

    /**
     * 检查qemu通信管道
     */
    private boolean hasQemuSocket() {
        // The try covers File.exists, which can throw SecurityException; a throw counts as no
        // match.
        try {
            for (String x : qemuSocketPaths) {
                if (new File(x).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查设备是否使用了goldfish模块，qemu用来模拟Android专用的设备驱动的模块叫做Goldfish
     */
    private boolean hasGoldfishDriver() {
        // Reads all of /proc/tty/drivers into one string and looks for any qemuDrivers name as a
        // substring. A missing or unreadable file, or any read error, gives false.
        File driversFile = new File("/proc/tty/drivers");
        if (driversFile.exists() && driversFile.canRead()) {
            byte[] data = new byte[1024];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(driversFile);
                StringBuilder sb = new StringBuilder();
                int n;
                while ((n = fis.read(data)) != -1) {
                    sb.append(new String(data, 0, n));
                }
                String drivers = sb.toString();
                for (String x : qemuDrivers) {
                    if (drivers.indexOf(x) != -1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(fis);
            }
        }
        return false;
    }

    private boolean hasQemuFile() {
        try {
            for (String x : qemuFiles) {
                if (new File(x).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查系统电话号码
     */
    private boolean hasFakeLine1Number() {
        // Compares the reported line-1 number case-insensitively with fakeLine1Numbers. A null
        // number matches nothing, and a thrown exception, such as for a missing permission, gives
        // false.
        if (telephonyManager != null) {
            try {
                String number = telephonyManager.getLine1Number();
                for (String x : fakeLine1Numbers) {
                    if (x.equalsIgnoreCase(number)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    private boolean hasFakeDeviceId() {
        if (telephonyManager != null) {
            try {
                // Same pattern as hasFakeLine1Number, testing the device id against fakeIds.
                String deviceId = telephonyManager.getDeviceId();
                for (String x : fakeIds) {
                    if (x.equalsIgnoreCase(deviceId)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 普通Android设备的构建参数值
     */
    private boolean hasGenericBuild() {
        // Any single one of these Build fields holding its generic value makes the whole check
        // true.
        boolean boardUnknown = "unknown".equals(Build.BOARD);
        boolean bootloaderUnknown = "unknown".equals(Build.BOOTLOADER);
        boolean brandGeneric = "generic".equals(Build.BRAND);
        boolean deviceGeneric = "generic".equals(Build.DEVICE);
        boolean hardwareGoldfish = "goldfish".equals(Build.HARDWARE);
        boolean modelSdk = "sdk".equals(Build.MODEL);
        boolean productSdk = "sdk".equals(Build.PRODUCT);
        return boardUnknown || bootloaderUnknown || brandGeneric || deviceGeneric || modelSdk || productSdk || hardwareGoldfish;
    }

    /**
     * 检查移动运营商的名称
     */
    private boolean isSimOperatorAndroid() {
        try {
            // A null name from getSimOperatorName throws NullPointerException here, which the
            // catch turns into false.
            if (getSimOperatorName().toLowerCase().equals("android")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private String getSimOperatorName() {
        // Stays "" when telephonyManager is null or a telephony call throws.
        String operator = "";
        try {
            if (telephonyManager != null) {
                // Reads the SIM operator name first and falls back to the network operator name only
                // when that is null or empty.
                operator = telephonyManager.getSimOperatorName();
                if (operator == null || operator.isEmpty()) {
                    operator = telephonyManager.getNetworkOperatorName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }

    /**
     * 检查指定的jar是否已被加载到classPath中
     */
    private boolean hasJarInClassPath(String jarName) {
        // Checks the system class loader and its parent, then this class's loader and its parent.
        // The first hit returns true, and any exception counts as not found.
        try {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (classPathContains(systemClassLoader, jarName)
                    || classPathContains(systemClassLoader.getParent(), jarName)) {
                return true;
            }

            ClassLoader curClassLoader = this.getClass().getClassLoader();
            if (classPathContains(curClassLoader, jarName)
                    || classPathContains(curClassLoader.getParent(), jarName)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void addXposed() {
        if (info != null) {
            boolean hasJar = hasJarInClassPath("XposedBridge.jar");
            // Stored as the text "true" or "false".
            info.put("axposed", String.valueOf(hasJar));
        }
    }

    private void addReportStats() {
        if (info != null) {
            // Both values come from ReportUtils' shared instance and are stored as returned.
            info.put("resett",ReportUtils.getInstance().getStringResetTime());
            info.put("tmpr_fw", ReportUtils.getInstance().getStringFWTmpr());
        }
    }

    /**
     * 判断一个给定的字符串是否存在于Android当前的classPath中
     */
    private boolean classPathContains(ClassLoader classLoader, String jarName) {
        try {
            // Only BaseDexClassLoader instances are inspected. Their private pathList field holds
            // a DexPathList whose dexElements array is read by reflection, and each element's
            // toString is tested for the jar name as a substring. Any Throwable gives false.
            if (classLoader == null) {
                return false;
            }
            if (!(classLoader instanceof BaseDexClassLoader)) {
                return false;
            }

            Class<?> dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Class<?> dexPathElementClass = Class.forName("dalvik.system.DexPathList$Element");
            Method toString = dexPathElementClass.getMethod("toString");
            Field dexPathListField = dexPathListClass.getDeclaredField("dexElements");
            dexPathListField.setAccessible(true);

            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);

            Object pathListObj = pathListField.get(classLoader);
            Object[] elements = (Object[]) dexPathListField.get(pathListObj);
            Object element = null;
            String path = null;
            for (int i = 0, size = elements.length; i < size; i++) {
                element = elements[i];
                path = (String) toString.invoke(element);
                if (path != null && path.contains(jarName)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Closes the stream if there is one and ignores any exception; it is used in finally blocks
     * after reads.
     */
    private void closeQuietly(Closeable closable) {
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
