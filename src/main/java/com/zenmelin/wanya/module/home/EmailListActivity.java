/*
 * Shows the user's notification emails in a pull-to-refresh list with a count label, and runs bulk
 * actions on them: mark all read, claim all attachments, and delete read ones. Every change
 * funnels into loadEmails. It reads the local store on open, on resume, on events and after a
 * successful bulk action, and calls syncEmails only on pull-to-refresh. Each async call runs on an
 * IO thread, reports back on the main thread, and is held in one CompositeDisposable that
 * onDestroy disposes. Tapping an email opens its detail dialog.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.text.HtmlCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spanned;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.event.RoomBean;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wanya.module.home.adapter.EmailListAdapter;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.widget.LrsRecyclerView;
import com.zenmelin.wanya.widget.dialog.EmailDetailDialog;
import com.zenmelin.wanya.widget.dialog.EmailListDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmailListActivity extends WanYaBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, EmailListDialog.EmailOptionListener {

    private EmailListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LrsRecyclerView recyclerView;
    private TextView countLabel;

    /**
     * Created in initToolbar; every async call below is added to it.
     */
    private CompositeDisposable disposables;

    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_list;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        disposables = new CompositeDisposable();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The list view id comes from com.zenmelin.app.chat.R, not this module's R.
        recyclerView = (LrsRecyclerView) findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        countLabel = (TextView) findViewById(R.id.labeled);
        adapter = new EmailListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyImage(R.drawable.pic_youjian);
        recyclerView.setEmptyText("没有任何通知邮件哦~");
    }

    private void claimAttachments() {
        disposables.add(EmailManager.getInstance().drawAllAttachments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer i) throws Exception {
                // A count of 0 means nothing was claimed and the list is left as it is; any other
                // value reloads from the local store.
                if (i == 0) {
                    showToast("没有可领取的附件");
                }else {
                    showToast("领取成功");
                    loadEmails(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("一键领取失败");
            }
        }));
    }

    private void readAllEmails() {
        disposables.add(EmailManager.getInstance().markAllRead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer i) throws Exception {
                // Reloads only when at least one email changed, but the done toast shows either
                // way.
                if (i != 0) {
                    loadEmails(true);
                }
                showToast("已读取完毕");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("一键读取失败");
            }
        }));
    }

    private void confirmDeleteRead() {
        // Uses the cached count, the same number shown in the label, to skip the confirmation when
        // it is 0.
        if (EmailManager.getInstance().getCachedCount() == 0) {
            showToast("没有可删除的邮件");
        }else {
            // Deletion starts only from the positive button; both buttons close the dialog first.
            DialogHelper.showCommonAlertDialog(activity, true, "提示", "您需要删除所有已读邮件吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteReadEmails();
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

    @Override
    protected void initViews() {

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        // The activity implements EmailListDialog.EmailOptionListener, and onOptionSelected
        // handles the option codes from this sheet.
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailListDialog dialog = EmailListDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "bottom");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the local store every time the screen returns to the foreground.
        loadEmails(true);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void loadEmails(boolean fromCache) {
        // fromCache true reads local emails; false calls syncEmails(true), which only
        // pull-to-refresh does. A null source returns early without touching the spinner.
        Flowable<List<AppEmail>> observable = fromCache ? EmailManager.getInstance().loadLocalEmails() : EmailManager.getInstance().syncEmails(true);
        if (observable == null) {
            return;
        }
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppEmail>>() {
            @Override
            public void accept(List<AppEmail> appEmails) throws Exception {
                adapter.setNewData(appEmails);
                refreshLayout.setRefreshing(false);
                // The label shows EmailManager's cached count at delivery time, not
                // appEmails.size(); for example, 3 fills the label_email_list placeholder, and the
                // text is parsed as HTML with flag 0 (legacy mode).
                int count = EmailManager.getInstance().getCachedCount();
                Spanned spanned = HtmlCompat.fromHtml(getString(R.string.label_email_list, String.valueOf(count)), 0);
                countLabel.setText(spanned);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the current list stays and only the spinner stops.
                refreshLayout.setRefreshing(false);
            }
        }));
    }

    @Override
    protected void initData() {
        // Opening the list consumes the new-mail flag that keeps the main badge on.
        ProfileStorageUtil.setUserHasNewEmail(false);
        loadEmails(true);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EmailListActivity.class));
    }

    private void deleteReadEmails() {
        disposables.add(EmailManager.getInstance().deleteReadEmails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer i) throws Exception {
                // A count of 0 means there was nothing to delete; otherwise the list reloads to
                // drop the removed rows.
                if (i == 0) {
                    showToast("没有可删除的邮件");
                }else {
                    showToast("删除成功");
                    loadEmails(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("一键删除失败");
            }
        }));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onRefresh() {
        loadEmails(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        // Takes the item from the callback's adapter argument and opens its detail dialog.
        AppEmail email = (AppEmail) adapter1.getItem(position);
        EmailDetailDialog dialog = new EmailDetailDialog(activity, email);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailStateUpdateEvent(RoomBean event) {
        // Any RoomBean event triggers a local reload on the main thread; the event's contents are
        // not read.
        loadEmails(true);
    }

    @Override
    public void onOptionSelected(int option) {
        // Option codes: 0 marks all read, 1 claims all attachments, 2 asks before deleting read
        // emails; any other value is ignored.
        if (option == 0) {
            readAllEmails();
        }else if (option == 1) {
            claimAttachments();
        }else if (option == 2) {
            confirmDeleteRead();
        }
    }
}
