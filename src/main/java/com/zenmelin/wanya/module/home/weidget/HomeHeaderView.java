/*
 * Profile header for the home page that shows the user's avatar, nickname and game record (total
 * games, wins, win rate) plus an image banner whose taps open a room or a web page. The banner
 * starts hidden and appears only once setBanners receives entries, and its autoplay follows window
 * attachment. Tapping the avatar opens the user detail screen with avatar and name as shared
 * views, but only after updateUser has stored a user.
 */
package com.zenmelin.wanya.module.home.weidget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.result.BannerResponse;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.basic.bean.UserRecord;
import com.zenmelin.wanya.module.home.model.BannerImageLoader;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.SystemUtils;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeHeaderView extends ConstraintLayout implements View.OnClickListener, OnBannerListener {

    private SimpleAvatarView avatarView;
    private TextView nameView;
    private PlayRecordView totalView;
    private PlayRecordView winView;
    private PlayRecordView winRateView;
    private Banner banner;
    private List<BannerResponse.Banner2> banners;
    /**
     * Set only by updateUser and null until then, which keeps avatar taps inert.
     */
    private User user;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceHelper.getLayoutId("home_header"), this);
        initViews();
    }

    private void initViews() {
        avatarView = (SimpleAvatarView) this.findViewById(ResourceHelper.getViewId("iv_user_avatar"));
        nameView = (TextView) this.findViewById(ResourceHelper.getViewId("tv_user_name"));
        totalView = (PlayRecordView) this.findViewById(ResourceHelper.getViewId("tv_total"));
        winView = (PlayRecordView) this.findViewById(ResourceHelper.getViewId("tv_total_win"));
        winRateView = (PlayRecordView) this.findViewById(ResourceHelper.getViewId("tv_total_win_radio"));
        banner = (Banner) this.findViewById(ResourceHelper.getViewId("banner"));
        // Hidden until setBanners gets a nonempty list.
        banner.setImageLoader(new BannerImageLoader());
        banner.setVisibility(GONE);

        avatarView.setOnClickListener(this);
    }

    /**
     * A null user is ignored, leaving the previous user and the views unchanged.
     */
    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        ImageLoader2.loadAvatar(getContext(), avatarView, user.avatar);
        nameView.setText(user.nickname);
        updateRecord(user);
    }

    /**
     * The path must point to an existing local file or nothing changes; the context is cast to
     * FragmentActivity, so this view must live in one.
     */
    public void setAvatarFile(String url) {
        if (url == null) {
            return;
        }
        File avatar = new File(url);
        if (avatar.exists()) {
            ImageLoader2.loadAvatarFile((FragmentActivity) getContext(), avatarView, avatar);
        }
    }

    /**
     * user must not be null; a missing userStat shows zeros for all three records.
     */
    public void updateRecord(User user) {
        UserRecord userRecord = user.userStat;
        if (userRecord == null) {
            winRateView.setRecordData("0%");
            totalView.setRecordData("0");
            winView.setRecordData("0");
        } else {
            // Total counts wins and losses of both modes, and win counts wins of both modes.
            int total = userRecord.standardWin + userRecord.enterWin + userRecord.standardLost + userRecord.enterLost;
            int win = userRecord.standardWin + userRecord.enterWin;
            totalView.setRecordData(String.valueOf(total));
            winView.setRecordData(String.valueOf(win));
            // Zero games show 0% directly instead of dividing by zero.
            if (total == 0) {
                winRateView.setRecordData("0%");
            } else {
                // Rounded up: 1 win of 3 games gives 33.33, shown as 34%, and 2 of 3 gives 67%.
                winRateView.setRecordData(String.format(Locale.getDefault(), "%d%%", (int) Math.ceil(win * 1.0f / total * 100)));
            }
        }
    }

    /**
     * An empty list hides and stops the banner but leaves the stored banners as they were; a
     * nonempty list is stored, its image URLs are passed in order so banner positions match list
     * indexes, and this view becomes the click listener.
     */
    public void setBanners(List<BannerResponse.Banner2> banners) {
        if (SystemUtils.isEmpty(banners)) {
            banner.setVisibility(GONE);
            banner.stopAutoPlay();
        } else {
            banner.setVisibility(VISIBLE);
            this.banners = banners;

            List<String> imageUrls = new ArrayList<>();
            for (BannerResponse.Banner2 item : banners) {
                imageUrls.add(item.imageUrl);
            }
            banner.update(imageUrls);
            banner.setOnBannerListener(this);
        }
    }

    /**
     * Start and stop act only once banners have been stored.
     */
    public void stopBanner() {
        if (!SystemUtils.isEmpty(banners)) {
            banner.stopAutoPlay();
        }
    }

    public void startBanner() {
        if (!SystemUtils.isEmpty(banners)) {
            banner.startAutoPlay();
        }
    }

    /**
     * Autoplay resumes on attach and halts on detach, so a banner that is off screen does not keep
     * cycling.
     */
    @Override
    protected void onAttachedToWindow() {
        startBanner();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBanner();
        super.onDetachedFromWindow();
    }

    /**
     * position indexes banners, which has the same order as the URLs handed to the banner.
     */
    @Override
    public void OnBannerClick(int position) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        BannerResponse.Banner2 bannerItem = banners.get(position);
        if (bannerItem == null) {
            return;
        }
        // Switching on a null type would throw NullPointerException, so every banner needs a type;
        // "none" and unknown types do nothing.
        switch (bannerItem.type) {
            case "room":
                // A room banner posts a MessageInfo only when it has a room number and is marked
                // open; otherwise a centered toast is shown.
                if (!TextUtils.isEmpty(bannerItem.roomNo) && bannerItem.open) {
                    EventBus.getDefault().post(new MessageInfo(bannerItem.roomNo, "", 1));
                } else {
                    ToastUtils.showCenter("房间不存在");
                }
                break;
            case "web":
                // A web banner opens WebViewActivity with a fixed title and the banner's link.
                WebViewActivity.start(getContext(), "详情", bannerItem.linkUrl);
                break;
            case "none":
            default:
                break;
        }
    }

    /**
     * The context is cast to FragmentActivity for the transition, and nothing happens before
     * updateUser has stored a user.
     */
    @Override
    public void onClick(View v) {
        if (user != null) {
            ChatOne one = new ChatOne(user.avatar, user.nickname, user.id);
            TransitionUtil.openUserDetailFromContext((FragmentActivity) getContext(), one, avatarView, nameView);
        }
    }
}
