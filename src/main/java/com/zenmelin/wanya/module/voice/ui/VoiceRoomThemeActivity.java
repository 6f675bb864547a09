/*
 * Fills a grid with a fixed list of theme labels, each shown as a checkbox from the same item
 * layout that the room info screen uses. The list is built in initViews, and its first entry is
 * "无".
 */
package com.zenmelin.wanya.module.voice.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签列表
 */
public class VoiceRoomThemeActivity extends WanYaBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VoiceRoomThemeActivity.class);
        context.startActivity(intent);
    }

    private GridView themeGrid;
    private ThemeAdapter themeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_theme;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        themeGrid = findViewById(R.id.voice_room_theme_gv);
    }

    @Override
    protected void initViews() {
        themeAdapter = new ThemeAdapter(activity);
        themeGrid.setAdapter(themeAdapter);
        // Holds eight labels in this order. The last seven also appear in the room info screen's
        // twelve-entry list; "无" appears only here.
        List<String> themes = new ArrayList<>();
        themes.add("无");
        themes.add("闯关");
        themes.add("拍卖");
        themes.add("读文");
        themes.add("脱口秀");
        themes.add("活动");
        themes.add("唱歌");
        themes.add("音乐");
        themeAdapter.addAll(themes);
    }

    @Override
    protected void initData() {

    }

    private static class ThemeAdapter extends ArrayAdapter<String> {

        ThemeAdapter(@NonNull Context context) {
            // Passing the checkbox id makes the checkbox the text view that ArrayAdapter fills, so
            // each box shows its string's text.
            super(context, R.layout.layout_voice_more_theme_item, R.id.voice_room_checkbox);
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The base view is returned as it is. Each checkbox keeps the text ArrayAdapter set,
            // and no listener or checked state is bound here.
            View view = super.getView(position, convertView, parent);


            return view;
        }
    }
}
