/*
 * Screen where a user submits an inviter's user id and shares an invite image. The confirm button
 * posts the id through the API on an io thread and handles the response on the main thread. Its
 * subscription is kept in a CompositeDisposable that is cleared on destroy. The share button shows
 * a loading state and starts ShareService. A MediaItem event arriving over EventBus then either
 * starts a download or opens a ShareDialog whose buttons share the image to one of four platforms.
 * The activity itself is the UMShareListener that toasts each share outcome.
 */
package com.zenmelin.wanya.module.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.MediaItem;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.InviterBody;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterInviteActivity extends WanYaBaseActivity implements View.OnClickListener, UMShareListener{

    public static void start(Context context){
        context.startActivity(new Intent(context, RegisterInviteActivity.class));
    }

    private Button sureButton;
    private EditText inputView;
    private TextView shareInviteButton;

    /**
     * Created lazily, on the first submit click or the first share event. It can still be null in
     * onDestroy, which is why that method checks it.
     */
    private CompositeDisposable disposables;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Views are found by resource name through ResourceHelper, and onClick compares clicked
        // ids against the same names. Renaming an id in the layout means changing both places.
        sureButton = (Button)findViewById(ResourceHelper.getId("btn_sure"));
        inputView = (EditText)findViewById(ResourceHelper.getId("inputView"));
        shareInviteButton = (TextView)findViewById(ResourceHelper.getId("share_invite_code_btn"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_register_invite;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DensityUtil.showSoftInput(this, inputView);
    }

    @Override
    protected void initViews() {
        sureButton.setOnClickListener(this);
        shareInviteButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId("btn_sure")){
            if(disposables == null) disposables = new CompositeDisposable();
            String uid = inputView.getText().toString();
            // An empty field shows a toast and sends nothing. Text made only of spaces is not
            // empty, so it is sent as it is.
            if(TextUtils.isEmpty(uid)){
                showToast("请输入用户id");
            }else{
                showLoading("正在提交...");
                // The request runs on the io scheduler, and both callbacks run on the main thread
                // because they touch views and the loading dialog. Adding the subscription to
                // disposables lets onDestroy cancel a request that is still running.
                disposables.add(RetrofitClient.api().sendInviteCode(new InviterBody(uid))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<Object>>() {
                            @Override
                            public void accept(ApiResponse<Object> response) throws Exception {
                                if(response.isSuccess()){
                                    ToastUtils.showCenterAt(null, "提交成功!");
                                    // The field is emptied only on success. A failed response
                                    // keeps the typed id and toasts the server's message.
                                    inputView.setText("");
                                }else{
                                    ToastUtils.showCenterAt(null, response.msg);
                                }
                                // The loading shown before the request is dismissed on each
                                // outcome: success, a failed response, or a thrown error.
                                dismissLoading();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.showCenterAt(null, "提交失败");
                                dismissLoading();
                            }
                        }));
            }
        }else if(v.getId() == ResourceHelper.getId("share_invite_code_btn")){
            // This loading stays up until onShareObtainEvent dismisses it when a MediaItem event
            // arrives.
            showLoading("正在处理...");
            ShareService.startShare("lrs", activity, "", "", UserManager.getInstance().getUserId(), "zenmelin", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(disposables != null) disposables.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI, so the share SDK receives the results
        // of shares started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareObtainEvent(final MediaItem mediaItem){
        // Events that arrive while the screen is finishing are dropped before the loading is
        // dismissed.
        if (activity == null || activity.isFinishing()) return;
        dismissLoading();

        if (disposables == null) disposables = new CompositeDisposable();

        // A disabled item ends the flow with an error toast before the selected flag is read.
        if (!mediaItem.isEnabled()){
            showToast("获取分享内容失败");
            return;
        }

        // A selected item starts a download instead of opening the share dialog.
        if (mediaItem.isSelected()){

            ShareService.startDownload(activity);

        }else{
            // A missing source or image path ends the flow with a toast. The image itself is read
            // from path.
            if (mediaItem.source == null || mediaItem.source.path == null) {
                showToast("获取分享内容失败");
                return;
            }

            final UMImage shareImage = new UMImage(this, new File(mediaItem.source.path));
            UMImage thumbImage = new UMImage(this, R.drawable.ic_launcher);
            // The image is scaled when compressed and encoded as JPEG, with the launcher icon as
            // its thumbnail.
            shareImage.compressStyle = UMImage.CompressStyle.SCALE;
            shareImage.compressFormat = Bitmap.CompressFormat.JPEG;
            shareImage.setThumb(thumbImage);

            // shareImage is final because the anonymous listener below captures it, so every
            // platform button shares that one image object.
            final ShareDialog shareDialog = ShareDialog.newEmptyInstance();
            shareDialog.show(getSupportFragmentManager(), "share_dialog");
            shareDialog.setOnActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the four buttons builds a fresh ShareAction for its platform, with
                    // this activity as the callback. Any other view id does nothing.
                    switch (v.getId()){
                        case R.id.weixin_share:
                            new ShareAction(RegisterInviteActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(shareImage)
                                    .setCallback(RegisterInviteActivity.this)
                                    .share();
                            break;

                        case R.id.pengyouquan_share:
                            new ShareAction(RegisterInviteActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(shareImage)
                                    .setCallback(RegisterInviteActivity.this)
                                    .share();
                            break;

                        case R.id.qq_share:
                            new ShareAction(RegisterInviteActivity.this)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(shareImage)
                                    .setCallback(RegisterInviteActivity.this)
                                    .share();
                            break;

                        case R.id.qq_zone_share:
                            new ShareAction(RegisterInviteActivity.this)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(shareImage)
                                    .setCallback(RegisterInviteActivity.this)
                                    .share();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // onResult, onError and onCancel each show a centered toast for the outcome, while onStart
        // does nothing.
        ToastUtils.showCenter("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showCenter("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showCenter("取消分享");
    }
}
