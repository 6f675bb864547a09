/*
 * Lets the user compose a post of text and photos, then publish it or keep it as a draft. initData
 * asks the presenter for a saved draft, which comes back through restoreDraft, and the text
 * watcher keeps the character counter current. Photos are added by a permission-gated album picker
 * whose results arrive in onActivityResult under request code 102. submit passes the trimmed text
 * and photo paths to the presenter's publish, and start() ends the loading state and closes the
 * screen. Leaving with content offers to save a draft through saveDraft.
 */
package com.zenmelin.wanya.module.usercenter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.usercenter.contract.ReportContract;
import com.zenmelin.wanya.module.usercenter.presenters.DynamicPublishPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.photolayout.PhotoItem;
import com.zenmelin.wanya.widget.photolayout.PhotoLayoutListener;
import com.zenmelin.wanya.widget.photolayout.SortableNinePhotoLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 发布动态
 */
@RuntimePermissions
public class DynamicPublishActivity extends WanYaBaseMvpActivity implements TextWatcher, View.OnClickListener,
        ReportContract.Presenter, PhotoLayoutListener {


    /**
     * These views are looked up in initToolbar, and initViews, initData and the watcher all use
     * them, so that lookup must happen first.
     */
    private EditText inputView;
    private SortableNinePhotoLayout photoLayout;

    private TextView submitButton;


    /**
     * 输入的字数限制
     */
    private static final int MAX_TEXT_LENGTH = 140;

    /**
     * 上传图片的限制数量
     */
    private static final int MAX_PHOTO_COUNT = 9;

    private TextView countView;
    private TextView labelView;
    private io.reactivex.disposables.CompositeDisposable disposable;
    /**
     * True only while restoreDraft sets the text, so no length toast is shown for restored
     * content.
     */
    private boolean restoringDraft;

    @Override
    public com.zenmelin.wanya.base.mvp.Presenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity activity) {
        Intent reportIntent = new Intent(activity, DynamicPublishActivity.class);
        activity.startActivity(reportIntent);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        getTitleView().setTitle("发布动态");
        getTitleView().setupBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Views are found here rather than in initViews; the submit button is the only control
        // wired at this point.
        inputView = (EditText) findViewById(ResourceHelper.getId("inputView"));
        photoLayout = (SortableNinePhotoLayout) findViewById(ResourceHelper.getId("recyclerView"));
        countView = (TextView) findViewById(R.id.text);
        labelView = (TextView) findViewById(R.id.label);
        submitButton = (TextView) findViewById(ResourceHelper.getId("btnSubmit"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void initViews() {

        // The watcher attached here is removed in onDestroy.
        photoLayout.setPhotoLayoutListener(this);
        inputView.addTextChangedListener(this);
    }

    @Override
    protected void initData() {

        // Shows the empty-count state before any draft arrives; restoreDraft sets both views again
        // for the restored text.
        updateCountView(false);
        labelView.setText(String.format(Locale.getDefault(), "/%d", MAX_TEXT_LENGTH));

        ((ReportContract.View2) presenter).loadDraft();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The keyboard is hidden first. With no content the screen simply closes. Otherwise "不保留"
     * leaves without saving, and "保留" hands the trimmed text and photo paths to saveDraft
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        DensityUtil.hideSoftInput(this);
        if(hasNoContent()) {
            super.onBackPressed();
        }else {
            DialogHelper.showWanyaAlertDialog(this, false, null, "将此次编辑保留？", "不保留", "保留",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Calls the superclass version directly, because calling onBackPressed
                            // here would show this dialog again.
                            DynamicPublishActivity.super.onBackPressed();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String content = inputView.getText().toString().trim();
                            List<String> photos = photoLayout.getSortableItemsList();
                            ((ReportContract.View2) presenter).saveDraft(content, photos);

                            finish();
                        }
                    });
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // needToast is false during restoreDraft, so the limit toast is shown only for edits made
        // while no draft is being restored.
        updateCountView(!restoringDraft);
    }

    /**
     * Shows the current length and switches colour at the limit: at 139 characters the second
     * colour is used, and at 140 or more the first, plus the toast when needToast is true.
     */
    private void updateCountView(boolean needToast) {
        countView.setText(String.valueOf(inputView.getText().length()));
        if (inputView.length() >= MAX_TEXT_LENGTH) {
            countView.setTextColor(-1096097);
            if (needToast) {
                showToast("最多可输入" + MAX_TEXT_LENGTH + "字符");
            }

        } else {
            countView.setTextColor(-6710887);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean hasNoContent() {
        String text = inputView.getText().toString().trim();
        List<String> photos = photoLayout.getSortableItemsList();

        // Text is trimmed, so whitespace-only text with no photos counts as empty; submit applies
        // the same rule.
        return TextUtils.isEmpty(text) && photos.size() == 0;
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.CAMERA})
    public void openAlbum(final int type) {
        // The picker is capped at the free slots: with 4 photos present, remaining is 9 - 4 = 5;
        // without the layout the full 9 are offered.
        int remaining = MAX_PHOTO_COUNT;
        if (photoLayout != null) {
            List<String> imagesList = photoLayout.getSortableItemsList();
            remaining = MAX_PHOTO_COUNT - imagesList.size();
        }
        // type is passed through as the request code, which onActivityResult checks; the authority
        // is built from the package key with "provider".
        AlbumPicker.create().count(remaining)
                .authority(AppHelper.buildPackageKey(this, "provider")).camera(true).build().start(this,
                type);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void showPermissionRationale(final PermissionRequest request) {
        DialogHelper.showConfirmDialog(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~", new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed continues the permission request once the user confirms.
                        request.proceed();
                        dialog.dismiss();
                    }
                });
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.CAMERA})
    public void onPermissionDenied() {
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results under request code 102 are handled; others get just the
        // superclass call. Each returned path is wrapped as a PhotoItem and appended in order, and
        // a null or empty list shows a retry toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    ArrayList<String> srcList = data.getStringArrayListExtra("select_result");
                    if (srcList != null && srcList.size() > 0) {
                        for (String s : srcList) {
                            if (photoLayout != null) {
                                PhotoItem item = PhotoItem.of(s);
                                photoLayout.addItem(item);
                            }
                        }
                    } else {
                        showToast("图像获取失败，请重试");
                    }

                    break;
            }
        }
    }

    private void submit() {
        String content = inputView.getText().toString().trim();
        List<String> photos = photoLayout.getSortableItemsList();

        // Nothing is published when text and photos are both empty; otherwise the loading shown
        // here stays up until start() dismisses it.
        if (photos.size() == 0 && TextUtils.isEmpty(content)) {
            ToastUtils.showCenter("请先完善需要发布的动态内容");
            return;
        }
        showLoading("正在处理...");
        ((ReportContract.View2) presenter).publish(content, photos);
    }


    @Override
    public void onPhotoMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onPhotoClick(int position, PhotoItem photo) {
        // The viewer gets a copy of the current paths and opens at the tapped index.
        List<String> imagesList = photoLayout.getSortableItemsList();
        if (imagesList.size() > 0) {
            PhotoViewerActivity.start(activity, new ArrayList<>(imagesList), position);
        }
    }

    @Override
    public void pickImages() {
        // 102 is the request code that onActivityResult matches for picked images.
        DynamicPublishPermissions.requestPermissions(this, 102);

    }

    @Override
    public boolean onPhotoDelete(View view, int position) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Results go to the generated DynamicPublishPermissions helper first, so it can run the
        // annotated permission callbacks.
        DynamicPublishPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ReportContract.View2 newPresenter() {
        return new DynamicPublishPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher registered in initViews.
        inputView.removeTextChangedListener(this);
        super.onDestroy();
    }

    /**
     * Dismisses loading and calls uploadPendingRecords only when the network is available. The screen closes
     * either way.
     */
    @Override
    public void start() {
        dismissLoading();
        if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
            ((ReportContract.View2) presenter).uploadPendingRecords(activity);
        }
        finish();
    }

    @Override
    public void restoreDraft(PersonalDynamic dynamic) {
        if(!TextUtils.isEmpty(dynamic.dynamicContent)) {
            // restoringDraft brackets setText so onTextChanged skips the limit toast; the cursor
            // is then moved to the end of the restored text.
            restoringDraft = true;
            inputView.setText(dynamic.dynamicContent);
            restoringDraft = false;
            inputView.setSelection(dynamic.dynamicContent.length());
        }

        updateCountView(false);
        labelView.setText(String.format(Locale.getDefault(), "/%d", MAX_TEXT_LENGTH));

        // pathExtra holds photo paths joined by ':', so "a.jpg:b.jpg" restores two items in that
        // order.
        if (!TextUtils.isEmpty(dynamic.pathExtra)) {
            String[] srcList = dynamic.pathExtra.split(":");
            for (String s : srcList) {
                if (photoLayout != null) {
                    PhotoItem item = PhotoItem.of(s);
                    photoLayout.addItem(item);
                }
            }
        }
    }

}
