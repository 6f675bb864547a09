/*
 * Shows an about screen with the app's version name and a logo that opens the app's own store
 * listing after repeated taps. The views are looked up in initToolbar, and initViews relies on
 * those fields already being set when it attaches the tap listeners. initData then fills in the
 * version text. A second tap counter, on a label that is hidden at start, writes a device
 * identifier into another label and the log.
 */
package com.zenmelin.wanya.module.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.DeviceIdFactory;
import com.zenmelin.wolf.common.util.Logger;

public class AboutActivity extends WanYaBaseActivity {
    private TextView versionText;
    private BaseTitleView titleView;
    private ImageView logoView;
    /**
     * Counts logo taps toward opening the store page; it is reset to zero each time the page is
     * opened.
     */
    private int logoTapCount;
    /**
     * Counts taps on the label; it is reset to zero each time the device identifier is shown.
     */
    private int qqTapCount;
    private View qqLabel;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        versionText = (TextView) findViewById(ResourceHelper.getId("tv_version"));
        logoView = (ImageView) findViewById(ResourceHelper.getId("imageView"));
        qqLabel = findViewById(ResourceHelper.getId("QQLabel"));
        qqLabel.setVisibility(View.GONE);

        titleView = (BaseTitleView) findViewById(R.id.titleView5);
        titleView.setTitle("关于");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        logoView.setOnClickListener(new View.OnClickListener() {
            // 点击次数
            @Override
            public void onClick(View v) {
                // The counter starts at 0, so taps one to sixteen only raise it to 16. The
                // seventeenth tap resets it and opens the store, and every seventeenth tap after
                // that does the same.
                if (logoTapCount < 16) {
                    logoTapCount++;
                } else {
                    logoTapCount = 0;
                    openMarket(v.getContext(), v.getContext().getPackageName());
                }
            }
        });

        qqLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to eight raise the counter to 8, and the ninth resets it and reads the
                // device identifier. Any exception during the lookup is only printed, so the label
                // keeps its previous text.
                if (qqTapCount < 8) {
                    qqTapCount ++;
                } else {
                    qqTapCount = 0;

                    try {
                        TextView t = (TextView) findViewById(ResourceHelper.getId("deviceLabel"));
                        DeviceIdFactory scanner = DeviceIdFactory.getInstance(AppController.getContext());
                        String deviceID = scanner.getDeviceId().toString();
                        t.setText(deviceID);
                        Logger.log("DeviceID", (Object) deviceID);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public static void openMarket(Context context, String packageName) {
        // Builds a market: URI whose id is the package name. If no activity can handle it,
        // startActivity throws, and the exception is printed instead of ending the app.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        versionText.setText(String.format("玩啊 %s", AppHelper.getVersionName()));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
