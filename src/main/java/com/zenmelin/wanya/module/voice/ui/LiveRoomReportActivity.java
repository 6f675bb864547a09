/*
 * Lets a user report a live room. The user picks one report type, writes text and attaches photo
 * proofs, and everything then goes to the VoiceRoomPresenter. Report types come from REPORT_TYPES
 * and become radio buttons tagged with their codes. Submit reads the checked tag, shows a blocking
 * loading dialog and calls reportRoom; onReportResult closes that dialog. Photos go from
 * pickImages through a permission check, the album picker, the crop screen and uploadImage, and
 * showImageUploadResult adds each uploaded URL to the photo grid, while a counter out of three
 * follows adds and deletes and any EnabledPayload event closes the screen.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.voice.contract.VoiceRoomContract;
import com.zenmelin.wanya.module.voice.data.RoomInfo;
import com.zenmelin.wanya.module.voice.presenter.VoiceRoomPresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.photolayout.PhotoItem;
import com.zenmelin.wanya.widget.photolayout.PhotoLayoutListener;
import com.zenmelin.wanya.widget.photolayout.SortableNinePhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher. openAlbum, showRationale and onPermissionDenied carry
 * the matching method annotations, and pickImages and onRequestPermissionsResult reach them
 * through LiveRoomReportPermissions.
 */
@RuntimePermissions
public class LiveRoomReportActivity extends WanYaBaseMvpActivity implements TextWatcher, VoiceRoomContract.VoiceRoomActionView, PhotoLayoutListener {

    /**
     * Each row holds a display label and a code. afterContentSet puts the label on a radio button
     * and the code in its tag, and submit parses the tag with Integer.parseInt, so every code must
     * be a decimal integer string. Row order is button order, so the first row is the one checked
     * by default.
     */
    public String[][] REPORT_TYPES = {{"人身攻击", "7"},
                                      {"推销广告", "8"},
                                      {"淫秽色情", "9"},
                                      {"抄袭侵权", "10"},
                                      {"政治敏感", "11"},
                                      {"索要礼物", "12"},
                                      {"房主挂机", "13"},
                                      {"其他", "99"}};

    /**
     * Character count at which the counter turns red and updateCount toasts; initData also shows
     * it as the counter's denominator.
     */
    private static final int MAX_LENGTH = 120;

