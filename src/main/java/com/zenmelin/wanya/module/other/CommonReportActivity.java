/*
 * Lets the user file a report by picking a reason, optionally typing a description and attaching
 * image evidence, then sends it through a voice-room presenter. The two launchers put the target
 * ids and a report type into the intent. afterContentSet reads them, picks the reason list for
 * that type and builds one radio button per reason. Image evidence goes through a permission
 * request, an album pick, a crop and an upload, and request codes 102 and 103 link each step to
 * the next. Submitting shows a loading dialog that onReportResult dismisses, and the screen closes
 * when the report succeeds.
 */
package com.zenmelin.wanya.module.other;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.manager.AppConstants;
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
import com.zenmelin.wolf.common.util.ToastUtils;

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

@RuntimePermissions
public class CommonReportActivity
        extends WanYaBaseMvpActivity
        implements
        TextWatcher,
        VoiceRoomContract.VoiceRoomActionView,
        PhotoLayoutListener {
    /**
     * Limit on the description length. The counter switches to the warning colour at 140
     * characters, and submission is refused above 140.
     */
    private final static int MAX_DESC_LENGTH = 140;

    private String uid;
    private String nickname;
    private String msgId;
    /**
     * Each row is a reason pair: index 0 is the label shown on the radio button, and index 1 is a
     * numeric string stored as its tag and parsed on submit.
     */
    private String[][] reasons;
    /**
     * Chooses the reason list, whether the rules icon is shown, and which body factory is used on
     * submit. Only the values 1, 2 and 3 have branches.
     */
    private int reportType;
    private int cType;
    private int gameRoomType;
    private EditText descEdit;
    private RadioGroup reasonGroup;
    private TextView wordCountText;
    private TextView maxCountText;
    private SortableNinePhotoLayout photoLayout;
    private TextView photoSizeText;
    private ImageView rulesView;
    private RelativeLayout inputLayout;

    /**
     * Sends uid and nickname but no msgId, so for these launches msgId stays null and cType falls
     * back to 0.
     */
    public static void startUserReport(Context context, String uid, String nickname, int reportType, int gameRoomType) {
        Intent intent = new Intent(context, CommonReportActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("type", reportType);
        intent.putExtra("gameRoomType", gameRoomType);
        context.startActivity(intent);
    }

    /**
     * Sends no uid or nickname, so those fields are null for message reports, and gameRoomType
     * falls back to 0.
     */
    public static void startMessageReport(Context context, int cType, int reportType, String msgId) {
        Intent intent = new Intent(context, CommonReportActivity.class);
        intent.putExtra("cType", cType);
        intent.putExtra("type", reportType);
        intent.putExtra("msgId", msgId);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable lets the layout adjust for the soft keyboard, so the description box
        // stays reachable while typing.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
    }

    /**
     * createPresenter returns this object. The casts to VoiceRoomContract.VoiceRoomView in the
     * submit and upload paths depend on it being this presenter.
     */
    public VoiceRoomContract.VoiceRoomView createReportPresenter() {
        return new VoiceRoomPresenter(this);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        // Extras that are absent become 0 for the ints and null for the strings.
        reportType = getIntent().getIntExtra("type", 0);
        uid = getIntent().getStringExtra("uid");
        nickname = getIntent().getStringExtra("nickname");
        msgId = getIntent().getStringExtra("msgId");
        cType = getIntent().getIntExtra("cType", 0);
        gameRoomType = getIntent().getIntExtra("gameRoomType", 0);

        reasonGroup = (RadioGroup) findViewById(R.id.ll);
        descEdit = (EditText) findViewById(R.id.editText);
        wordCountText = (TextView) findViewById(R.id.text);
        maxCountText = (TextView) findViewById(R.id.label);
        photoLayout = (SortableNinePhotoLayout) findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        photoSizeText = (TextView) findViewById(R.id.photo_size_text);
        rulesView = (ImageView) findViewById(R.id.reportRuleView);
        inputLayout = (RelativeLayout) findViewById(R.id.input_rl);

        // The rules icon is shown for type 1, shown for type 2 only when a uid was passed, and
        // hidden for type 3.
        if (reportType == 1) {
            reasons = AppConstants.getUserReportReasons();
            rulesView.setVisibility(View.VISIBLE);
        } else if (reportType == 2) {
            reasons = AppConstants.getRoomReportReasons();
            if (TextUtils.isEmpty(uid)) {
                rulesView.setVisibility(View.GONE);
            } else {
                rulesView.setVisibility(View.VISIBLE);
            }
        } else if (reportType == 3) {
            reasons = AppConstants.getPostReportReasons();
            rulesView.setVisibility(View.GONE);
        }

        // Adds one radio button per reason in list order, with the reason's code string as the
        // button's tag.
        for (int i = 0; i < reasons.length; i++) {
            RadioButton itemView = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.item_user_report, reasonGroup, false);
            itemView.setTag(reasons[i][1]);
            itemView.setText(reasons[i][0]);
            reasonGroup.addView(itemView);
        }
        //默认选中第一项
        RadioButton rb = ((RadioButton) reasonGroup.getChildAt(0));
        // The first reason is checked by default, so the submit loop normally finds a checked
        // button without any user choice.
        rb.setChecked(true);
        //选中最后一项时显示输入框
        ((RadioButton)reasonGroup.getChildAt(reasons.length - 1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The description box is tied to the last reason only. Checking it shows the box,
                // and checking another reason unchecks it in the group, which hides the box. The
                // default check above happens before this listener is attached, so it does not
                // trigger the listener; with a single reason, the box stays in its layout state.
                if (b) {
                    inputLayout.setVisibility(View.VISIBLE);
                } else {
                    inputLayout.setVisibility(View.GONE);
                }
            }
        });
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
        // The activity is its own TextWatcher, and onDestroy detaches it again.
        descEdit.addTextChangedListener(this);
        rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showWanyaSingleButtonDialog(
                        activity,
                        "举报惩罚规则",
                        "1、每天账号如果收到3次的举报，该账号将会收到邮件警告。\n" +
                                "2、每天账号如果收到5次的举报，经工作人员证实情况属实，将给予1小时的禁止游戏措施。\n" +
                                "3、每天账号收到10次的举报，经工作人员证实情况属实，将给予2小时的禁止游戏措施。\n" +
                                "4、如果账号存在恶意举报用户，经工作人员证实，以情节严重与否给予相应惩罚。\n" +
                                "5、如果账号收到违反国家法律法规的举报，经工作人员证实属实，该账号将永远封号。\n" +
                                "6、如果账号收到涉黄信息举报，经工作人员证实属实，该账号将永远封号。\n",
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        photoLayout.setPhotoLayoutListener(this);

        findViewById(com.zenmelin.app.chat.R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否选中了一个举报原因
                int selectTag = -1;
                // Takes the first checked button whose tag is a String and parses that tag into
                // the reason code. Buttons without a String tag are skipped, which leaves
                // selectTag at -1.
                for(int i=0; i < reasonGroup.getChildCount(); i++){
                    RadioButton rButton = (RadioButton) reasonGroup.getChildAt(i);
                    if(rButton.isChecked()){
                        if (rButton.getTag() != null) {
                            Object tag = rButton.getTag();
                            if (tag instanceof String) {
                                selectTag = Integer.parseInt((String) tag);
                                break;
                            }
                        }
                    }
                }
                if (selectTag == -1) {
                    showToast("请选择举报类型");
                    return;
                }
                // The raw text is measured before trimming, so 141 spaces are rejected here. The
                // watcher only warns; this is the only place the limit blocks anything.
                if (descEdit.getText().length() > MAX_DESC_LENGTH) {
                    showToast("举报描述最多" + MAX_DESC_LENGTH + "个字");
                    return;
                }

                String desc = descEdit.getText().toString().trim();
                // Reason code 99 additionally requires a description that is non-empty after
                // trimming; that message uses a centred toast.
                if (selectTag == 99 && TextUtils.isEmpty(desc)) {
                    ToastUtils.showCenter("请先填写举报原因");
                    return;
                }
                // This dialog is dismissed in onReportResult when the presenter answers.
                showLoadingDialog("正在处理...", false);

                // Starts as an empty body, which is what gets sent for a report type outside 1 to
                // 3.
                ShareRoomBody body = new ShareRoomBody();
                // Types 1 and 2 send the uid, and type 2 also adds gameRoomType. Type 3 sends
                // cType and msgId instead. All three pass the current list of uploaded image urls.
                if (reportType == 1) {
                    body = ShareRoomBody.createWithSubTypeAndPics(
                            uid,
                            reportType,
                            selectTag,
                            desc,
                            photoLayout.getSortableItemsList());
                } else if (reportType == 2) {
                    body = ShareRoomBody.createForGame(
                            uid,
                            reportType,
                            selectTag,
                            desc,
                            photoLayout.getSortableItemsList(),
                            gameRoomType);
                } else if (reportType == 3) {
                    body = ShareRoomBody.createWithCType(
                            cType,
                            reportType,
                            selectTag,
                            msgId,
                            desc,
                            photoLayout.getSortableItemsList());
                }
                ((VoiceRoomContract.VoiceRoomView) presenter).sendReport(uid, nickname, body, gameRoomType);
            }
        });
    }

    @Override
    protected void initData() {
        // Sets the initial labels: "/140" beside the counter and a photo count of 0 out of 3.
        maxCountText.setText(String.format(Locale.getDefault(), "/%d", MAX_DESC_LENGTH));
        photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", 0));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each text change refreshes the counter and passes true, so every edit made at or beyond
        // the limit shows the toast again.
        updateWordCount(true);
    }

    /**
     * 更新已输入的字数，达到上限时改变颜色
     *
     * @param unlock     达到上限时是否提示
     */
    private void updateWordCount(boolean unlock) {
        // For example, 140 typed characters show "140" in the warning colour and raise the toast.
        // At 139 characters the counter reverts to the normal grey value.
        wordCountText.setText(String.valueOf(descEdit.getText().length()));

        if (descEdit.length() >= MAX_DESC_LENGTH) {
            wordCountText.setTextColor(0xffef465f);
            if (unlock) {
                showToast("最多可输入" + MAX_DESC_LENGTH + "字符");
            }
        } else {
            wordCountText.setTextColor(0xff999999);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onPhotoMoved(int i, int i1) {

    }

    @Override
    public void onPhotoClick(int position, PhotoItem p) {
        // Opens the viewer on a copy of the url list at the tapped position. It does nothing when
        // the list is empty.
        List<String> picPaths = photoLayout.getSortableItemsList();
        if (picPaths.size() > 0) {
            PhotoViewerActivity.start(activity, new ArrayList<>(picPaths), position);
        }
    }

    @Override
    public boolean onPhotoDelete(View p, int position) {
        if (photoLayout != null) {
            // Shows the count minus one so the label matches the list after this item is gone. For
            // example, three items give "（2/3）".
            photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", photoLayout.getSortableItems().size() - 1));
        }
        return false;
    }

    @Override
    public void pickImages() {
        // Request code 102 goes through the permission helper into pickPhotosWithPermission and
        // returns in onActivityResult.
        CommonReportPermissionHelper.requestPermission(this, 102);
    }

    @Override
    public void showImageUploadResult(String url, String error) {
        // A null error means the upload succeeded: the url becomes a new photo item and the count
        // label is refreshed. In both cases dismissLoading ends the dialog that was shown before
        // the upload started.
        if (error == null) {
            if (photoLayout != null) {
                photoLayout.addItem(PhotoItem.of(url));
                photoSizeText.setText(String.format(Locale.getDefault(), "照片证据（%d/3）", photoLayout.getSortableItems().size()));
            }
        } else {
            showToast(error);
        }
        dismissLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant results to the helper, which decides between pickPhotosWithPermission
        // and the denial handlers.
        CommonReportPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onReportResult(boolean success) {
        // A successful result ends the report flow, so the screen closes.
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
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 returns from the album and leads to the crop with code 103. Code 103 returns
        // the cropped file, which is then uploaded. data is read without a null check whenever the
        // result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                List<String> result = data.getStringArrayListExtra("select_result");
                if (result != null && result.size() > 0) {
                    String filePath = result.get(0);
                    // Only the first path is used, which matches the picker's limit of one image
                    // set by count(1).
                    CropImageActivity.start(this, filePath, 103);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == 103) {
                String cropResultPath = data.getStringExtra("crop_result");
                File file = new File(cropResultPath);
                if (file.exists()) {
                    // This dialog is dismissed in showImageUploadResult when the presenter reports
                    // the upload outcome.
                    showLoadingDialog("图像处理中...", false);
                    ((VoiceRoomContract.VoiceRoomView) presenter).uploadImage(file);
                } else {
                    showToast("图像获取失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher before the base class tears the screen down.
        descEdit.removeTextChangedListener(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload p) {
        // Any EnabledPayload posted on the bus closes this screen. The isFinishing check skips a
        // second finish when the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public Presenter createPresenter() {
        return createReportPresenter();
    }

    @NeedsPermission({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    })
    public void pickPhotosWithPermission(int requestCode) {
        // Opens the album picker for a single image with the camera allowed. The file provider
        // authority is built from the package key and "provider", and the result comes back under
        // requestCode.
        AlbumPicker.create().count(1).authority(AppHelper.buildPackageKey(this, "provider")).camera(true).build().start(this, requestCode);
    }

    @OnShowRationale({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    })
    public void onShowRationale(final PermissionRequest request) {
        DialogHelper.showWanyaConfirmDialog(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // proceed continues the pending permission request. The dialog offers only this
                // path, and dismissing it after proceeding closes it.
                request.proceed();
                dialog.dismiss();
            }
        });
    }

    @OnNeverAskAgain({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    })
    @OnPermissionDenied({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    })
    public void onPermissionDenied() {
        // The same toast covers both a plain denial and "never ask again", pointing the user to
        // the system settings.
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");
    }
}
