/*
 * Starts SplashActivity under Robolectric and walks through every screen the app asks for. It
 * then, in order, accepts the privacy dialog, logs in by phone and opens a named screen, each step
 * only when its property is set. Every step ends in follow, which hands back the newest screen.
 * Finally show prints the visible view tree and may draw a PNG.
 */
package com.zenmelin.wanya;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the app for a person, with the servers' stand-ins on loopback.
 * <pre>
 *   mvn -q test -Dtest=Launch [-Daccept=true] [-Dphone=13800000000 [-Dcode=1234]] [-Dactivity=com.zenmelin.wanya.…]
 *                             [-Dpng=target/screen.png]
 * </pre>
 * It launches SplashActivity and starts each screen the app asks for. -Daccept taps "agree" on the
 * first-run privacy dialog; -Dphone logs in on the phone login screen with that number and code;
 * -Dactivity opens that screen after login. It prints the screen's views and can write a PNG.
 * Surefire skips it in a plain "mvn test": its name doesn't match the test includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /**
     * Runs as a JUnit test so Robolectric sets up the app, and it asserts nothing.
     */
    @Test
    public void launch() throws Exception {
        StandIns standIns = new StandIns();
        // a person's first home of the day opens the check-in
        com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn.getInstance().reset();
        // StandIns' constructor marked the check-in as shown today, and the reset above undoes
        // that so the home can open it again.
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName("com.zenmelin.wanya.module.loginv2.ui.SplashActivity").asSubclass(Activity.class)).setup().get();
            activity = follow(activity);
            // Boolean.getBoolean is true only when the system property is the string true,
            // ignoring case.
            if (Boolean.getBoolean("accept")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    StandIns.find(dialog, "btn_sure").performClick();
                }
                activity = follow(activity);
            }
            String phone = System.getProperty("phone");
            // An empty -Dphone counts as absent, and -Dcode falls back to 1234.
            if (phone != null && !phone.isEmpty()) {
                activity = phoneLogin(activity, phone, System.getProperty("code", "1234"));
            }
            String name = System.getProperty("activity");
            if (name != null && !name.isEmpty()) {
                // Built directly from the class, without extras, over whatever screen login ended
                // on; follow then starts what it asks for.
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
                activity = follow(activity);
            }
            show(activity);
        } finally {
            // In finally, so the servers and leftover screens close even when a step throws.
            standIns.stop();
        }
    }

    /**
     * A step is over once 4000 ms pass with no new screen started.
     */
    private static Activity follow(Activity current) throws Exception {
        return StandIns.follow(current, 4000);
    }

    private static Activity phoneLogin(Activity activity, String phone, String code) throws Exception {
        // Compared by simple name: any other screen first taps phone_login_iv to reach
        // PhoneLoginActivity.
        if (!activity.getClass().getSimpleName().equals("PhoneLoginActivity")) {
            click(activity, "phone_login_iv");
            activity = follow(activity);
        }
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText(phone);
        click(activity, "get_auth_code");
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText(code);
        click(activity, "tel_login_btn");
        return follow(activity);
    }

    private static void click(Activity activity, String id) throws Exception {
        StandIns.find(activity, id).performClick();
        // The condition never holds, so this only runs the looper for 300 ms of real time, with
        // the clock moving 20 ms per look, and drops the false result.
        StandIns.waitFor(() -> false, 300);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " on SDK " + Build.VERSION.SDK_INT
                + ", window " + root.getWidth() + "x" + root.getHeight());
        dump(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is printed, and only while it shows and has a window.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("== dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
        String png = System.getProperty("png");
        if (png != null && !png.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Made absolute so getParentFile is not null for a bare name such as screen.png.
            File out = new File(png).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("== screenshot: " + out);
        }
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one from View.generateViewId, throws here
                // and is printed in hex instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Position relative to the parent, then size, e.g. " [0,48 360x56]".
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
