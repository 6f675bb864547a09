/*
 * Offers a long Snackbar whose action opens this app's system settings page, and checks whether a
 * runtime permission is granted.
 */
package com.zenmelin.wanya.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenmelin.wanya.AppController;

public class PermissionHints {
    /**
     * The holder must be an Activity or a support Fragment; anything else throws
     * IllegalArgumentException. A Fragment must already have a view, because getView supplies the
     * Snackbar's anchor.
     */
    public static Snackbar showPermissionSnackbar(Object holder,String message){
        View view;
        if(holder instanceof Activity){
            Activity activity = (Activity) holder;
            view = activity.getWindow().getDecorView();
        }else if(holder instanceof Fragment){
            Fragment fragment = (Fragment) holder;
            view = fragment.getView();
        }else{
            throw new IllegalArgumentException("the first argument must be activity or fragment");
        }
        Snackbar snackBar = Snackbar.make(view,message, Snackbar.LENGTH_LONG)
                .setAction("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the app details settings screen, identified by this application's
                        // package name.
                        Intent intent =  new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package",AppController.getContext().getPackageName(),null));
                        view.getContext().startActivity(intent);
                    }
                }).setActionTextColor(Color.WHITE);
        // A Snackbar that was just built is not yet shown, so show runs here.
        if (!snackBar.isShown()) {
            snackBar.show();
        }
        return snackBar;
    }

    public static boolean hasPermission(Context context,String permission){
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }
}
