/*
 * Collects a one-time snapshot of device, SIM, network, hardware, storage and installed-app
 * details into a lazily created singleton, and loads a native library when the class is first
 * initialized. Construction calls initialize with the logger's context, and each probe sits in its
 * own try so that a failing one leaves its field at its default while later probes still run. A
 * device UUID is read from PrefsStore, or derived and saved there. The OAID is filled in later by
 * a background thread or a service callback. The static getters read Build or PrefsStore directly
 * and need no instance.
 */
package com.pelridex.log.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelridex.log.WNLogger;
import com.pelridex.log.util.OaidHelper;
import com.pelridex.log.util.OaidServiceConnection;
import com.pelridex.log.util.PrefsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceInfo {

    private static boolean initialized;

    static {
        // Runs once when the class is initialized, before any instance exists; if the library
        // cannot be loaded, class initialization fails and the class cannot be used.
        System.loadLibrary("logencrypt");
    }

    /**
     * Monitor held while the installed-package list is queried in getNonSystemPackages.
     */
    private Object lock = new Object();

    private List<String> nonSystemPackages;
    /**
     * Stays 0 when the SIM operator code matches none of the prefixes checked in initialize, or
     * when reading it fails.
     */
    int operatorType;

    String packageName;

    String appName;

    /**
     * Random for each instance, and since only the singleton is constructed, new for each process.
     */
    String sessionId = UUID.randomUUID().toString();

    /**
     * Volatile because it is written by the background thread and by the service callback, and
     * read from other threads.
     */
    volatile String oaid = "";
    String versionName;
    private int versionCode;
    /**
     * Null until the UUID step of initialize succeeds; getDeviceId returns a fixed text while it
     * is null.
     */
    private UUID deviceUuid = null;

    String imei = "";
    String androidId = "";
    String wifiMacAddress = "";
    /**
     * Keeps "unknown" when no network interface reports a hardware address or the lookup fails.
     */
    private String hardwareAddress = "unknown";

    private String serialNumber = "unknown";
    String cpuInfo = "";
    String cpuCores = "";
    String totalMemory = "";
    String totalStorage = "";
    String availableStorage = "";
    private String screenResolution = "";

    public String userAgent = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";

    private DeviceInfo() {
        // If WNLogger has no context yet, initialize returns at once and every field keeps its
        // declared default.
        initialize(WNLogger.getContext());
    }

    public static DeviceInfo getInstance() {
        // The holder class is loaded on the first call, so the instance is built lazily and
        // exactly once, with class loading guarding it across threads.
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static DeviceInfo instance = new DeviceInfo();
    }

    /**
     * Initialize DeviceInfo
     *
     * @param context context
     */
    private void initialize(Context context) {
        // The static flag makes a second call a no-op, so only the first call with a non-null
        // context fills the fields.
        if (context == null || initialized) {
            return;
        }
        initialized = true;

        // Replaces the declared default user agent with the runtime's http.agent system property.
        userAgent = System.getProperty("http.agent");

        try {
            // 获取TelephonyManager 对象
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the mobile country and network code, e.g. "46001", which the
            // branches below match by prefix; "46001" gives operatorType 2.
            String imsi = telephonyManager.getSimOperator();
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007") || imsi.startsWith("46008")) {
                //表示当前手机卡处于中国移动运营商
                operatorType = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                // 表示当前手机卡处于中国联通运营商
                operatorType = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                // 表示当前手机卡处于中国电信运营商
                operatorType = 3;
            } else if (imsi.startsWith("46020")) {
                // A code beginning "46020" gives 4; a code that matches no branch leaves
                // operatorType unchanged.
                operatorType = 4;
            }
            // getDeviceId() 获取的就是IMEI获取
            imei = telephonyManager.getDeviceId() == null ? "" : telephonyManager.getDeviceId();

        } catch (Exception e) {
            // A failure here, such as a missing permission, skips the remaining steps of this
            // block, so imei can stay "" even when operatorType was set.
            e.printStackTrace();
        }

        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // Runs in its own try so a Wi-Fi failure does not stop the Android ID and later
            // probes.
            wifiMacAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each helper catches its own errors and returns a fallback text such as "unknow" or ""
        // instead of throwing.
        cpuInfo = readCpuInfo();
        cpuCores = getCpuCores();
        totalMemory = getTotalMemory();
        totalStorage = getTotalStorage(context);
        availableStorage = getAvailableStorage(context);

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels; // get the width of screen
            int screenHeight = dm.heightPixels; // get the height of screen
            // Width and height in pixels joined by "x", e.g. 1080 and 2340 give "1080x2340".
            screenResolution = screenWidth + "x" + screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PrefsStore.init(context);
            // A previously stored id takes priority, so the device id stays the same across
            // launches while the preferences are kept.
            String uuidTxt = PrefsStore.getString("pelridex_device_id",
                null);
            if (uuidTxt != null) {
                // A malformed stored text makes UUID.fromString throw; the catch below then leaves
                // deviceUuid null and writes nothing back.
                deviceUuid = UUID.fromString(uuidTxt);
            } else {
                // With no usable IMEI, empty or fifteen zeros, the id is derived from the Android
                // ID instead.
                if (TextUtils.isEmpty(imei) || "000000000000000".equals(imei)) {
                    // For this one Android ID value a random UUID is used instead of a derived
                    // one.
                    if ("9774d56d682e549c".equals(androidId)) {


                        deviceUuid = UUID.randomUUID();
                    } else {
                        // nameUUIDFromBytes hashes the bytes into a name-based UUID, so the same
                        // Android ID and MAC always give the same id; a null MAC is concatenated
                        // as the text "null".
                        deviceUuid = UUID.nameUUIDFromBytes((androidId
                                + wifiMacAddress).getBytes("utf8"));
                    }
                } else {
                    // The IMEI path hashes IMEI plus MAC the same way, so the id is stable for a
                    // given device while those values stay the same.
                    deviceUuid = UUID.nameUUIDFromBytes((imei + wifiMacAddress)
                            .getBytes("utf8"));
                    // When the hash equals either of these two fixed values, it is discarded and a
                    // random UUID is used.
                    if ("4ba36d23-a78c-3393-b490-0ef38019d8ff".equals(deviceUuid
                            .toString())) {
                        deviceUuid = UUID.randomUUID();
                    } else if ("a739e25e-1b02-3ac2-89d8-f5d10fbc8856".equals(deviceUuid
                            .toString())) {
                        deviceUuid = UUID.randomUUID();
                    }

                }
            }
            // Applies to every branch above, stored value included; a UUID equal to this value is
            // replaced by a random one.
            if ("d41d8cd9-8f00-3204-a980-0998ecf8427e".equals(deviceUuid.toString())) {
                // "" + ""
                deviceUuid = UUID.randomUUID();
            }
            PrefsStore.init(context);
            // Written back on every initialization, including when the value was just read, so a
            // replacement made above becomes the stored id.
            PrefsStore.putString("pelridex_device_id", deviceUuid.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // a failure reading the serial also skips the hardware address lookup
        try {
            // Build.getSerial is used from API 26 and Build.SERIAL before that; getSerial can
            // throw SecurityException, which the outer catch takes.
            serialNumber = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;

            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                // Each interface with an address overwrites hardwareAddress, so the last such
                // interface in enumeration order wins.
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    byte[] address = networkInterface.getHardwareAddress();
                    if (address == null || address.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two uppercase hex digits plus a colon; bytes 0x02 and
                        // 0xAB give "02:AB:", then "02:AB", then "02AB" once colons are removed.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    hardwareAddress = buf.toString();
                    hardwareAddress = hardwareAddress.replaceAll(":", "");
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Package
        try {
            // Package name, label and version are read in order; a failure at any step leaves the
            // later fields unset, and packageName can stay null.
            packageName = context.getPackageName();
            // getApplicationLabel returns a CharSequence, so a label that is not a String throws
            // here and leaves versionName and versionCode unset.
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // ignore...
        }
        //安装包列表
        nonSystemPackages = getNonSystemPackages(context);

        // The OAID lookup runs off the calling thread, so initialize returns before oaid is set
        // and readers can see "" until it completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrefsStore.init(context);
                // A cached OAID from an earlier run is used first, and no lookup is made when it
                // is non-empty.
                oaid = PrefsStore.getString("pelridex_sdk_oaid", "");
                if (TextUtils.isEmpty(oaid)) {
                    oaid = OaidHelper.fetchOaid(context);
                    if (!TextUtils.isEmpty(oaid)) {
                        PrefsStore.init(context);
                        PrefsStore.putString("pelridex_sdk_oaid", oaid);
                        // A non-empty result from OaidHelper is persisted and ends the thread
                        // without binding a service.
                        return;
                    }
                    OaidHelper.OaidCallback callback = new OaidHelper.OaidCallback() {
                        @Override
                        public final void onOaidResult(String _oaid) {
                            // The field takes whatever the callback delivers, empty text included,
                            // but only a non-empty value is persisted.
                            oaid = _oaid;
                            if (!TextUtils.isEmpty(oaid)) {
                                PrefsStore.init(context);
                                PrefsStore.putString("pelridex_sdk_oaid", oaid);
                            }
                        }
                    };
                    // As a last resort, binds to a service in the named package; the result
                    // reaches the callback through OaidServiceConnection, and if the bind does not
                    // succeed oaid stays empty.
                    Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                    intent.setPackage("com.huawei.hwid");
                    context.bindService(intent, new OaidServiceConnection(callback), Context.BIND_AUTO_CREATE);
                }
            }
        }).start();
    }

    /**
     * Returns the unique sdk id allocated to the installation.
     *
     * @return The unique device id.
     */
    public final String getDeviceId() {
        try {
            // When deviceUuid is still null, toString throws and the fixed text below is returned
            // instead.
            return deviceUuid.toString();
        } catch (Exception e) {
            return "device_id_not_init";
        }
    }

    /**
     * Returns the OS version
     *
     * @return the OS version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the stored app OAID.
     *
     * @return The app OAID, or an empty string.
     */
    public static String getAppOaid() {
        // Reads the persisted value rather than the instance field, so it does not construct the
        // singleton, and it returns "" until an OAID has been saved.
        String _oaid = "";
        try {
            PrefsStore.init(WNLogger.getContext());
            _oaid = PrefsStore.getString("pelridex_sdk_oaid", "");
        } catch (Exception e) {

        }
        return _oaid;
    }

    /**
     * Returns the total storage size
     *
     * @return the formatted total storage size
     */
    private static String getTotalStorage(Context context) {
        // Sums the data partition and, only when external storage is mounted, the external
        // directory; any failure returns "".
        try {
            long internalTotal = 0;
            File internalPath = Environment.getDataDirectory();
            StatFs internalFS = new StatFs(internalPath.getPath());
            long internalBlockSize = internalFS.getBlockSizeLong();
            long internalTotalBlocks = internalFS.getBlockCountLong();
            // Bytes are block count times block size, e.g. 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes before formatting.
            internalTotal = internalTotalBlocks * internalBlockSize;

            long externalTotal = 0;
            if (isSdCardMounted()) {
                File externalPath = Environment.getExternalStorageDirectory();
                StatFs externalFS = new StatFs(externalPath.getPath());
                long externalBlockSize = externalFS.getBlockSizeLong();
                long externalTotalBlocks = externalFS.getBlockCountLong();
                externalTotal = externalTotalBlocks * externalBlockSize;
            }
            // formatFileSize turns the byte total into a short human-readable size text for the
            // context's locale.
            return android.text.format.Formatter.formatFileSize(context, (internalTotal + externalTotal));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the available storage size
     *
     * @return the formatted available storage size
     */
    private static String getAvailableStorage(Context context) {
        // Same sum as getTotalStorage, but over available blocks instead of total blocks.
        try {
            long internalAvailable = 0;
            File internalPath = Environment.getDataDirectory();
            StatFs internalFS = new StatFs(internalPath.getPath());
            long internalBlockSize = internalFS.getBlockSizeLong();
            long internalAvailableBlocks = internalFS.getAvailableBlocksLong();
            internalAvailable = internalAvailableBlocks * internalBlockSize;

            long externalAvailable = 0;
            if (isSdCardMounted()) {
                File externalPath = Environment.getExternalStorageDirectory();
                StatFs externalFS = new StatFs(externalPath.getPath());
                long externalBlockSize = externalFS.getBlockSizeLong();
                long externalAvailableBlocks = externalFS.getAvailableBlocksLong();
                externalAvailable = externalAvailableBlocks * externalBlockSize;
            }
            return android.text.format.Formatter.formatFileSize(context, (internalAvailable + externalAvailable));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the device model
     *
     * @return the device model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the device brand
     *
     * @return the device brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the device manufacturer
     *
     * @return the device manufacturer
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * get the package names of all non-system apps
     */
    private List<String> getNonSystemPackages(Context context) {
        List<String> result = new ArrayList();
        // Only the instance lock serializes callers; the inner fresh object is never shared with
        // any other thread.
        synchronized (lock) {
            synchronized (new Object()) {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    // Keeps only packages whose application flags lack FLAG_SYSTEM, so the result
                    // holds package names of non-system apps.
                    if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                        result.add(packageInfo.packageName);
                    }
                }
            }
        }
        return result;
    }

    /**
     * CPU
     */
    private static String readCpuInfo() {
        // Stays "unknow" when /proc/cpuinfo cannot be opened or read.
        String cpuInfo = "unknow";
        try (FileReader fileReader = new FileReader("/proc/cpuinfo");
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line = bufferedReader.readLine();
            // Only the first line is read, and the text after its first colon and following
            // whitespace is kept, e.g. "Processor : AArch64" gives "AArch64".
            String[] strings = line.split(":\\s+", 2);
            cpuInfo = strings[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuInfo;
    }

    /**
     * Counts entries of /sys/devices/system/cpu named cpu plus one digit; Pattern.matches needs a
     * full match, so cpu0 to cpu7 give "8" and names like cpu10 are not counted.
     */
    private String getCpuCores() {
        int cores = 0;
        try {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            };
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(filter);
            cores = files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
        return cores + "";
    }

    private static String getTotalMemory() {
        String line;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Takes the second whitespace-separated token of the first line of /proc/meminfo, the
            // total memory figure.
            line = localBufferedReader.readLine().split("\\s+")[1];
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }
        if (line != null) {
            // The figure is divided by 1024*1024 and rounded up, e.g. 3823456 gives 3.65 and then
            // "4GB".
            return ((int) Math.ceil(Float.valueOf(line) / (1024 * 1024))) + "GB";
        } else {
            return 0 + "GB";
        }
    }

    /**
     * Returns false on any exception, so the storage sums then skip external storage.
     */
    private static boolean isSdCardMounted() {
        boolean isMounted = false;
        try {
            isMounted = (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()));
        } catch (Exception e) {
            // No-op
        }
        return isMounted;
    }

    public final String getEscapedUserAgent() {
        try {
            StringBuffer sb = new StringBuffer();
            int length = userAgent.length();
            for (int i = 0; i < length; ++i) {
                char ch = userAgent.charAt(i);
                if (ch > 31 && ch < 127) {
                    sb.append(ch);
                } else {
                    String s = String.format("\\u%04x", (int) ch);
                    sb.append(s);
                }
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return userAgent;
    }
}
