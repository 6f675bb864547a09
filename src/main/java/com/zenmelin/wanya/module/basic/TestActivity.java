/*
 * Screen for exercising the gift-effect layout: each click handler queues one of four GiftRecord
 * fields into a PresentEffectLayout. The activity drives that layout's lifecycle, resuming,
 * pausing and releasing it alongside its own.
 */
package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenmelin.wanya.module.basic.gift.GiftRecord;
import com.zenmelin.wanya.widget.gifteffects.PresentEffectLayout;
import com.zenmelin.wolf.common.ResourceHelper;

public class TestActivity extends AppCompatActivity {

    private PresentEffectLayout effectLayout;
    private GiftRecord xiaomiItem1, xiaomiItem2, oppoItem, vivoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view id are resolved by name through ResourceHelper, not by R constants.
        setContentView(ResourceHelper.layout("activity_test"));
        effectLayout = findViewById(ResourceHelper.getIdRes("effect_layout"));
    }

    public void onXiaomiClick1(View view) {
        effectLayout.addPresent(xiaomiItem1);
    }

    public void onXiaomiClick2(View view) {
        effectLayout.addPresent(xiaomiItem2);
    }

    public void onOppoClick(View view) {
        effectLayout.addPresent(oppoItem);
    }

    public void onVivoClick(View view) {
        effectLayout.addPresent(vivoItem);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected void onResume() {
        // The effect layout is resumed before super.onResume() and paused before super.onPause().
        effectLayout.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        effectLayout.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the effect layout before the activity itself is torn down.
        effectLayout.release();
        super.onDestroy();
    }
}