    private RadioGroup reportTypeGroup;
    private EditText contentEdit;
    private TextView countText;
    private TextView maxCountText;
    private SortableNinePhotoLayout photoLayout;
    private TextView photoSizeText;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) makes ImmersionBar adjust the layout when the soft keyboard opens,
        // so the text field stays in view.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
    }

    public VoiceRoomContract.VoiceRoomView createPresenter() {
        // The presenter is later cast to VoiceRoomView for reportRoom and uploadImage, so the
        // object built here must implement that interface. Passing this lets it answer through
        // onReportResult and showImageUploadResult.
        return new VoiceRoomPresenter(this);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);

        reportTypeGroup = findViewById(R.id.ll);
        contentEdit = findViewById(R.id.et_content);
        countText = findViewById(R.id.text);
        maxCountText = findViewById(R.id.label);
        photoLayout = findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        photoSizeText = findViewById(R.id.photo_size_text);

        // Builds one radio button per REPORT_TYPES row in array order. Inflating with the group as
        // parent but attachToRoot false keeps the group's layout params, and addView does the
        // attaching.
        for (int i = 0; i < REPORT_TYPES.length; i++) {
            RadioButton item = (RadioButton) LayoutInflater.from(activity)
                    .inflate(R.layout.item_user_report, reportTypeGroup, false);
            item.setTag(REPORT_TYPES[i][1]);
            item.setText(REPORT_TYPES[i][0]);
            reportTypeGroup.addView(item);
        }

        ((RadioButton) reportTypeGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_report;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The activity is its own TextWatcher; onDestroy removes it again.
        contentEdit.addTextChangedListener(this);
        photoLayout.setPhotoLayoutListener(this);

        findViewById(com.zenmelin.app.chat.R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts at -1 as the none-chosen marker. The loop stops at the checked button
                // whose tag is a String; for example, the fifth row's tag "11" yields 11.
                int type = -1;
                for (int i = 0; i < reportTypeGroup.getChildCount(); i++) {
                    RadioButton childAt = (RadioButton) reportTypeGroup.getChildAt(i);
                    if (childAt.isChecked() && childAt.getTag() != null) {
                        Object tag = childAt.getTag();
                        if (tag instanceof String) {
                            type = Integer.parseInt((String) tag);
                            break;
                        }
                    }
                }

                // afterContentSet checks the first button, so -1 is reached only if no checked
                // button carries a String tag.
                if (type == -1) {
                    showToast("请选择举报类型");
                } else {
                    // The dialog is not cancelable. Only onReportResult and showImageUploadResult
                    // call dismissLoading here.
                    showLoadingDialog("正在处理...", false);
                    ((VoiceRoomContract.VoiceRoomView) presenter).reportRoom(type,
                                               contentEdit.getText().toString(),
                                               photoLayout.getSortableItemsList());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows "/120" beside the live count that updateCount writes.
        maxCountText.setText(String.format(Locale.getDefault(), "/%d", MAX_LENGTH));
        // Photo counter starts at 0 of 3. showImageUploadResult and onItemDeleted keep it current.
        photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", 0));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the over-limit toast repeats on each change while the text stays
        // at or above MAX_LENGTH.
        updateCount(true);
    }

    /**
     * Writes the current length and colors it red from MAX_LENGTH up and grey below; with toastMax
     * true it also toasts. It only reports the length and does not cut the text.
     */
    private void updateCount(boolean toastMax) {
        countText.setText(String.valueOf(contentEdit.getText().length()));
        if (contentEdit.length() >= MAX_LENGTH) {
            countText.setTextColor(0xffef465f);
            if (toastMax) {
                showToast("最多可输入" + MAX_LENGTH + "字符");
            }
        } else {
            countText.setTextColor(0xff999999);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPhotoMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onPhotoClick(int position, PhotoItem photoItem) {
        // The viewer gets a copy of the current list plus the tapped position; nothing opens when
        // the grid is empty.
        List<String> items = photoLayout.getSortableItemsList();
        if (items.size() > 0) {
            PhotoViewerActivity.start(this.activity, new ArrayList<>(items), position);
        }
    }

    @Override
    public boolean onPhotoDelete(View view, int position) {
        // The counter shows the current size minus one, so three photos become 2/3.
        if (photoLayout != null) {
            // exclude the item being deleted
            photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", photoLayout.getSortableItems().size() - 1));
        }
        return false;
    }

    @Override
    public void pickImages() {
        // Request code 102 goes through the permission check to openAlbum. onActivityResult then
        // sends that pick to the crop screen with 103, and from there to uploadImage.
        LiveRoomReportPermissions.withPermissionCheck(this, 102);
    }

    @Override
    public void showImageUploadResult(String imageUrl, String error) {
        // A null error means success: the returned URL becomes a new grid item and the counter
        // shows the new size, so a second upload gives 2/3. In both cases the loading dialog shown
        // in onActivityResult is dismissed.
        if (error == null) {
            if (photoLayout != null) {
                photoLayout.addItem(PhotoItem.of(imageUrl));
                photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", photoLayout.getSortableItems().size()));
            }
        } else {
            showToast(error);
        }
        dismissLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the permission helper first, so it can run openAlbum or the denial handler
        // for the pending request.
        LiveRoomReportPermissions.onPermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveRoomReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onReportResult(boolean success) {
        // Dismisses the dialog shown on submit. On success the screen closes through back; on
        // failure it stays, with the input kept.
        dismissLoading();
        if (success) {
            onBackPressed();
        }
    }

    @Override
    public void showSetting(RoomInfo roomInfo) {

    }

    @Override
    protected boolean useEventBus() {
        // Opts into the base class's event-bus handling, which onFinishLiveRoomEvent needs in
        // order to receive events.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Codes 100 and 102 return picked paths and send
        // the first one to cropping with 101 and 103 respectively. 103 uploads the crop, while 101
        // only checks that the file exists.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                List<String> list = data.getStringArrayListExtra("select_result");
                if (list != null && list.size() > 0) {
                    CropImageActivity.start(this, list.get(0), 101);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == 102) {
                List<String> list = data.getStringArrayListExtra("select_result");
                if (list != null && list.size() > 0) {
                    CropImageActivity.start(this, list.get(0), 103);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == 101) {
                String result = data.getStringExtra("crop_result");
                File file = new File(result);
                if (!file.exists()) {
                    showToast("图像获取失败");
                }
            } else if (requestCode == 103) {
                String result = data.getStringExtra("crop_result");
                File file = new File(result);
                if (!file.exists()) {
                    showToast("图像获取失败");
                } else {
                    // showImageUploadResult dismisses this dialog once the presenter answers.
                    showLoadingDialog("图像处理中...", false);
                    ((VoiceRoomContract.VoiceRoomView) presenter).uploadImage(file);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher added in initViews before the base class tears down.
        contentEdit.removeTextChangedListener(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload event) {
        // Any EnabledPayload closes this screen; the isFinishing check skips a second finish when
        // one is already under way.
        if (!isFinishing()) {
            finish();
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void openAlbum(int code) {
        // Opens the picker for a single image with the camera option and a provider authority
        // built from the app package; the request code comes back in onActivityResult.
        AlbumPicker.create().count(1)
                .authority(AppHelper.buildPackageKey(this, "provider"))
                .camera(true).single()
                .start(this, code);
    }

    /**
     * Only the confirm button is wired. Confirming goes on with the request through request.proceed()
     * and then closes the dialog.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void showRationale(final PermissionRequest request) {
        DialogHelper.showConfirmDialog(this,
                                            "权限申请",
                                            "必须同意应用读写外部存储和拍照权限才能继续~",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    request.proceed();
                                                    dialog.dismiss();
                                                }
                                            });
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPermissionDenied() {
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");
    }
}
