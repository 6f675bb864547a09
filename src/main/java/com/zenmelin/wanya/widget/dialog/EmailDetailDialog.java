/*
 * Builds a mail view from an AppEmail and runs its delete, claim and mark-read actions through
 * EmailManager. Each action runs on the io scheduler and reports back on the main thread.
 * Attachment badges become icon-and-count items appended to a flexbox. Two fixed badge names use
 * local icons, and every other name triggers a goods lookup whose subscription lives in a
 * CompositeDisposable cleared on dismiss. Delete and claim post a RoomBean on the default EventBus
 * only when their result is true, while mark-read always posts it. Every completed path then
 * dismisses the dialog.
 */
package com.zenmelin.wanya.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.RoomBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Shows one mail's title, content and attachment badges. The cancel button deletes the mail. The
 * sure button claims the attachments or marks the mail read.
 */
public class EmailDetailDialog extends CompatDialog implements View.OnClickListener {

    /**
     * The mail shown; onClick sets its emailRead flag in place before passing the same object to
     * updateEmail.
     */
    private final AppEmail email;

    private TextView titleTextView;
    private TextView contentTextView;
    private FlexboxLayout attachmentLayout;
    /**
     * Holds the goods-lookup subscriptions only; the EmailManager subscriptions started in onClick
     * are not added here.
     */
    private CompositeDisposable disposables;
    private View cancelButton;
    private View sureButton;

    public EmailDetailDialog(Context context, AppEmail email) {
        super(context);
        this.email = email;
        this.disposables = new CompositeDisposable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_email_detail;
    }

    @Override
    protected void initViews(View view) {
        // Views are looked up on the dialog, not on the view passed in.
        titleTextView = (TextView) findViewById(R.id.titleView);
        contentTextView = (TextView) findViewById(R.id.contentView);
        attachmentLayout = (FlexboxLayout) findViewById(R.id.flexboxLayout);
        // Lets content longer than the TextView scroll inside it.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelButton = findViewById(R.id.btn_cancel);
        sureButton = findViewById(R.id.btn_sure);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 77% of screen width, truncated; on a 1080px-wide screen, (int)(831.6) gives 831.
        attributes.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.77f);
        window.setAttributes(attributes);
    }

    @Override
    protected void initData() {
        titleTextView.setText(email.emailTitle);
        contentTextView.setText(EmailManager.getDisplayContent(email));
        // Clearing first means a repeated initData starts from an empty flexbox instead of
        // appending a second set of badges.
        attachmentLayout.removeAllViews();
        if (EmailManager.getInstance().isAttachmentValid(email)) {
            attachmentLayout.setVisibility(View.VISIBLE);
            List<AppEmail.EmailBadge> badges = EmailManager.getInstance().parseAttachments(email);
            // A null or empty list leaves the flexbox visible but empty.
            if (badges != null && badges.size() > 0) {
                for (AppEmail.EmailBadge badge : badges) {
                    // The two fixed names are added at once from local resources, while other
                    // badges wait for a network reply. Items can therefore appear in a different
                    // order from the list.
                    if ("10001".equals(badge.name) || "10002".equals(badge.name)) {
                        addAttachmentView(null, badge);
                    } else {
                        fetchGoodsInfo(badge);
                    }
                }
            }
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Each item shows "X" plus the badge number, e.g. number 3 gives "X3". Fixed names take their
     * icon from the badge; others load detail.icon.
     */
    private void addAttachmentView(GoodsResult.GoodsDetail detail, AppEmail.EmailBadge badge) {
        View root = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId("item_email_detail"), null);
        ImageView imageView = (ImageView) root.findViewById(ResourceHelper.getViewId("image"));
        TextView numberTextView = (TextView) root.findViewById(ResourceHelper.getViewId("text"));
        numberTextView.setText(String.format(Locale.getDefault(), "X%d", badge.getNumber()));

        if ("10001".equals(badge.name) || "10002".equals(badge.name)) {
            imageView.setImageResource(badge.getIconResId());
        } else {
            // The goods entry of a successful reply can be null, in which case an empty url is
            // loaded instead of dereferencing it.
            String url = detail == null ? "" : detail.icon;
            ImageLoader2.with(getContext()).load(url).into(imageView);
        }

        attachmentLayout.addView(root);
    }

    /**
     * Looks up goods info by badge name. Only a successful response with non-null data appends a
     * view, on the main thread; other replies add nothing.
     */
    private void fetchGoodsInfo(final AppEmail.EmailBadge badge) {
        Disposable disposable = RetrofitClient
                .api()
                .getGoodsInfoV2(badge.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<GoodsResult.GoodsDetailWrapper>>() {
            @Override
            public void accept(ApiResponse<GoodsResult.GoodsDetailWrapper> response) throws Exception {
                if (response.isSuccess() && response.data != null) {
                    addAttachmentView(response.data.goods, badge);
                }
            }
        });
        // The container is created in the constructor, so it is present unless that changes.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    @Override
    protected void initListeners() {
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // clear disposes pending lookups so late replies cannot add views after dismissal, and
        // unlike dispose it keeps the container usable.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Deletion is refused while attachments are valid and unclaimed; the toast shows and the
        // dialog stays open.
        if (v.getId() == R.id.btn_cancel) {
            if (EmailManager.getInstance().isAttachmentValid(email) && !email.emailReceived) {
                ToastUtils.showCenterAt(null, "请先领取附件");
            } else {
                // A true result posts a RoomBean; a false result or an error only shows a toast.
                // Every outcome dismisses.
                EmailManager.getInstance()
                        .deleteEmail(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                ToastUtils.showCenterAt(null, result ? "删除成功" : "删除失败");
                                if (result) {
                                    EventBus.getDefault().post(new RoomBean());
                                }
                                dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.showCenterAt(null, "删除失败");
                                dismiss();
                            }
                        });
            }
        } else {
            // Valid, unclaimed attachments are either rejected as expired or claimed through
            // drawAttachments.
            if (EmailManager.getInstance().isAttachmentValid(email) && !email.emailReceived) {
                // An expiry time equal to the current system time still counts as unexpired and
                // goes on to the claim path.
                if (email.emailExpired < AppController.get().getSystemCurrentTime()) {
                    ToastUtils.showCenterAt(null, "领取失败,邮件已过期！");
                    // The read flag is set before updateEmail stores the object.
                    email.emailRead = true;
                    // Posts a RoomBean and dismisses whatever Boolean comes back.
                    EmailManager
                            .getInstance()
                            .updateEmail(email)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) throws Exception {
                                    EventBus.getDefault().post(new RoomBean());
                                    dismiss();
                                }
                            });
                } else {
                    // A true claim result posts a RoomBean; a false result or an error shows a
                    // failure toast. Each outcome dismisses.
                    EmailManager
                            .getInstance()
                            .drawAttachments(email)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) throws Exception {
                                    ToastUtils.showCenterAt(null, result ? "领取成功" : "领取失败");
                                    if (result) {
                                        EventBus.getDefault().post(new RoomBean());
                                    }
                                    dismiss();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showCenterAt(null, "领取失败");
                                    dismiss();
                                }
                            });
                }
            } else {
                // If there is nothing to claim, because the attachments are invalid or already
                // received, the mail is marked read and kept.
                email.emailRead = true;
                // As in the expired branch, the RoomBean is posted and the dialog closed
                // regardless of the update result.
                EmailManager
                        .getInstance()
                        .updateEmail(email)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                EventBus.getDefault().post(new RoomBean());
                                dismiss();
                            }
                        });
            }
        }
    }
}
