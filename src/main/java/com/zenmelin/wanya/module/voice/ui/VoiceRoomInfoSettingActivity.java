/*
 * Edits the stored voice room's name, topic, cover, theme tag and optional four-digit password,
 * and sends the changes as one room-change request through NettyManager. initToolbar binds the
 * views. initViews wires the cover, lock and save listeners and registers this activity as a
 * channel response handler. initData fills the theme grid and every field from VoiceRoomManager's
 * room. A new cover passes through permission request, album pick, crop and presenter upload, and
 * only the uploaded URL reaches coverUrl. Saving does not close the screen: the server's
 * room-change reply in onResponse stores the new room and finishes, and an EnabledPayload event
 * also finishes it.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.contract.VoiceRoomContract.VoiceRoomActionView;
import com.zenmelin.wanya.module.voice.data.RoomInfo;
import com.zenmelin.wanya.module.voice.data.TagInfo;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.presenter.VoiceRoomPresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.KeyboardUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 房间信息设置
 */
@RuntimePermissions
public class VoiceRoomInfoSettingActivity extends WanYaBaseMvpActivity implements ResponseListener, VoiceRoomActionView {

    /**
     * No extras are passed. initData reads the room from VoiceRoomManager, so a room must already
     * be stored there before this is started.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, VoiceRoomInfoSettingActivity.class);
        context.startActivity(intent);
    }

    private EditText nameEdit;
    private EditText topicEdit;
    private EditText passwordEdit;
    private ImageView coverImage;
    private RelativeLayout coverLayout;
    private GridView themeGrid;
    private TextView saveButton;
    private AppCompatCheckBox blackCheckBox;

    /**
     * Holds the same TagInfo objects the adapter shows, because initData passes this list to
     * addAll. At most one entry is enabled: onThemeSelected clears all of them before enabling
     * one, and initData stops at the first tag that matches.
     */
    private List<TagInfo> themes;
    private ThemeSelectAdapter themeAdapter;
    private RequestOptions coverOptions;
    /**
     * Starts as the room's current cover and is replaced only when an upload returns a URL in
     * showImageUploadResult. Save sends whatever value it holds at that moment.
     */
    private String coverUrl;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) asks the immersion bar library to adjust the layout when the soft
        // keyboard opens, so the edit fields are not left under it.
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    /**
     * onActivityResult casts the presenter to VoiceRoomPresenter to upload the cover, so the type
     * returned here must stay VoiceRoomPresenter.
     */
    public VoiceRoomPresenter newPresenter() {
        return new VoiceRoomPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_info;
    }

    @Override
    protected void initToolbar() {
        // initViews and initData use the fields bound here, so they must be bound before either
        // runs.
        super.initToolbar();
        themeGrid = findViewById(R.id.voice_room_theme_gv);
        blackCheckBox = findViewById(R.id.switch_black);
        nameEdit = findViewById(R.id.voice_room_name);
        passwordEdit = findViewById(R.id.voice_room_password);
        coverLayout = findViewById(R.id.add_cover_image_rl);
        coverImage = findViewById(R.id.voice_room_cover);
        topicEdit = findViewById(R.id.voice_room_topic);
        saveButton = findViewById(R.id.save_room_info);
    }

    @Override
    protected void initViews() {
        // Without this registration onResponse never receives the room-change reply, and saving
        // would send but never close the screen. onDestroy removes the registration again.
        AppController.get().registerChannelResponseHandler(this);
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 is carried through openAlbum to the album. onActivityResult
                // answers 102 by cropping with 103, and 103 is the code that uploads.
                VoiceRoomInfoPermissions.requestStoragePermission(VoiceRoomInfoSettingActivity.this, 102);
            }
        });

        blackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking hides the password field but keeps its text. Save and onResponse both
                // ignore that text while the box is unchecked. The keyboard is closed first so it
                // does not stay open for a field that is gone.
                if(isChecked){
                    passwordEdit.setVisibility(View.VISIBLE);
                }else{
                    if(KeyboardUtil.isShowing(VoiceRoomInfoSettingActivity.this.activity)){
                        KeyboardUtil.hideKeyboard(VoiceRoomInfoSettingActivity.this.activity);
                    }
                    passwordEdit.setVisibility(View.GONE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three inputs are trimmed, so a name made only of spaces counts as empty.
                String pwd = passwordEdit.getText().toString().trim();
                String topic = topicEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showCenter("请输入房间名称");
                } else {
                    Live.RoomBase roomBase;
                    if (blackCheckBox.isChecked()) {
                        // Only the trimmed length is tested. "1234" passes, while "123" or "12345"
                        // shows the toast and nothing is sent.
                        if (pwd.length() != 4) {
                            ToastUtils.showCenter("请输入四位数字密码");
                        } else {
                            // The locked branch is the only one that sets a password; the other
                            // branch builds the same room without setPwd. Both use the session key
                            // as the room number and the current coverUrl, which is still the old
                            // cover unless an upload has succeeded.
                            roomBase = Live.RoomBase.newBuilder()
                                    .setPwd(pwd)
                                    .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                                    .setTopic(topic)
                                    .setName(name)
                                    .setCover(coverUrl)
                                    .setTag(getSelectedTheme())
                                    .build();
                            // The send result is not observed here. Success shows up only as the
                            // reply handled in onResponse, which closes the screen.
                            NettyManager.send(Live.CChangeRoom.newBuilder()
                                    .setRoom(roomBase)
                                    .setType(Live.RoomChangeType.ALL_EXCLUDE_NOTICE)
                                    .build())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe();
                        }
                    } else {
                        roomBase = Live.RoomBase.newBuilder()
                                .setRoomNo(VoiceRoomManager.getInstance().getSessionKey())
                                .setTopic(topic)
                                .setName(name)
                                .setCover(coverUrl)
                                .setTag(getSelectedTheme())
                                .build();
                        NettyManager.send(Live.CChangeRoom.newBuilder()
                                .setRoom(roomBase)
                                .setType(Live.RoomChangeType.ALL_EXCLUDE_NOTICE)
                                .build())
                                .subscribeOn(Schedulers.io())
                                .subscribe();
                    }
                }
            }
        });
    }

    /**
     * Returns the name of the first enabled tag, or "" when none is enabled, for example when the
     * room's stored tag matched no entry in the list.
     */
    private String getSelectedTheme() {
        for (TagInfo theme : themes) {
            if (theme.isEnabled()) {
                return theme.getTagName();
            }
        }

        return "";
    }

    @Override
    protected void initData() {
        // One options object is shared by both cover loads, here and in showImageUploadResult, so
        // the initial and uploaded covers render alike.
        coverOptions = new RequestOptions();
        coverOptions = coverOptions.transform(new RoundedCornersTransform(5));
        // index is the adapter position, which equals the index in themes because both hold the
        // same entries in the same order. Clearing every tag first keeps a single selection.
        themeAdapter = new ThemeSelectAdapter(activity, new OnThemeSelectedListener() {
            @Override
            public void onThemeSelected(int index) {
                for (TagInfo theme : themes) {
                    theme.setEnabled(false);
                }
                themes.get(index).setEnabled(true);
                themeAdapter.notifyDataSetChanged();
            }
        });
        // The listener reads the themes field, which is assigned on the next line. This works
        // because no selection can arrive before initData returns.
        themeGrid.setAdapter(themeAdapter);
        themes = new ArrayList<>();
        themes.add(new TagInfo("闯关", false));
        themes.add(new TagInfo("拍卖", false));
        themes.add(new TagInfo("读文", false));
        themes.add(new TagInfo("脱口秀", false));
        themes.add(new TagInfo("活动", false));
        themes.add(new TagInfo("唱歌", false));
        themes.add(new TagInfo("音乐", false));
        themes.add(new TagInfo("游戏", false));
        themes.add(new TagInfo("情感", false));
        themes.add(new TagInfo("闲聊", false));
        themes.add(new TagInfo("执手", false));
        themes.add(new TagInfo("pia戏", false));
        themeAdapter.addAll(themes);

        // Every field below is filled from this stored room, so values the user does not touch are
        // sent back unchanged on save.
        Live.SRoomInfo roomInfo = VoiceRoomManager.getInstance().getRoomInfo();
        Live.RoomBase room = roomInfo.getRoom();
        coverUrl = room.getCover();
        ImageLoader2.with(this)
                .load(room.getCover())
                .placeholder(R.drawable.bg_voice_add_photo)
                .error(R.drawable.bg_voice_add_photo)
                .apply(coverOptions)
                .into(coverImage);
        nameEdit.setText(room.getName());
        // Puts the cursor after the existing name.
        nameEdit.setSelection(room.getName().length());
        // Tags match by exact name. A stored tag that is not in this list leaves nothing selected,
        // and getSelectedTheme then sends "".
        for (TagInfo theme : themes) {
            if (theme.getTagName().equals(room.getTag())) {
                theme.setEnabled(true);
                break;
            }
        }
        themeAdapter.notifyDataSetChanged();
        topicEdit.setText(room.getTopic());
        // An empty stored password means no lock. setChecked fires the listener from initViews
        // only when the state changes, so visibility is also set here to be right in both cases.
        if (TextUtils.isEmpty(room.getPwd())) {
            blackCheckBox.setChecked(false);
            passwordEdit.setVisibility(View.GONE);
        } else {
            blackCheckBox.setChecked(true);
            passwordEdit.setText(room.getPwd());
            passwordEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(int type, Resp.SResponse response) throws Exception {
        // room change response
        if (type == 6204) {
            // The reply is acted on only when VoiceLiveHelper reports the user is in the room it
            // names. The stored room takes the server's copy with the password replaced by the
            // local field's trimmed text (empty when the lock is off), and the screen then finishes.
            Live.SChangeRoom sChangeRoom = Live.SChangeRoom.parseFrom(response.getData());
            if (!VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sChangeRoom.getRoom().getRoomNo())) {
                ToastUtils.showCenter("设置成功");
                Live.SRoomInfo room = VoiceRoomManager.getInstance().getRoomInfo();
                VoiceRoomManager.getInstance().setRoomInfo(room.toBuilder().setRoom(sChangeRoom.getRoom().toBuilder().setPwd(blackCheckBox.isChecked() ? passwordEdit.getText().toString().trim() : "").build()).build());
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to VoiceRoomInfoPermissions lets it call openAlbum when the
        // permissions are granted, or the denied handler otherwise.
        VoiceRoomInfoPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cover flow: the album returns with 102, which is cropped with 103. The 103 result is
        // uploaded through the presenter, and the outcome arrives in showImageUploadResult.
        if (resultCode == RESULT_OK) {
            // Codes 100 and 101 follow the same pick-then-crop path as 102 and 103, but a 101 crop
            // result is only checked for existence and is not uploaded.
            if (requestCode == 100) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // Only the first selected path is used; openAlbum already limits the picker to
                    // one image.
                    CropImageActivity.start(this, paths.get(0), 101);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == 102) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    CropImageActivity.start(this, paths.get(0), 103);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == 101) {
                String path = data.getStringExtra("crop_result");
                File imageFile = new File(path);
                if (!imageFile.exists()) {
                    showToast("图像获取失败");
                }
            } else if (requestCode == 103) {
                String path = data.getStringExtra("crop_result");
                File imageFile = new File(path);
                // A missing crop file shows a toast. No loading indicator is shown and coverUrl
                // keeps its value.
                if (!imageFile.exists()) {
                    showToast("图像获取失败");
                } else {
                    // This loading indicator is dismissed in showImageUploadResult, on both the
                    // success and the failure branch.
                    showLoading("图像处理中...");
                    ((VoiceRoomPresenter) presenter).uploadImage(imageFile);
                }
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts this screen into EventBus, which is how onFinishLiveRoomEvent is
        // delivered.
        return true;
    }

    @Override
    public void onReportResult(boolean success) {

    }

    /**
     * Upload callback. A non-null imageUrl becomes the new cover and the value saved. A null
     * imageUrl means error carries a message to toast, and coverUrl keeps its previous value.
     */
    @Override
    public void showImageUploadResult(String imageUrl, String error) {
        if (imageUrl != null) {
            ImageLoader2.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.bg_voice_add_photo)
                    .error(R.drawable.bg_voice_add_photo)
                    .apply(coverOptions)
                    .into(coverImage);
            coverUrl = imageUrl;
        } else {
            showToast(error);
        }

        dismissLoading();
    }

    @Override
    public void showSetting(RoomInfo roomInfo) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload payload) {
        // The isFinishing check avoids finishing twice when the screen is already closing, for
        // example after a successful save.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Returns a new presenter on every call.
     */
    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Adapter over the shared TagInfo list. Each item is a checkbox whose checked state mirrors
     * TagInfo.isEnabled, and checking one reports its position through the listener.
     */
    private static class ThemeSelectAdapter extends ArrayAdapter<TagInfo> {

        private OnThemeSelectedListener listener;

        ThemeSelectAdapter(@NonNull Context context, OnThemeSelectedListener listener) {
            // Passing the checkbox id makes the checkbox the text view that ArrayAdapter fills.
            // getView then replaces that text with the tag name.
            super(context, R.layout.layout_voice_more_theme_item, R.id.voice_room_checkbox);
            this.listener = listener;
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final CheckBox checkBox = view.findViewById(R.id.voice_room_checkbox);
            TagInfo item = getItem(position);

            checkBox.setText(item.getTagName());
            // The listener is removed before setChecked because views are recycled. Otherwise the
            // old listener, bound to another position, would fire and select the wrong theme.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isEnabled());
            // A checked box is made unclickable, so tapping the selected theme cannot clear it.
            // The selection changes only when a different theme is checked.
            checkBox.setClickable(!item.isEnabled());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (listener != null) {
                            // onThemeSelected calls notifyDataSetChanged, so every row is rebound.
                            // The previously checked box is unchecked through the rebinding above,
                            // not through this listener.
                            listener.onThemeSelected(position);
                        }
                        checkBox.setClickable(false);
                    } else {
                        // Reached only if the box is unchecked while this listener is attached; it
                        // makes the box tappable again.
                        checkBox.setClickable(true);

                    }
                }
            });
            return view;
        }
    }

    /**
     * Receives the adapter position of the theme the user checked.
     */
    public interface OnThemeSelectedListener {
        void onThemeSelected(int position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initViews. After this, room-change replies no longer
        // reach this activity.
        AppController.get().unregisterChannelResponseHandler(this);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void openAlbum(int requestCode) {
        // Runs only once the storage read, storage write and camera permissions are all granted.
        // It opens the album for a single image and returns to onActivityResult with the given
        // request code, with the authority taken from AppHelper.buildPackageKey and "provider".
        AlbumPicker.create()
                .count(1)
                .authority(AppHelper.buildPackageKey(this, "provider"))
                .single()
                .build()
                .start(this, requestCode);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void showPermissionRationale(final PermissionRequest request) {
        DialogHelper.showWanyaConfirmDialog(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming calls request.proceed(), which continues to the system permission
                // prompt.
                request.proceed();
                dialogInterface.dismiss();
            }
        });
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void onPermissionDenied() {
        // Denial and never-ask-again both end here with the same toast, and the album is not
        // opened.
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");
    }
}
