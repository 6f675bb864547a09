/*
 * Lets the user held by UserManager edit avatar, nickname, gender, age, usual start and end times
 * and signature, then sends the result through a ProfileContract presenter. initData copies the
 * stored user into the views and into the age, oftenStart and oftenEnd fields, and the pickers
 * later overwrite those fields. The isXxxUnchanged checks compare the current values with
 * UserManager's user. They decide whether back needs a discard prompt and whether submit does any
 * work. A picked image goes through album selection and then cropping, and is held in avatarFile
 * until submit. On submit a held file is uploaded first and onAvatarUploaded chains into
 * updateProfile; otherwise updateProfile runs directly after a connectivity check. On success,
 * onProfileUpdated posts a TextBean event, updates the chat user name and closes the screen.
 */
package com.zenmelin.wanya.module.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.event.TextBean;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.LrsCommonMVPActivity;
import com.zenmelin.wanya.module.basic.Gender;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.other.contract.ProfileContract;
import com.zenmelin.wanya.module.other.presenter.ProfilePresenterImpl;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.listener.SimpleTextWatcher;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import permissions.dispatcher.PermissionUtils;

/**
 * 编辑个人资料
 */
public class EditProfileActivity extends LrsCommonMVPActivity
        implements View.OnClickListener, ProfileContract.ProfileView {

    private static final String TAG = "EditProfileActivity";

    /**
     * Request codes that let onActivityResult tell the album result from the crop result, so the
     * two must differ.
     */
    private static final int REQUEST_SELECT_IMAGE = 12;
    private static final int REQUEST_CROP_IMAGE = 13;

    SimpleAvatarView avatarView;
    EditText nicknameEditView;
    EditText signEditView;
    RadioButton maleButton;
    RadioButton femaleButton;
    /**
     * Remote avatar URL set by onAvatarUploaded and sent in ProfileBody, then cleared after a
     * successful update. It stays null when no new avatar was picked, so the direct update path
     * sends null here.
     */
    public String avatarUrl;
    private TextView ageView;
    private TextView oftenStartView;
    private TextView oftenEndView;

    /**
     * Snapshot taken in initData; the change checks use it only as a null guard and read the
     * current values from UserManager's user.
     */
    private User user;
    /**
     * Cropped image waiting to be uploaded. Non-null means the avatar counts as changed, and
     * submit uploads it before updating the profile.
     */
    private File avatarFile;
    private String cropResultPath;
    /**
     * Working copies that initData seeds from the user and the pickers replace. oftenStart and
     * oftenEnd are positions in the often_start_items and often_end_items arrays, and age is a
     * value from 0 to 100 from the picker.
     */
    private int age;
    private int oftenStart, oftenEnd;


    /**
     * Builds this screen's presenter through newPresenter, so presenter is always a
     * ProfileContract.ProfilePresenter.
     */
    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    /**
     * Passes the shared-element pairs to the system transition, which maps views in the caller to
     * transition names. initWindow turns on content transitions for this window so the animation
     * can run.
     */
    public static void startWithTransition(Activity activity, Pair<View, String>... elements) {
        Intent intent = new Intent(activity, EditProfileActivity.class);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, elements).toBundle();
        activity.startActivity(intent, bundle);
    }

    public ProfileContract.ProfilePresenter newPresenter() {
        return new ProfilePresenterImpl(this);
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to run before any content is added to the window, which is why it
            // sits in initWindow.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        return super.initWindow(savedInstanceState);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Views are looked up by resource name through ResourceHelper, so these names must match
        // ids in the layout given by getContentLayoutId. initViews and initData use these fields,
        // so this binding must happen before either of them runs.
        avatarView = (SimpleAvatarView) findViewById(ResourceHelper.getId("avatarView"));
        nicknameEditView = (EditText) findViewById(ResourceHelper.getId("nicknameEditView"));
        signEditView = (EditText) findViewById(ResourceHelper.getId("signEditView"));
        maleButton = (RadioButton) findViewById(ResourceHelper.getId("button01"));
        femaleButton = (RadioButton) findViewById(ResourceHelper.getId("button02"));
        ageView = (TextView) findViewById(ResourceHelper.getId("ageView"));
        oftenStartView = (TextView) findViewById(ResourceHelper.getId("oftenStart"));
        oftenEndView = (TextView) findViewById(ResourceHelper.getId("oftenEnd"));
        setTitleWithBackIcon("编辑资料", ResourceHelper.getDrawableId("ui_btn_common_baocun"));
    }

    /**
     * Only ever checks a button and never unchecks one.
     */
    private void setMale(boolean male) {
        if (male) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }
    }

    /**
     * Gender is read from maleButton alone, so having neither button checked reads as not male.
     */
    private boolean isMale() {
        return maleButton.isChecked();
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceHelper.getLayoutId("layout_edit_profile_v2");
    }

    @Override
    protected void initViews() {
        // Enforces the nickname rules while the user types. Text longer than 8 characters is cut
        // to its first 8 with a toast; otherwise disallowed characters are stripped. Each setText
        // call re-enters this watcher, and the loop ends because the second pass finds text that
        // is already valid. For example, "ab cd!" becomes "abcd", and the re-entered pass leaves
        // it unchanged.
        nicknameEditView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null && charSequence.length() != 0) {
                    String text = charSequence.toString();
                    final int limit = 8;
                    // The cut text is not sanitized on this pass, but setText re-enters the
                    // watcher and the else branch then cleans it.
                    if (text.length() > limit) {
                        showToast("昵称长度超过限制");
                        text = text.substring(0, limit);
                        nicknameEditView.setText(text);
                        // setText moves the cursor to the start, so it is put back at the end.
                        nicknameEditView.setSelection(nicknameEditView.getText().length());
                    } else {
                        // 过滤非昵称相关字符
                        text = sanitize(text);
                        if (!charSequence.toString().equals(text)) {
                            nicknameEditView.setText(text);
                            nicknameEditView.setSelection(nicknameEditView.getText().length());
                        }
                    }
                }
            }

            // Keeps only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5. For
            // example, "小明_01" becomes "小明01". The pattern is compiled again on every call.
            String sanitize(String text) throws PatternSyntaxException {
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
                Matcher match = pattern.matcher(text);
                return match.replaceAll("").trim();
            }
        });
        avatarView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        oftenStartView.setOnClickListener(this);
        oftenEndView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getUser is dereferenced without a null check, so this screen assumes UserManager already
        // holds a user.
        user = UserManager.getInstance().getUser();
        ImageLoader2.loadAvatar(this, avatarView, user.avatar);
        nicknameEditView.setText(user.nickname);
        nicknameEditView.setSelection(nicknameEditView.getText().length());
        // A sex value of 1 checks the male button; any other value checks the female button.
        setMale(user.sex == 1);
        ageView.setText(String.format(Locale.getDefault(), "%d岁", user.getAge()));
        Resources res = avatarView.getContext().getResources();
        // An index outside either array throws, is caught and is only logged. The view keeps its
        // layout text, and if the start lookup fails the end view is skipped as well. The fields
        // below still receive the raw values.
        try {
            oftenStartView.setText(res.getStringArray(ResourceHelper.getArrayId("often_start_items"))[user.oftenStart]);
            oftenEndView.setText(res.getStringArray(ResourceHelper.getArrayId("often_end_items"))[user.oftenEnd]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        signEditView.setText(user.signStr);

        // Seeded from the same user, so the change checks start out equal.
        age = user.getAge();
        oftenStart = user.oftenStart;
        oftenEnd = user.oftenEnd;
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard and drops Glide's in-memory image cache when the screen goes away.
        DensityUtil.hideSoftInput(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at runtime through ResourceHelper, so an if-chain is used here rather
        // than a switch on constants.
        int id = v.getId();
        if (id == ResourceHelper.getId("avatarView")) {
            pickAvatar(v);
        } else if (id == ResourceHelper.getId("ageView")) {
            showAgePicker(v);
        } else if (id == ResourceHelper.getId("oftenStart")) {
            showOftenTimePicker(true, v);
        } else if (id == ResourceHelper.getId("oftenEnd")) {
            showOftenTimePicker(false, v);
        }
    }

    /**
     * Shows the start or end list as a dialog. The tapped position becomes oftenStart or oftenEnd,
     * and its label fills the view; tapping the third item, for example, stores 2.
     */
    private void showOftenTimePicker(final boolean isStart, View v) {
        String[] items = null;
        if (isStart) {
            items = v.getContext().getResources().getStringArray(ResourceHelper.getArrayId("often_start_items"));
        } else {
            items = v.getContext().getResources().getStringArray(ResourceHelper.getArrayId("often_end_items"));
        }
        final String[] finalItems = items;

        new AlertDialog.Builder(v.getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignores taps that arrive after the activity has started finishing.
                        if (activity != null && !activity.isFinishing()) {
                            if (isStart) {
                                oftenStart = which;
                                oftenStartView.setText(finalItems[which]);
                            } else {
                                oftenEnd = which;
                                oftenEndView.setText(finalItems[which]);
                            }
                        }
                    }
                })
                .create().show();
    }

    @SuppressLint("InflateParams")
    private void showAgePicker(View v) {
        // The picker range is 0 to 100. The preset comes from the stored user, using 18 when
        // user.age is 0, not from the age field, so reopening the dialog shows the stored age
        // rather than the last pick.
        View parent = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("dialog_age_selection"), null);
        final NumberPicker picker = (NumberPicker) parent.findViewById(ResourceHelper.getId("numberPicker"));
        picker.setMinValue(0);
        picker.setMaxValue(100);
        int pre = user != null && user.age != 0 ? user.getAge() : 18;
        picker.setValue(pre);
        new AlertDialog.Builder(v.getContext())
                .setView(parent)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null && !activity.isFinishing()) {
                    // This local age shadows the field, which is why the assignment below
                    // qualifies it with EditProfileActivity.this.
                    int age = picker.getValue();
                    ageView.setText(String.format(Locale.getDefault(), "%d岁", age));
                    EditProfileActivity.this.age = age;
                    dialog.dismiss();
                }
            }
        })
                .create().show();

    }

    /**
     * Returns false with a toast when the nickname is empty, rejected by StringUtil.isValidText, or
     * not 1 to 8 characters long.
     */
    private boolean shortenTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            showToast("请输入昵称");
            return false;
        } else if (!StringUtil.isValidText(title)) {
            showToast("昵称输入不合法");
            return false;
        } else if (title.length() < 1 || title.length() > 8) {
            showToast("昵称长度超过限制");
            return false;
        }
        return true;
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DensityUtil.hideSoftInput(this);
        // Leaves at once when nothing differs from the stored user; otherwise it asks whether to
        // discard the edits.
        if (isProfileUnchanged()) {
            super.onBackPressed();
        } else {
            DialogHelper.showWanyaAlertDialog(this, false, null,
                    "放弃对资料的修改？", "放弃", "继续编辑",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calling EditProfileActivity.super skips this override, so confirming
                            // closes the screen without prompting again.
                            EditProfileActivity.super.onBackPressed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onSubmitClicked() {
        // With no changes, submit behaves like back, and back then leaves without a prompt. With
        // changes, the nickname is validated first and a loading indicator stays up until a
        // callback dismisses it.
        if (isProfileUnchanged()) {
            onBackPressed();
        } else {
            if (!shortenTitle(nicknameEditView.getText().toString())) {
                return;
            }
            showLoading("正在上传...");
            // With a pending avatar only the upload starts here; updateProfile follows from
            // onAvatarUploaded once the URL is known.
            if (avatarFile != null) {
                ((ProfileContract.ProfilePresenter) presenter).uploadAvatar("avatar", avatarFile, avatarFile.getName());
            } else {
                // The offline exit has to dismiss the loading indicator that was shown just above.
                if (!NetworkUtil.isConnected(activity)) {
                    dismissLoading();
                    showToast(AppConstants.getNetworkErrorText());
                    return;
                }
                ((ProfileContract.ProfilePresenter) presenter).updateProfile(new ProfileBody(avatarUrl,
                        nicknameEditView.getText().toString(),
                        isMale() ? Gender.FEMALE.ordinal() : Gender.MALE.ordinal(),
                        true, age, oftenStart, oftenEnd, signEditView.getText().toString()));
            }
        }
        // Not reached when nickname validation or the connectivity check returns early.
        DensityUtil.hideSoftInput(this);
    }

    private boolean isProfileUnchanged() {
        // Short-circuits, and is true only when every field matches the stored user and no avatar
        // is pending.
        return isNicknameUnchanged() && avatarFile == null && isSexUnchanged() &&
                isAgeUnchanged() && isOftenStartUnchanged() && isOftenEndUnchanged() && isSignUnchanged();
    }

    private boolean isNicknameUnchanged() {
        return nicknameEditView.getText().toString().equals(UserManager.getInstance().getUser().nickname);
    }

    private boolean isSexUnchanged() {
        return isMale() == (UserManager.getInstance().getUser().sex == Gender.FEMALE.ordinal());
    }

    private boolean isAgeUnchanged() {
        // Returns false whenever user is null, so a missing snapshot counts as a change; the two
        // oftenX checks below behave the same way.
        return user != null && age == UserManager.getInstance().getUser().getAge();
    }

    private boolean isOftenStartUnchanged() {
        return user != null && oftenStart == UserManager.getInstance().getUser().oftenStart;
    }

    private boolean isOftenEndUnchanged() {
        return user != null && oftenEnd == UserManager.getInstance().getUser().oftenEnd;
    }

    private boolean isSignUnchanged() {
        return StringUtil.isSame(signEditView.getText().toString(), UserManager.getInstance().getUser().signStr);
    }

    @SuppressLint("CheckResult")
    private void pickAvatar(View v) {
        // Only checks whether READ_EXTERNAL_STORAGE is already granted and never requests it, so
        // without an earlier grant the user sees only the toast.
        boolean b = PermissionUtils.hasSelfPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        });
        if (b) {
            // Opens the album for a single image, with the camera option enabled and a
            // file-provider authority built from the package key.
            AlbumPicker.create()
                    .count(1)
                    .authority(AppHelper.buildPackageKey(activity, "provider"))
                    .camera(true)
                    .build()
                    .start(this, REQUEST_SELECT_IMAGE);
        } else {
            showToast("权限被拒绝，必须允许所有权限才可以运行");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves any earlier avatar choice in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGE) {
                List<String> results = data.getStringArrayListExtra("select_result");
                if (results != null && results.size() > 0) {
                    // Only the first selected path is passed on to the crop screen, and its result
                    // comes back under REQUEST_CROP_IMAGE.
                    CropImageActivity.start(this, results.get(0), REQUEST_CROP_IMAGE);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == REQUEST_CROP_IMAGE) { // 更换头像
                cropResultPath = data.getStringExtra("crop_result");
                File file = new File(cropResultPath);
                if (!file.exists()) {
                    showToast("图像获取失败");
                } else {
                    ImageLoader2.loadAvatarFile(this, avatarView, file);
                    avatarFile = file;
                }
            }
        }
    }

    @Override
    public void onUploadStatus(boolean b, String message) {
        // Only failures are handled here; on success the flow carries on through onAvatarUploaded.
        if (!b) {
            showToast(message);
            dismissLoading();
        }
    }

    @Override
    public void onAvatarUploaded(final String url, final String message) {
        // Posted to the UI thread because it reads and updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-null url stores the address and continues to the profile update, keeping
                // the loading indicator up. A null url ends the flow with the presenter's message.
                if (url != null) {
                    EditProfileActivity.this.avatarUrl = url;
                    ((ProfileContract.ProfilePresenter) presenter).updateProfile(new ProfileBody(avatarUrl,
                            nicknameEditView.getText().toString(),
                            isMale() ? Gender.FEMALE.ordinal() : Gender.MALE.ordinal(),
                            true, age, oftenStart, oftenEnd, signEditView.getText().toString()));
                } else {
                    dismissLoading();
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onProfileUpdated(final boolean success, final ProfileBody request, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success it posts the new avatar's local path, or null when the avatar did not
                // change, and clears the pending avatar state. It then passes the nickname now
                // held by UserManager to the chat manager and closes the screen.
                if (success) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new TextBean(avatarFile != null ? avatarFile.getAbsolutePath() : null));
                    showToast("资料更新成功");
                    avatarFile = null;
                    avatarUrl = null;
                    dismissLoading();
                    DensityUtil.hideSoftInput(EditProfileActivity.this);
                    ChatManager.getInstance().getImManager().setCurrentUserName(UserManager.getInstance().getUser().nickname);
                    finish();
                } else {
                    dismissLoading();
                    showToast(message);
                }
            }
        });
    }

}
