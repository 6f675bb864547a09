/*
 * Screen that hosts the online-friend invite list for a room and shares invite images. start
 * passes the room number, nickname and password as extras, handleIntent reads them back, and
 * initData adds InviteOnlineFriendFragment with those values into contentView. With EventBus in
 * use, each MediaItem event arriving on the main thread either starts a download or opens a share
 * dialog. That dialog sends the image through the Umeng share SDK to QQ, Qzone, WeChat or WeChat
 * Moments, and the UMShareListener methods report the outcome as toasts.
 */
package com.zenmelin.wanya.module.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.MediaItem;
import com.zenmelin.wanya.module.basic.LrsCommonMVCActivity;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteOnlineFriendActivity extends LrsCommonMVCActivity implements UMShareListener {

    private Bundle extras;
    private String roomNo;
    private String nickname;
    private String password;

    /**
     * Any of the three strings may be null; they are forwarded unchanged to the fragment.
     */
    public static void start(Context context, String roomNo, String nickname, String password) {
        Intent intent = new Intent(context, InviteOnlineFriendActivity.class);
        intent.putExtra("roomNo", roomNo);
        intent.putExtra("nickname", nickname);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        extras = savedInstanceState;
        return super.initWindow(savedInstanceState);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        // A null intent leaves all three fields null.
        if (intent != null) {
            roomNo = intent.getStringExtra("roomNo");
            nickname = intent.getStringExtra("nickname");
            password = intent.getStringExtra("password");
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitleWithBackIcon("邀请在线好友", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceHelper.getLayoutId("layout_content");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // On recreation the fragment manager restores the tagged fragment by itself, so the tag
        // check stops a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentByTag("inviteOnline") == null) {
            InviteOnlineFriendFragment fragment = InviteOnlineFriendFragment.newInstance(roomNo, nickname, password, false);
            getSupportFragmentManager().beginTransaction().add(ResourceHelper.getViewId("contentView"), fragment, "inviteOnline").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the activity result forwarded here to deliver the outcome of a share back to
        // this listener.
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
    public void onShareObtainEvent(final MediaItem item) {
        // Events that arrive when there is no activity, or after it started finishing, are
        // ignored, so no dialog is shown on a dying window.
        if (activity != null && !activity.isFinishing()) {
            // The loading indicator is cleared first, so it goes away on every outcome: a disabled
            // item, a download, a share or missing content.
            dismissLoading();
            if (!item.isEnabled()) {
                // A disabled item means no share content was obtained, so only the failure toast
                // shows.
                showToast("获取分享内容失败");
                return;
            }
            // A selected item starts the download through ShareService instead of sharing.
            if (item.isSelected()) {
                ShareService.startDownload(activity);
            } else {
                // Sharing needs source, its shareInfo and image path. If any of them is missing, the
                // failure toast shows instead.
                if (item.source != null && item.source.shareInfo != null && item.source.path != null) {
                    // The image is loaded from path as a file, scaled and compressed to JPEG,
                    // and given the launcher icon as its thumbnail.
                    final UMImage shareImage = new UMImage(activity, new File(item.source.path));
                    final UMImage thumb = new UMImage(activity, R.drawable.ic_launcher);
                    shareImage.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImage.compressFormat = Bitmap.CompressFormat.JPEG;
                    shareImage.setThumb(thumb);
                    // The click listener is set after show. Each platform button builds its own
                    // ShareAction with the same image, and clicks on other views are ignored.
                    final ShareDialog shareDialog = ShareDialog.newEmptyInstance();
                    shareDialog.show(getSupportFragmentManager(), "share_dialog");
                    shareDialog.setOnActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.qq_share:
                                    // Each share reports back through this activity's
                                    // UMShareListener methods.
                                    new ShareAction(InviteOnlineFriendActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                        .withMedia(shareImage)
                                        .setCallback(InviteOnlineFriendActivity.this)
                                        .share();
                                    break;
                                case R.id.qq_zone_share:
                                    new ShareAction(InviteOnlineFriendActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                        .withMedia(shareImage)
                                        .setCallback(InviteOnlineFriendActivity.this)
                                        .share();
                                    break;
                                case R.id.weixin_share:
                                    new ShareAction(InviteOnlineFriendActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(shareImage)
                                        .setCallback(InviteOnlineFriendActivity.this)
                                        .share();
                                    break;
                                case R.id.pengyouquan_share:
                                    new ShareAction(InviteOnlineFriendActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(shareImage)
                                        .setCallback(InviteOnlineFriendActivity.this)
                                        .share();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    showToast("获取分享内容失败");
                }
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The toasts say the share succeeded here, failed on error and was cancelled on cancel.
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
