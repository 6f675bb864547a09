/*
 * Shows the voice room's mic queue as a list, with one action button whose label and posted event
 * depend on the viewer's role: room owner, already seated, queued, or not queued. initViews builds
 * the list over a private copy of the queue and calls refreshButtons, which stores the chosen
 * action in actionType. The button's click listener maps that number to a MicActionEvent code and
 * posts it on the default EventBus. onMicrophoneManage lets the host feed in queue changes; it
 * edits the copy, notifies the adapter and recomputes the button. Row buttons post seat or remove
 * events for the tapped user.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.MicActionEvent;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.VoiceRoomSortMikeAdapter;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceLiveSortMikeDialog extends CompatDialog {

    /**
     * Held weakly so the open dialog does not keep the activity reachable. refreshButtons reads
     * seat state only while the activity is still there.
     */
    private WeakReference<VoiceRoomMainActivity> activityRef;

    /**
     * Copy of the list given to the constructor, so edits made here leave the caller's list
     * untouched. The adapter is built over this list and is notified after each edit.
     */
    private ArrayList<Live.User> sortList;
    private BaseQuickAdapter<Live.User, BaseViewHolder> adapter;

    private RecyclerView recyclerView;
    private TextView indexText;
    private TextView statusLabel;
    private TextView okButton;
    /**
     * Action chosen by refreshButtons for okButton: 0 closes the queue, 1 opens it, 2 joins and 3
     * cancels. When the viewer is seated it keeps its previous value, because the button is hidden
     * then.
     */
    private int actionType;
    /**
     * Last known seat state of the viewer. It keeps the previous refresh's value if the activity
     * has already been collected.
     */
    private boolean onMike;

    public VoiceLiveSortMikeDialog(VoiceRoomMainActivity context, List<Live.User> sortList) {
        super(context);
        this.activityRef = new WeakReference<>(context);
        this.sortList = new ArrayList<>(sortList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_live_sort_mike;
    }

    @Override
    protected void initViews(View contentView) {
        recyclerView = (RecyclerView) findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoiceRoomSortMikeAdapter(sortList);
        recyclerView.setAdapter(adapter);
        // The adapter shows this layout whenever the queue has no entries.
        adapter.setEmptyView(R.layout.layout_empty_sortmike_view, recyclerView);

        indexText = (TextView) findViewById(R.id.text);
        statusLabel = (TextView) findViewById(R.id.label);
        okButton = (TextView) findViewById(R.id.btn_ok);
        // Must come after the three findViewById calls, since refreshButtons writes to all of
        // those views.
        refreshButtons();
    }

    /**
     * 刷新按钮文字
     */
    private void refreshButtons() {
        // Owner branch: the button toggles queueing. It reads "close" with actionType 0 when
        // VoiceRoomManager reports the queue active, and "open" with actionType 1 otherwise.
        if (VoiceRoomManager.getInstance().isRoomOwner()) {
            indexText.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(VoiceRoomManager.getInstance().isActive() ? "关闭排麦" : "开启排麦");
            statusLabel.setVisibility(View.GONE);
            actionType = VoiceRoomManager.getInstance().isActive() ? 0 : 1;
        } else {
            VoiceRoomMainActivity activity = activityRef.get();
            if (activity != null) {
                // Seat state is taken from activity.resetFollowBusy().isSelfOnSeat().
                onMike = activity.resetFollowBusy().isSelfOnSeat();
            }
            if (onMike) {
                // 已经上麦
                indexText.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.GONE);
                statusLabel.setText("你已在麦上");
                statusLabel.setVisibility(View.VISIBLE);
            } else {
                // Not seated: the viewer's place in the queue decides the action. Not found gives
                // join (actionType 2); found gives cancel (actionType 3).
                int index = findUserIndex(UserManager.getInstance().getUserId());
                if (index == -1) {
                    // 未排麦
                    indexText.setVisibility(View.INVISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("加入排麦");
                    statusLabel.setVisibility(View.GONE);
                    actionType = 2;
                } else {
                    // 排麦
                    indexText.setVisibility(View.VISIBLE);
                    // The index is zero-based, so the first queued user sees order 1.
                    indexText.setText(String.format(Locale.getDefault(), "我的麦序 %d", index + 1));
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("取消排麦");
                    statusLabel.setVisibility(View.GONE);
                    actionType = 3;
                }
            }
        }
    }

    /**
     * Linear search by user id that returns the index of the first match, or -1. If an id appears
     * twice, only the earliest entry counts.
     */
    private int findUserIndex(String userId) {
        int result = -1;
        for (int i = 0; i < sortList.size(); i++) {
            Live.User cur = sortList.get(i);
            if (cur.getUserId().equals(userId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    protected void applyWindowStyle(Dialog target, Window window) {
        super.applyWindowStyle(target, window);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        // Window width is 77% of the screen width; on a 1080-pixel-wide screen, (int)(1080 *
        // 0.77f) gives 831 pixels.
        params.width = (int)(DensityUtil.getScreenWidth(getContext()) * 0.77f);
        window.setAttributes(params);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Row clicks only post events and never edit the list here. The list changes later, when
        // onMicrophoneManage reports the outcome.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_up) {
                    // 上麦
                    Live.User user = (Live.User) adapter.getItem(position);
                    EventBus.getDefault().post(new MicActionEvent(1, user));
                } else if (view.getId() == R.id.btn_remove) {
                    // 撤下
                    Live.User user = (Live.User) adapter.getItem(position);
                    EventBus.getDefault().post(new MicActionEvent(0, user));
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted codes run in reverse of actionType: 0 posts 5, 1 posts 4, 2 posts 3 and 3
                // posts 2.
                switch (actionType) {
                    case 0: {
                        // 关闭排麦
                        EventBus.getDefault().post(new MicActionEvent(5));
                        break;
                    }
                    case 1: {
                        // 开启排麦
                        EventBus.getDefault().post(new MicActionEvent(4));
                        break;
                    }
                    case 2: {
                        // 加入排麦
                        EventBus.getDefault().post(new MicActionEvent(3));
                        break;
                    }
                    case 3: {
                        // 取消排麦
                        EventBus.getDefault().post(new MicActionEvent(2));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing until initViews has set okButton. After that, each call applies the op to the
     * local queue and always ends with refreshButtons.
     */
    public void onMicrophoneManage(Live.SMicrophoneManage manage) {
        if (okButton != null) {
            switch (manage.getOp()) {
                // The target user is appended only if not already queued, so a repeated request
                // does not add a second entry.
                case REQUEST_FOR_ARRANGE: {
                    // 排麦
                    Live.User user = manage.getTargetUser();
                    int index = findUserIndex(user.getUserId());
                    if (index == -1) {
                        sortList.add(user);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Removes from the queue the user found at getToPosition(), if that user is
                // queued.
                case ARRANGE: {
                    Live.User user = manage.getToPosition().getUser();
                    int index = findUserIndex(user.getUserId());
                    if (index != -1) {
                        sortList.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // This case has no break, so it falls through into DELETE_FROM_ARRANGE and the
                // cancelling user is also removed from the list. When that user is the viewer, the
                // dialog is dismissed first.
                case CANCEL_FOR_ARRANGE: {
                    Live.User user = manage.getTargetUser();
                    if (UserManager.getInstance().getUserId().equals(user.getUserId())) {
                        // 自己取消了排麦
                        dismiss();
                    }
                }
                case DELETE_FROM_ARRANGE: {
                    Live.User user = manage.getTargetUser();
                    int index = findUserIndex(user.getUserId());
                    if (index != -1) {
                        sortList.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            // Runs after every op, including ops that match no case, so the button tracks the new
            // queue.
            refreshButtons();
        }
    }
}
