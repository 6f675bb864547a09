/* Stand-in for the LT union SDK's UnionSDKInterface (stubs/): plain stand-in; the activity hooks are
   no-ops and there is no union channel (getCurrChannel answers ""). */
package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class UnionSDKInterface {

    private static final UnionSDKInterface instance = new UnionSDKInterface();

    public static UnionSDKInterface getInstance() {
        return instance;
    }

    public String getCurrChannel() {
        return "";
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }
}
