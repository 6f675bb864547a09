/*
 * Edits the current user's profile, starting from the detail passed to start, through pickers,
 * child editor screens and a sortable photo grid. Picker choices go into the sex, birthday and
 * often-time fields and set changed; nickname, sign and location are read back from their views.
 * isUnchanged decides whether submit just closes and whether back asks for confirmation. Album
 * picks pass a permission check, then cropping in onActivityResult. Background photos upload at
 * once and reach the grid through onUploaded, while the cropped avatar waits for submit and
 * onUploadResult.
 */
package com.zenmelin.wanya.module.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.TextBean;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.module.basic.Gender;
import com.zenmelin.wanya.module.basic.PhotoViewerActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.home.CropImageActivity;
import com.zenmelin.wanya.module.store.StoreCache;
import com.zenmelin.wanya.module.usercenter.contract.UploadContract;
import com.zenmelin.wanya.module.usercenter.presenters.ProfilePresenter;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.photolayout.PhotoItem;
import com.zenmelin.wanya.widget.photolayout.PhotoLayoutListener;
import com.zenmelin.wanya.widget.photolayout.SortableNinePhotoLayout;
import com.zenmelin.wolf.common.bean.Province;
import com.zenmelin.wolf.common.task.TaskScheduler;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserDetailEditActivity extends WanYaBaseMvpActivity implements UploadContract.Presenter, PhotoLayoutListener {
    /**
     * These are the request codes for onActivityResult: each select code leads to its matching
     * crop code, and the nickname and sign editors return under REQUEST_NICK and REQUEST_SIGN.
     */
    public final static int REQUEST_SELECT_AVATAR = 100;
    public final static int REQUEST_CROP_AVATAR = 101;
    public final static int REQUEST_SELECT_BG = 102;
    public final static int REQUEST_CROP_BG = 103;
    public final static int REQUEST_NICK = 104;
    public final static int REQUEST_SIGN = 105;

    private SortableNinePhotoLayout photoLayout;
    private TextView nicknameView;
    private TextView sexView;
    private TextView ageView;
    private TextView oftenView;
    private TextView submitView;
    private TextView signView;
    private TextView locationView;

    /**
     * Set once any of the sex, birthday, often-time and location pickers picks a new value.
     * isUnchanged reads it.
     */
    private boolean changed;
    /**
     * The cropped avatar waits here to be sent by submit; a non-null value counts as an edit, and
     * it is cleared after a successful upload.
     */
    private File avatarFile;
    /**
     * The stored values until a picker changes them; copied into detailResponse.user at submit
     * time.
     */
    private int sex;
    private long birthday;
    private int oftenStart;
    private int oftenEnd;

    private UserResponse.DetailResponse detailResponse;

    /**
     * These are the region picker's starting positions and both start at 0. A background task in
     * initData fills them from the stored city, and each region pick updates them.
     */
    int selectedProvinceIndex;
    int selectedCityIndex;
    /**
     * showLocationPicker uses the same province index in both lists, so cities must hold one list
     * of names per province, in the same order as provinces.
     */
    private List<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();

    public UploadContract.View2 createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail_edit;
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        photoLayout = findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        nicknameView = findViewById(R.id.nickname);
        sexView = findViewById(R.id.sexView);
        ageView = findViewById(R.id.ageView);
        oftenView = findViewById(R.id.oftenView);
        signView = findViewById(R.id.signView);
        submitView = findViewById(com.zenmelin.app.chat.R.id.btnSubmit);
        locationView = findViewById(R.id.locationView);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle extras) {
        super.handleIntent(intent, extras);
        detailResponse = intent.getParcelableExtra("detail");
    }

    @Override
    protected void initData() {
        // detailResponse.user is used here without a null check, so start must always pass a
        // detail that has a user.
        photoLayout.setNewItemsList(detailResponse.user.photos);
        nicknameView.setText(detailResponse.user.nickname);
        sexView.setText(detailResponse.user.sex == 1 ? "女" : (detailResponse.user.sex == 0 ? "男" : "- -"));
        // Start from the stored values, so a submit without using a picker keeps them.
        sex = detailResponse.user.sex;
        birthday = detailResponse.user.birthday;
        oftenStart = detailResponse.user.oftenStart;
        oftenEnd = detailResponse.user.oftenEnd;
        // With no stored birthday, the shown date and the picker's starting point become 1
        // January, 18 years before the current time. The birthday field copied above stays 0, so
        // submit sends 0 unless the picker is used.
        if (detailResponse.user.birthday == 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(AppController.get().getSystemCurrentTime());
            calendar.set(calendar.get(Calendar.YEAR) - 18, Calendar.JANUARY, 1);
            detailResponse.user.birthday = calendar.getTimeInMillis();
        }
        String sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(detailResponse.user.birthday));
        ageView.setText(sdf);
        locationView.setText(detailResponse.user.city);
        oftenView.setText(((UploadContract.View2) presenter).formatRange(detailResponse.user.oftenStart, detailResponse.user.oftenEnd));
        signView.setText(detailResponse.user.signStr);
        provinces = StoreCache.getInstance().getWolfItems();
            cities = StoreCache.getInstance().getItemNames();
        if (provinces.size()>0&&cities.size()>0){
            // 根据当前城市找出选择器默认的省市位置
            TaskScheduler.submit(new Runnable() {
                @Override
                public void run() {
                    // This task runs through TaskScheduler and writes the two index fields that
                    // showLocationPicker reads later. A city such as "P C" is split on the space:
                    // P is matched against province names and C against that province's city
                    // names. A value without exactly two parts, or a name that finds no match,
                    // leaves the index as it was. If the province is not found, the city search
                    // runs over the province at the current index, which starts at 0.
                    if (!TextUtils.isEmpty(detailResponse.user.city)){
                        String[] split = detailResponse.user.city.split(" ");
                        if (split.length==2){
                            for (int index=0;index<provinces.size();index++){
                                if (provinces.get(index).getName().equals(split[0])){
                                    selectedProvinceIndex=index;
                                    break;
                                }
                            }
                            for (int index=0;index<provinces.get(selectedProvinceIndex).getCities().size();index++){
                                if (provinces.get(selectedProvinceIndex).getCities().get(index).getName().equals(split[1])){
                                    selectedCityIndex=index;
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        photoLayout.setPhotoLayoutListener(this);
        getTitleView().setupBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexPicker();
            }
        });
        oftenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOftenPicker();
            }
        });
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker(v);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNickActivity.start(UserDetailEditActivity.this, nicknameView.getText().toString(), REQUEST_NICK);
            }
        });
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignActivity.start(UserDetailEditActivity.this, signView.getText().toString(), REQUEST_SIGN);
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without loaded region data the picker has nothing to show, so the tap is
                // ignored.
                if (provinces.size()==0||cities.size()==0){
                    return;
                }
                showLocationPicker(v);
            }
        });
    }

    private void showLocationPicker(View v) {
        PickerUtils.showRegionPicker(activity, selectedProvinceIndex, selectedCityIndex, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectedProvinceIndex=options1;
                selectedCityIndex=options2;
                // The label is the province's display name followed by the city, and only one is
                // kept when the two are equal. For example, province "X" with city "X" gives "X",
                // and province "X" with city "Y" gives "X Y". changed is set when the label
                // differs from the stored city.
                String city_position = "";
                String city_position1 = "";
                if(provinces.size() > 0)
                    city_position = provinces.get(options1).getDisplayName();
                if (cities.size()>0&&cities.get(options1).size() > 0){
                    city_position1 = cities.get(options1).get(options2);
                }
                if (!city_position.equals(city_position1)){
                    city_position=city_position+" "+city_position1;
                }
                locationView.setText(city_position);
                changed |= !city_position.equals(detailResponse.user.city);
            }
        });
    }

    /**
     * With no edits the screen just closes. Otherwise a non-empty result from validateNickname is shown as
     * an error and blocks submission, as does a missing network. The upload result arrives in
     * onUploadResult.
     */
    private void submit() {
        if (isUnchanged()) {
            finish();
        } else {
            String err = ((UploadContract.View2) presenter).validateNickname(nicknameView.getText().toString());
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
            } else if (!NetworkUtil.isNetworkAvailable(activity)) {
                showToast(AppConstants.getNetworkErrorText());
            } else {
                showLoading("正在发布...");
                // Picker values and view text are written into detailResponse.user first, so the
                // presenter gets that updated object along with the avatar, the grid's paths, the
                // nickname and the trimmed sign.
                detailResponse.user.sex = sex;
                detailResponse.user.birthday = birthday;
                detailResponse.user.oftenStart = oftenStart;
                detailResponse.user.oftenEnd = oftenEnd;
                detailResponse.user.city = locationView.getText().toString();
                detailResponse.user.signStr = signView.getText().toString().trim();
                ((UploadContract.View2) presenter).uploadProfile(avatarFile, photoLayout.getSortableItemsList(), nicknameView.getText().toString(),
                        detailResponse.user, signView.getText().toString().trim());
            }
        }
    }

    private boolean isUnchanged() {
        // Nickname and sign are trimmed before comparing, and a null stored sign counts as empty,
        // so an untouched blank sign is not an edit. Location is only counted through changed.
        return nicknameView.getText().toString().trim().equals(detailResponse.user.nickname) &&
                avatarFile == null &&
                !changed&&!photoLayout.isChanged()&&signView.getText().toString().trim().equals(detailResponse.user.signStr==null?"":detailResponse.user.signStr);
    }

    @Override
    public void onBackPressed() {
        DensityUtil.hideKeyboard(this);
        // Discarding edits needs confirmation: the first button leaves through the superclass back
        // handling, and the second only dismisses the dialog and keeps the form.
        if (isUnchanged()) {
            super.onBackPressed();
        } else {
            DialogHelper.showWanyaAlertDialog(this, false, null, "放弃对资料的修改？",
                    "放弃", "继续编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This calls the superclass handler directly; calling onBackPressed
                            // here would re-enter this override and show the dialog again while
                            // edits remain.
                            com.zenmelin.wanya.module.usercenter.UserDetailEditActivity.super.onBackPressed();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }


    private void showSexPicker() {
        // The picker starts at the code of the stored sex, and the chosen index is used as a
        // position in Gender.values(), so the picker's options must follow the enum's order.
        PickerUtils.showGenderPicker(activity, Gender.fromCode(detailResponse.user.sex).getCode(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Gender gender = Gender.values()[options1];
                sexView.setText(gender.getPickerViewText());
                // The comparison is against the stored value, but |= keeps changed true once it is
                // set, even if a later pick restores the original.
                changed |= detailResponse.user.sex != gender.getCode();
                sex = gender.getCode();
            }
        });
    }

    private void showOftenPicker() {
        PickerUtils.showOftenTimePicker(activity, detailResponse.user.oftenStart, detailResponse.user.oftenEnd, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                oftenView.setText(((UploadContract.View2) presenter).formatRange(options1, options2));
                // options1 and options2 are the picked start and end, and either one differing
                // from the stored range marks an edit.
                changed |= detailResponse.user.oftenStart != options1 || detailResponse.user.oftenEnd != options2;
                oftenStart = options1;
                oftenEnd = options2;
            }
        });
    }

    private void showBirthdayPicker(View v) {
        PickerUtils.showBirthdayPicker(activity, detailResponse.user.birthday, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ageView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
                // The picked date is compared in milliseconds with the stored birthday, which is
                // the 18-years-back default from initData when none was stored.
                changed |= detailResponse.user.birthday != date.getTime();
                birthday = date.getTime();
            }
        });
    }

    /**
     * Called through openAlbumWithPermissionCheck so storage and camera permissions are checked
     * first. It picks a single image (cropped afterwards) and uses the package-based "provider" key
     * for file access.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void openAlbum(int requestCode) {
        AlbumPicker.create().count(1).authority(AppHelper.buildPackageKey(this, "provider"))
                .build().start(this, requestCode);
    }

    /**
     * 需要向用户解释权限用途时调用。
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void showRationale(final PermissionRequest request) {
        // The dialog has only a confirm button. It calls request.proceed() and then closes.
        DialogHelper.showWanyaConfirmDialog(this,
                "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 当用户拒绝权限或选择不再询问时调用
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void onPermissionDenied() {
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the form stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            // Both select branches take the first path in "select_result" and pass it to the crop
            // screen under the matching crop code; an empty or missing list shows a retry toast.
            if (requestCode == REQUEST_SELECT_AVATAR) {
                List<String> result = data.getStringArrayListExtra("select_result");
                if (result != null && result.size() > 0) {
                    CropImageActivity.start(this, result.get(0), REQUEST_CROP_AVATAR);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == REQUEST_SELECT_BG) {
                List<String> result = data.getStringArrayListExtra("select_result");
                if (result != null && result.size() > 0) {
                    CropImageActivity.start(this, result.get(0), REQUEST_CROP_BG);
                } else {
                    showToast("图像获取失败，请重试");
                }
            } else if (requestCode == REQUEST_CROP_AVATAR) {
                // The cropped file becomes avatarFile only if it exists on disk, and nothing is
                // uploaded until submit.
                String path = data.getStringExtra("crop_result");
                File file = new File(path);
                if (!file.exists()) {
                    showToast("图像获取失败");
                } else {
                    avatarFile = file;
                }
            } else if (requestCode == REQUEST_CROP_BG) {
                String path = data.getStringExtra("crop_result");
                File file = new File(path);
                if (!file.exists()) {
                    showToast("图像获取失败");
                } else {
                    // Background crops are uploaded at once, and onUploaded clears this loading
                    // indicator.
                    showLoading("图像处理中...");
                    ((UploadContract.View2) presenter).uploadFile(detailResponse.user.id, file);
                }
            } else if (requestCode == REQUEST_NICK) {
                // Only the views change here; isUnchanged and submit read the new nickname and
                // sign back from them.
                String nick = data.getStringExtra("nick");
                nicknameView.setText(nick);
            } else if (requestCode == REQUEST_SIGN) {
                String sign = data.getStringExtra("sign");
                signView.setText(sign);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPhotoMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onPhotoClick(int position, PhotoItem photoItem) {
        // The viewer gets its own copy of the path list and opens at the tapped position.
        List<String> photos = photoLayout.getSortableItemsList();
        if (photos.size() > 0) {
            PhotoViewerActivity.start(activity, new ArrayList<>(photos), position);
        }
    }

    @Override
    public boolean onPhotoDelete(View view, int position) {
        // With one photo or fewer left, the toast warns that deleting would leave no avatar and
        // true is returned; otherwise false is returned.
        if (photoLayout.getSortableItemsList().size() <= 1) {
            showToast("再删就没有头像了哦");
            return true;
        }
        return false;
    }

    @Override
    public void pickImages() {
        // Grid additions use REQUEST_SELECT_BG, so the picked image goes through the background
        // crop and immediate-upload path instead of becoming the avatar.
        UserDetailEditPermissions.requestEditPermissions(this, REQUEST_SELECT_BG);
    }

    @Override
    public void onUploaded(String url, String errMsg) {
        // A null errMsg means success, and the uploaded URL is appended to the grid if the grid is
        // bound; either way the loading indicator is cleared.
        if (errMsg == null) {
            if (photoLayout != null) {
                photoLayout.addItem(PhotoItem.of(url));
            }
        } else {
            showToast(errMsg);
        }
        dismissLoading();
    }

    @Override
    public void onUploadResult(boolean success, String err) {
        dismissLoading();
        // err is shown on success and on failure alike.
        showToast(err);
        if (success) {
            // On success, the new avatar path is posted, or null when only other fields changed.
            // avatarFile is then cleared so it no longer counts as an edit, the chat layer gets
            // the new nickname, and the caller sees RESULT_OK.
            EventBus.getDefault().post(new TextBean(avatarFile != null ? avatarFile.getAbsolutePath() : null));
            avatarFile = null;
            DensityUtil.hideKeyboard(this);
            ChatManager.getInstance().getImManager().setCurrentUserName(nicknameView.getText().toString());
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results go to UserDetailEditPermissions before the default handling runs.
        UserDetailEditPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void start(Activity activity, UserResponse.DetailResponse detailResponse) {
        Intent intent = new Intent(activity, UserDetailEditActivity.class);
        intent.putExtra("detail", detailResponse);
        // The screen is started for a result with request code 1001, and the caller receives
        // RESULT_OK after a successful save.
        activity.startActivityForResult(intent, 1001);
    }
}
