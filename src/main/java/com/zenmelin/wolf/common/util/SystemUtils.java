/*
 * Static helpers of two kinds: argument checks that throw on a null reference, a bad index or an
 * out-of-range value, and Android queries for camera support, granted permissions and a device
 * identity JSON. checkIndex builds its message through badIndexMessage and the local format, which
 * fills only %s placeholders. getDeviceInfoJson calls hasPermission before reading the telephony
 * ID. It then falls back to a network interface address and finally to the Android ID.
 */
package com.zenmelin.wolf.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.json.JSONObject;

public class SystemUtils {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static <T> boolean isNull(T reference) {
        return reference == null;
    }

    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    public static int checkIndex(int index, int size) {
        return checkIndex(index, size, "index");
    }

    public static int checkIndex(int index, int size, @Nullable String desc) {
        // The valid range runs from 0 inclusive to size exclusive; e.g. index 3 with size 3 throws
        // with the message "index (3) must be less than size (3)".
        if (index >= 0 && index < size) {
            return index;
        } else {
            throw new IndexOutOfBoundsException(badIndexMessage(index, size, desc));
        }
    }

    /**
     * Treats a null collection the same as an empty one.
     */
    public static <T extends Collection> boolean isEmpty(T collection) {
        return collection == null || collection.isEmpty();
    }

    private static String badIndexMessage(int index, int size, String desc) {
        // A negative index is reported first. A non-negative index with a negative size throws
        // IllegalArgumentException from here, so checkIndex(0, -1) surfaces that instead of
        // IndexOutOfBoundsException.
        if (index < 0) {
            return format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else {
            return format("%s (%s) must be less than size (%s)", desc, index, size);
        }
    }

    /**
     * Substitutes arguments only at literal %s markers and supports no other specifiers. Leftover
     * arguments are appended in brackets; e.g. format("a %s", 1, 2) consumes one marker, appends
     * "a 1" and then " [2]", giving "a 1 [2]".
     */
    static String format(String template, @Nullable Object... args) {
        // A null template becomes the text "null" here, so the indexOf calls below never see null.
        template = String.valueOf(template);
        // Initial capacity is the template length plus 16 characters per argument.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;

        int i;
        int placeholderStart;
        // The update clause moves templateStart past the two-character %s just filled, so the next
        // search starts after it.
        for(i = 0; i < args.length; templateStart = placeholderStart + 2) {
            placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
        }

        // Copies the text after the last filled marker, including any %s markers left unfilled
        // because the arguments ran out.
        builder.append(template.substring(templateStart));
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);

            while(i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    public static boolean hasCameraFeature(Context context){
        PackageManager manager = context.getPackageManager();
        boolean hasSystemFeature = manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // FEATURE_CAMERA_ANY is queried only from API 17, so older devices report just the
        // FEATURE_CAMERA result.
        if (Build.VERSION.SDK_INT >= 17) {
            hasSystemFeature |= manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }
        return hasSystemFeature;
    }

    //检查该应用是否拥有指定权限
    public static boolean hasPermission(Context context, String permission) {
        boolean bool = false;
        // From API 23, checkSelfPermission is invoked reflectively on the Context; any exception
        // leaves the result false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?>[] paramTypes = {String.class};
                Method method = Class.forName("android.content.Context").getMethod("checkSelfPermission", paramTypes);
                int result = (Integer) method.invoke(context, permission);
                bool = (PackageManager.PERMISSION_GRANTED == result);
            } catch (Exception e) {
            }

        } else {
            // Below API 23, the package manager checks the permission against this app's own
            // package name.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                bool = true;
            }
        }


        return bool;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getDeviceInfoJson(Context context) {
        JSONObject object = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            // The telephony ID is read only when hasPermission confirms READ_PHONE_STATE;
            // otherwise it stays null and the fallbacks below decide device_id.
            if(SystemUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                deviceId = tm.getDeviceId();
            }

            String wifiMac = null;
            FileReader fileReader = null;
            // The MAC is read from the wlan0 sysfs file, with eth0 as the fallback. If the eth0
            // file is also missing, FileNotFoundException reaches the outer catch and the method
            // returns null.
            try {
                fileReader = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException fe) {
                fileReader = new FileReader("/sys/class/net/eth0/address");
            }
            if (fileReader != null) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(fileReader, 1024);
                    // Only the first line of the file is used, stored as-is as the MAC string; it
                    // is null if the file is empty.
                    wifiMac = br.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            object.put("mac", wifiMac);
            // device_id falls back in this order: telephony ID, then MAC, then Settings.Secure
            // ANDROID_ID. E.g. without the permission and with an empty address file, ANDROID_ID
            // is used.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = wifiMac;
            }
            if (TextUtils.isEmpty(deviceId)) {
                 deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            object.put("device_id", deviceId);

            return object.toString();

        } catch (Exception e) {
            // Any failure, including a JSONException from put or missing address files, ends here
            // and the method returns null.
            e.printStackTrace();
        }
        return null;
    }


    public static void checkInRange(long min, long max, long value, String errorMessage) {
        // Both bounds are inclusive; e.g. min 1 and max 10 accept 10 and reject 11.
        if (value < min || value > max) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
}
