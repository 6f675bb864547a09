/*
 * Turns a server snapshot of today's tasks into list rows, lets the user claim a finished task's
 * reward, and replaces the snapshot when the task set is refreshed. showTasks is the only place
 * that turns data into rows and the refresh button's text and state; it runs once in initData and
 * again after each successful refresh. A claim only redraws the tapped row. Both requests run on
 * the io scheduler, deliver on the main thread, pass any reward loot to AppHelper.applyUpdates and
 * are held in one CompositeDisposable that is cleared on dismiss, so replies after that are
 * dropped.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.RankBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.LootResponse;
import com.zenmelin.wanya.http.result.MissionResponse;
import com.zenmelin.wanya.module.home.adapter.TaskListAdapter;
import com.zenmelin.wanya.module.store.StoreCache;
import com.zenmelin.wanya.module.store.model.StoreRewardItem;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日任务: today's tasks (ApiService.getTaskList) with their progress. A finished task's reward is
 * taken with receiveTask, and the task set can be swapped with refreshTask while refreshes are
 * left. Texts, rewards and targets come from the task config in StoreCache (assets/mission.json).
 */
public class DayTaskDialog extends CompatDialog {
    /**
     * May be null; showTasks then shows an empty list and a disabled refresh button. Replaced
     * wholesale after a successful refresh.
     */
    private MissionResponse.MissionRefresh data;
    private TaskListAdapter adapter;
    private TextView refreshButton;
    /**
     * clear() rather than dispose() in onDismiss keeps this usable, so requests can still be added
     * if the same dialog is shown again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only stores the snapshot; initListeners uses adapter and refreshButton, so it depends on
     * initViews having run first.
     */
    public DayTaskDialog(Context context, MissionResponse.MissionRefresh data) {
        super(context);
        this.data = data;
    }

    public static DayTaskDialog showDialog(Activity activity, MissionResponse.MissionRefresh data) {
        DayTaskDialog dialog = new DayTaskDialog(activity, data);
        dialog.show();
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_day_task;
    }

    @Override
    protected void initViews(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        refreshButton = (TextView) contentView.findViewById(R.id.btn_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showTasks();
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child view that TaskListAdapter registers for clicks starts a claim; the
                // position is kept so only that row is redrawn afterwards.
                receive((StoreRewardItem) adapter.getItem(position), position);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Pairs each of today's tasks with its config by id; tasks missing from the config are left out.
     */
    private void showTasks() {
        List<StoreRewardItem> items = new ArrayList<>();
        // Each guard covers a part of the snapshot that may be absent; any missing part gives an
        // empty list.
        if (data != null && data.repo != null && data.repo.missions != null) {
            for (MissionResponse.Mission mission : data.repo.missions) {
                // Takes the first config entry with a matching id, so rows follow the order of the
                // missions, not of the config. The config objects themselves receive the amount
                // and accepted flag and go into the list. Example: missions 3 and 7 with config
                // ids 1, 3 and 5 give one row, for id 3.
                for (StoreRewardItem item : StoreCache.getInstance().getRewards()) {
                    if (item.getId() == mission.missionId) {
                        item.setAmount(mission.amount);
                        item.setAccepted(mission.accepted);
                        items.add(item);
                        break;
                    }
                }
            }
            // Reports every mission in the snapshot, matched or not, and runs again after each
            // refresh.
            EventTracker.reportTaskExposure(data.repo.missions);
        }
        adapter.setNewData(items);
        // freshTimes is the number of refreshes left; a missing snapshot counts as 0, which
        // disables the button below.
        int times = data != null && data.repo != null ? data.repo.freshTimes : 0;
        refreshButton.setText("刷新任务（剩余" + times + "次）");
        refreshButton.setEnabled(times > 0);
    }

    private void receive(final StoreRewardItem item, final int position) {
        // getItem can return null for a position outside the list, so there is nothing to claim.
        if (item == null) {
            return;
        }
        disposables.add(RetrofitClient.api().receiveTask(String.valueOf(item.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<LootResponse.LootList>>() {
                    @Override
                    public void accept(ApiResponse<LootResponse.LootList> response) throws Exception {
                        // On success the row is marked claimed locally without reloading the list;
                        // the position captured at tap time picks the row to redraw.
                        if (response.isSuccess()) {
                            if (response.data != null) {
                                AppHelper.applyUpdates(response.data.loots);
                            }
                            item.setAccepted(true);
                            adapter.notifyItemChanged(position);
                            ToastUtils.showCenter("领取成功");
                            // The home task dot is checked again
                            EventBus.getDefault().post(new RankBean());
                        } else {
                            // A request that reaches the server but is refused shows the server's
                            // own message.
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors end up here and only show a toast; the row
                        // stays unclaimed.
                        ToastUtils.showCenter("领取失败");
                    }
                }));
    }

    private void refresh() {
        disposables.add(RetrofitClient.api().refreshTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<MissionResponse.MissionRefresh>>() {
                    @Override
                    public void accept(ApiResponse<MissionResponse.MissionRefresh> response) throws Exception {
                        // A failed or empty reply leaves the current snapshot and rows untouched.
                        if (response.isSuccess() && response.data != null) {
                            data = response.data;
                            if (data.loot != null) {
                                // The refresh reply carries at most one loot, so it is wrapped in
                                // a list to fit applyUpdates.
                                List<com.zenmelin.wanya.http.result.Loot> loots = new ArrayList<>();
                                loots.add(data.loot);
                                AppHelper.applyUpdates(loots);
                            }
                            // Redraws all rows and the refresh count from the new snapshot.
                            showTasks();
                        } else {
                            ToastUtils.showCenter(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showCenter("刷新失败");
                    }
                }));
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        disposables.clear();
    }
}
