/* Stand-in for PermissionsDispatcher's PermissionUtils under its obfuscated letter `h` (stubs/):
   a(Context,..)=hasSelfPermissions, a(Activity,..)=shouldShowRequestPermissionRationale,
   a(int..)=verifyPermissions. */
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;

public final class h {

    private h() {
    }

    public static boolean a(Context context, String... permissions) {
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }

    public static boolean a(Activity activity, String... permissions) {
        return PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
    }

    public static boolean a(int... grantResults) {
        return PermissionUtils.verifyPermissions(grantResults);
    }
}
