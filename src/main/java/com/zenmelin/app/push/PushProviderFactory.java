/*
 * Chooses the push channel for this device from brand, manufacturer, model and vendor SDK checks.
 * It also offers helpers for process, network, alias and device-id checks. createProvider and
 * getVendorName walk the same sequence of tests, one returning a provider and the other its name,
 * and both fall back to the xiaomi channel.
 */
package com.zenmelin.app.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenmelin.app.push.meizu.MeizuPushProvider;
import com.zenmelin.app.push.oppo.OppoPushProvider;
import com.zenmelin.app.push.vivo.VivoPushProvider;
import com.zenmelin.app.push.xiaomi.XiaomiPushProvider;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushProviderFactory {

    private static boolean isVivoSupported(Context context) {
        return PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    private static boolean isVivo() {
        return isManufacturer("vivo");
    }

    private static boolean isOppoSupported(Context context) {
        return com.heytap.mcssdk.a_2.c(context.getApplicationContext());
    }

    /**
     * Unlike the other device checks, it compares Build.BRAND rather than Build.MANUFACTURER, and
     * it is public.
     */
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Always true, so the xiaomi branch depends only on isXiaomi.
     */
    private static boolean isXiaomiSupported(Context context) {
        return true;
    }

    /**
     * True when either Build.MANUFACTURER or Build.MODEL equals "xiaomi" ignoring case; for
     * example, manufacturer "Xiaomi" gives true.
     */
    private static boolean isXiaomi() {
        boolean manufacturer = isManufacturer("xiaomi");
        if (manufacturer) {
            return true;
        }
        boolean model = isModel("xiaomi");
        if (model) {
            return true;
        }
        return false;
    }

    private static boolean isMeizu(Context context) {
        return MzSystemUtils.isMeizu(context);
    }

    /**
     * Always true, so the meizu branch depends only on isMeizu.
     */
    private static boolean isMeizuSupported(Context context) {
        return true;
    }

    private static boolean isManufacturer(String manufacturer) {
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }

    private static boolean isModel(String model) {
        return Build.MODEL.equalsIgnoreCase(model);
    }

    /**
     * True only if a running process has this pid and is named exactly the package name, so a
     * secondary process such as "<package>:push" gets false. A null service or a null process list
     * also gives false.
     */
    static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            String mainProcessName = context.getApplicationContext().getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters. loginName "ali", in any case, wins first, then oppo, vivo, xiaomi and meizu,
     * each needing both its device test and its support test. With none matching, the xiaomi
     * provider is returned. getVendorName must follow the same order so its name matches the
     * provider.
     */
    static PushProvider createProvider(Context context, String loginName) {
        if ("ali".equalsIgnoreCase(loginName)) {
            return new XiaomiPushProvider();
        }
        if (isOppo() && isOppoSupported(context)) {
            return new OppoPushProvider();
        }
        if (isVivo() && isVivoSupported(context)) {
            return new VivoPushProvider();
        } else if (isXiaomi() && isXiaomiSupported(context)) {
            return new XiaomiPushProvider();
        } else if (isMeizu(context) && isMeizuSupported(context)) {
            return new MeizuPushProvider();
        }
        return new XiaomiPushProvider();
    }

    public static String getVendorName(Context context, String loginName) {
        if ("ali".equalsIgnoreCase(loginName)) {
            return "xiaomi";
        }
        if (isOppo() && isOppoSupported(context)) {
            return "oppo";
        }
        if (isVivo() && isVivoSupported(context)) {
            return "vivo";
        } else if (isXiaomi() && isXiaomiSupported(context)) {
            return "xiaomi";
        } else if (isMeizu(context) && isMeizuSupported(context)) {
            return "meizu";
        }
        return "xiaomi";
    }

    /**
     * 判断网络是否不可用
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * 别名只支持中文、字母、数字、下划线、点('.')、感叹号('!')、@、#、$、&、*、+、=、|
     */
    public static boolean isValidAlias(String alias) {
        //前面为中文正则
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        // matches() needs the whole string to fit, and the + needs at least one character. So ""
        // and "a b" are rejected and "user_01" passes.
        Matcher matcher = pattern.matcher(alias);
        return matcher.matches();
    }

    /**
     * 获取设备IMEI<BR>
     * 无法获取有效IMEI时返回<CODE>fallback</CODE>。
     *
     * @param fallback 获取失败的情况下返回备用值
     * @return IMEI或备用值
     */
    @SuppressLint("MissingPermission")
    public static String resolveDeviceId(Context context, String fallback) {
        String imei = null;
        try {
            // Any exception, such as a missing phone permission or no telephony service, leaves
            // imei null.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) { }
        // Null, empty or non-printable-ASCII ids are replaced by fallback, so any other returned
        // id consists only of characters 0x20 to 0x7E.
        if (!isPrintableAscii(imei)) {
            imei = fallback;
        }
        return imei;
    }

    private static boolean isPrintableAscii(CharSequence content) {
        boolean matches = !TextUtils.isEmpty(content);
        try {
            matches = matches && Pattern.compile("[\\x20-\\x7E]+").matcher(content).matches();
        } catch (Throwable ignored) { }
        return matches;
    }

}
