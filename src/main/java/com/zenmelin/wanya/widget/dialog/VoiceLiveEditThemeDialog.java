/*
 * Lets the user change a voice room's tag, chosen from a fixed grid of twelve themes, and its
 * topic text. initViews finds the room's current tag in the theme list, seeds the grid adapter
 * with that index and fills the topic box. When the user confirms and the theme or topic has
 * changed, a rebuilt Live.RoomBase is sent to the hosting VoiceRoomMainActivity's presenter.
 * Selection state lives in ThemeAdapter and is updated by grid clicks.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 *      VoiceLiveEditThemeDialog
 *          编辑主题（标签 & 房间说明）
 */

public class VoiceLiveEditThemeDialog extends CompatDialog {

    /**
     * Kept so that confirming can check whether the dialog sits in a VoiceRoomMainActivity and, if
     * so, reach its presenter.
     */
    private Context context;
    private Live.RoomBase room;

    private VoiceLiveEditThemeDialog.ThemeAdapter themeAdapter;

    /**
     * The room tag's index in the theme list as it was when the dialog opened, or -1 when the tag
     * is not in the list; it is the baseline for detecting a change.
     */
    private int selectedIndex;

    private View cancelView;
    private GridView themeGrid;
    private EditText topicEdit;
    private View sureView;

    public VoiceLiveEditThemeDialog(Context context, Live.RoomBase room) {
        super(context);
        this.context = context;
        this.room = room;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_live_edit_theme;
    }

    @Override
    protected void initViews(View viewContainer) {
        themeGrid = viewContainer.findViewById(R.id.voice_room_theme_gv);
        List<String> themes = Arrays.asList("闯关", "拍卖", "读文", "脱口秀", "活动", "唱歌", "音乐", "游戏", "情感", "闲聊", "执手", "Pia戏");
        this.selectedIndex = themes.indexOf(room.getTag());
        // A tag that is missing (-1) starts the grid on index 0, so "闯关" is highlighted;
        // selectedIndex stays at -1, so confirming then always counts as a change.
        themeAdapter = new VoiceLiveEditThemeDialog.ThemeAdapter(this.selectedIndex > 0 ? this.selectedIndex : 0, themes);
        themeGrid.setAdapter(themeAdapter);

        cancelView = viewContainer.findViewById(R.id.btn_cancel);
        topicEdit = viewContainer.findViewById(R.id.edit_text);
        sureView = viewContainer.findViewById(R.id.btn_sure);
        topicEdit.setText(room.getTopic());
        topicEdit.setSelection(topicEdit.getText().length());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (themeAdapter.getSelectedPosition() < 0) {
                    ToastUtils.showCenter("请选择主题");
                } else if (selectedIndex != themeAdapter.getSelectedPosition() || !room.getTopic().equals(topicEdit.getText().toString())) {
                    if (context instanceof VoiceRoomMainActivity) {
                        // Builds a copy of the room with the new tag and topic, and stores it back
                        // into the field before handing it to the presenter.
                        room = room.toBuilder()
                                .setTag(themeAdapter.getSelectedTheme())
                                .setTopic(topicEdit.getText().toString())
                                .build();
                        ((VoiceRoomMainActivity) context).presenter.changeRoom(room);
                        dismiss();
                    } else {
                        // A host that is not VoiceRoomMainActivity cannot apply the change, so the
                        // dialog closes and shows an error toast.
                        dismiss();
                        ToastUtils.showCenter("状态错误");
                    }
                } else {
                    dismiss();
                }
            }
        });

        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter ignores positions outside the list and redraws the grid for a valid
                // one.
                themeAdapter.setSelectedPosition(i);
            }
        });

    }

    /**
     * Keeps the single selected position for the theme grid and draws that cell in the highlighted
     * style.
     */
    private static final class ThemeAdapter extends BaseAdapter {

        private int selectedPosition = 0;
        private List<String> themes;

        private ThemeAdapter(int selectedPosition, List<String> themes) {
            this.selectedPosition = selectedPosition;
            this.themes = themes;
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int i) {
            return themes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            String text = themes.get(i);
            VoiceLiveEditThemeDialog.ThemeAdapter.ThemeViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_voice_edit_theme_item, viewGroup, false);
                viewHolder = new VoiceLiveEditThemeDialog.ThemeAdapter.ThemeViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VoiceLiveEditThemeDialog.ThemeAdapter.ThemeViewHolder) convertView.getTag();
            }
            // The selected cell gets the highlighted background and red text, and every other cell
            // gets the normal background and grey text; both are set on each bind, because
            // recycled views may carry the old style.
            viewHolder.textView.setBackgroundResource(selectedPosition == i ? R.drawable.bg_more_theme_selected_button_radius_4dp : R.drawable.bg_more_theme_normal_button_radius_4dp);
            viewHolder.textView.setTextColor(selectedPosition == i ? 0xffef465f : 0xff999999);
            viewHolder.textView.setText(text);
            return convertView;
        }

        public void setSelectedPosition(int selectedPosition) {
            // Only positions in the range [0, getCount()) are accepted, so the selection always
            // points at a real theme.
            if (selectedPosition < getCount() && selectedPosition >= 0) {
                this.selectedPosition = selectedPosition;
                notifyDataSetChanged();
            }
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        /**
         * Safe to index because setSelectedPosition keeps the position within range, and the
         * dialog never passes the constructor a negative position.
         */
        public String getSelectedTheme() {
            return themes.get(selectedPosition);
        }

        private static class ThemeViewHolder {

            TextView textView;

            private ThemeViewHolder(View viewContainer) {
                textView = ((TextView) viewContainer.findViewById(R.id.voice_room_checkbox));
            }
        }
    }
}
