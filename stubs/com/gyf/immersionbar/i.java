/* Stand-in for ImmersionBar's ImmersionBar under its obfuscated letter `i` (stubs/): the same class,
   so `i.a(activity)` is ImmersionBar.a(activity). */
package com.gyf.immersionbar;

import android.app.Activity;

public class i extends ImmersionBar {

    private i(Activity activity) {
        super(activity);
    }
}
