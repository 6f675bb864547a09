/*
 * Shows online room users with avatar, nickname, gender tag and head decoration. It then decides
 * which action buttons and labels appear from three things: the listType and roomRole given to the
 * constructor, the row user's status and mic state, and the current user read once from
 * UserManager. Each branch sets visibility explicitly because a recycled row still carries the
 * previous row's state. Mic, kick and add-admin taps reach the host through the adapter's
 * child-click listener.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;

import de.hdodenhof.circleimageview.CircleImageView;

public class OnlineUserListAdapter extends BaseQuickAdapter<Live.User, BaseViewHolder> {

    /**
     * 1 selects the room online list with mic and kick controls, and 2 selects the add-admin list.
     * Any other value leaves every button's visibility untouched.
     */
    private int listType;
    /**
     * The viewer's role, with 1 for the room owner and 2 for an admin. Other values get no mic or
     * kick controls.
     */
    private int roomRole;
    /**
     * Read once here and used only to let an admin manage the mic on their own row.
     */
    private User currentUser;

    @Override
    protected void convert(BaseViewHolder helper, Live.User onlineUser) {
        bindOnlineUser(helper, onlineUser);
    }

    public OnlineUserListAdapter(int listType, int roomRole) {
        super(R.layout.layout_item_online);
        this.listType = listType;
        this.roomRole = roomRole;
        currentUser = UserManager.getInstance().getUser();
    }

    /**
     * 在线玩家列表
     */
    protected void bindOnlineUser(BaseViewHolder holder, Live.User user) {
        CircleImageView imageView = holder.getView(R.id.avatar);
        holder.setText(R.id.nickname, user.getNickName()); // 昵称
        ImageLoader2.loadImage(mContext, imageView, user.getAvatar()); // 头像
        TextView nicknameTv = holder.getView(R.id.nickname);
        // 按钮
        TextView operateTv = holder.getView(R.id.mike_operate_tv); // 上下麦
        TextView kickTv = holder.getView(R.id.kick_out_tv); // 踢
        TextView addTv = holder.getView(R.id.add_admin_tv); // 加为管理
        TextView statusTv = holder.getView(R.id.status_tv); // 是否在麦上
        TextView roleTv = holder.getView(R.id.role_tv); // 角色
        // 头饰
        ImageView decorationHeadImg = holder.getView(R.id.decoration_head_iv);
        ImageLoader2.loadImageSized(mContext, decorationHeadImg, user.getHead());
        // listType 1: 房间在线列表  2： 非管理员非房主列表
        if (listType == 1) { // 房间成员Tv
            operateTv.setVisibility(View.VISIBLE);
            kickTv.setVisibility(View.VISIBLE);
            addTv.setVisibility(View.GONE);
            statusTv.setVisibility(View.VISIBLE);
            roleTv.setVisibility(View.VISIBLE);
            // Both owners and admins get the mic and kick buttons on a member's row, and the role
            // tag stays hidden.
            if (user.getUserStatus() == Defined.LiveUserStatus.MEMBER) { // 成员
                roleTv.setVisibility(View.GONE);
                // 上下麦是房主和管理员都能操作  踢是对成员操作
                if (roomRole == 1 || roomRole == 2) {
                    // The mic button's label follows the user's current mic state, and both
                    // buttons stay visible either way.
                    if (user.getMicrophone()) { // 在麦上
                        operateTv.setText("\u4e0b\u9ea6");
                        operateTv.setVisibility(View.VISIBLE);
                        kickTv.setVisibility(View.VISIBLE);
                    } else {
                        operateTv.setText("\u4e0a\u9ea6");
                        operateTv.setVisibility(View.VISIBLE);
                        kickTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    operateTv.setVisibility(View.GONE);
                    kickTv.setVisibility(View.GONE);
                }

            } else if (user.getUserStatus() == Defined.LiveUserStatus.MANAGER) { // 管理
                roleTv.setVisibility(View.VISIBLE);
                roleTv.setText("\u7ba1\u7406");
                roleTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_user_gender_boy));
                // 上下麦是房主对所有 管理或其他管理 对自己
                if (roomRole == 1) { // 房主
                    if (user.getMicrophone()) { // 在麦上
                        operateTv.setText("\u4e0b\u9ea6");
                        operateTv.setVisibility(View.VISIBLE);
                        kickTv.setVisibility(View.VISIBLE);
                    } else {
                        operateTv.setText("\u4e0a\u9ea6");
                        operateTv.setVisibility(View.VISIBLE);
                        kickTv.setVisibility(View.VISIBLE);
                    }
                } else if (roomRole == 2) { // 管理
                    // An admin sees only the mic button on their own row and never a kick button.
                    // Rows of other admins show no controls for an admin viewer.
                    if (user.getUserId().equals(currentUser.id)) {
                        if (user.getMicrophone()) { // 在麦上
                            operateTv.setText("\u4e0b\u9ea6");
                            operateTv.setVisibility(View.VISIBLE);
                            kickTv.setVisibility(View.GONE);
                        } else {
                            operateTv.setText("\u4e0a\u9ea6");
                            operateTv.setVisibility(View.VISIBLE);
                            kickTv.setVisibility(View.GONE);
                        }
                    } else {
                        operateTv.setVisibility(View.GONE);
                        kickTv.setVisibility(View.GONE);
                    }
                } else {
                    operateTv.setVisibility(View.GONE);
                    kickTv.setVisibility(View.GONE);
                }

            } else { // 房主
                roleTv.setVisibility(View.VISIBLE);
                roleTv.setText("\u623f\u4e3b");
                roleTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_user_status_yellow));
                // 房主对自己做的操作
                kickTv.setVisibility(View.GONE);
                operateTv.setVisibility(View.GONE);
            }

            // 是否在麦上
            if (user.getMicrophone()) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText("\u9ea6\u4e0a");
            } else {
                statusTv.setVisibility(View.GONE);
            }
        } else if (listType == 2) { // 非管理Tv
            // The add-admin list never shows the mic, kick or mic-status views.
            operateTv.setVisibility(View.GONE);
            kickTv.setVisibility(View.GONE);

            // Existing admins get the admin tag in place of the add button, so this list offers no
            // way to add them a second time.
            if (user.getUserStatus() == Defined.LiveUserStatus.MANAGER) { // 管理
                addTv.setVisibility(View.GONE);
                roleTv.setVisibility(View.VISIBLE);
                roleTv.setText("\u7ba1\u7406");
                roleTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_user_gender_boy));
            } else {
                addTv.setVisibility(View.VISIBLE);
                roleTv.setVisibility(View.GONE);
            }
            statusTv.setVisibility(View.GONE);
        }

        // 点击事件
        holder.addOnClickListener(R.id.mike_operate_tv); // 上下麦
        // The click ids are registered even for hidden views; GONE views receive no taps, so only
        // the buttons shown reach the listener.
        holder.addOnClickListener(R.id.kick_out_tv); // 踢
        holder.addOnClickListener(R.id.add_admin_tv); // 加为管理
        // The gender tag goes at the nickname's right end: sex 0 is tag_boy, 1 is tag_girl, and
        // anything else is tag_sexless.
        nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, // 性别
                mContext.getResources().getDrawable(user.getSex() == 0 ? R.drawable.tag_boy
                        : user.getSex() == 1 ? R.drawable.tag_girl
                        : R.drawable.tag_sexless), null);
    }
}
