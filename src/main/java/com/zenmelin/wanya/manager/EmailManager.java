/*
 * Keeps notification mail in the Room table app_email and offers reactive operations on it.
 * syncEmails pulls server mail, inserts only ids not yet stored, then re-reads through
 * loadLocalEmails, which the bulk operations also start from and which records cachedCount. Read,
 * claim and delete filter that valid-mail list and write changes back through the DAO; claims mark
 * mails received only after the server reports success. Database work sits inside defer,
 * fromCallable or operator callbacks, so it runs when subscribed on the caller's chosen thread;
 * fetchFirstEmail alone subscribes itself, on io, delivering on the main thread.
 */
package com.zenmelin.wanya.manager;

import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.event.ProfileBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.MailResult;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.manager.db.dao.AppEmailDao;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Notification mail: pulled from the server into the Room table app_email, listed, read, claimed
 * and deleted there. Attachments are kept in emailExtra as items "id*#0715#count" joined by ",".
 */
public class EmailManager {

    /** Mail type whose attachments can be claimed. */
    private static final int TYPE_ATTACHMENT = 1;
    /** Local receipts for feedback, reports and appeals stay for this long. */
    private static final long RECEIPT_LIFETIME = TimeUnit.DAYS.toMillis(30);

    /**
     * Receives fetchFirstEmail's result; load errors also arrive as null, so an implementation
     * cannot tell a failure from an empty mailbox.
     */
    public interface EmailCallback {
        /**
         * Called on the main thread with the newest valid mail, or null when there is none.
         */
        void onEmailReady(AppEmail email);
    }

    static class InstanceHolder {
        static volatile EmailManager instance = new EmailManager();
    }

    public static EmailManager getInstance() {
        return InstanceHolder.instance;
    }

    // Size of the last list loaded or synced.
    private volatile int cachedCount;

    private EmailManager() {}

    /**
     * Looked up on every call, so the manager keeps no DAO reference of its own.
     */
    private AppEmailDao dao() {
        return DBCenter.getInstance().emailDao();
    }

    /**
     * Expiry checks and receipt timestamps both use this clock, so a receipt's lifetime is
     * measured against the same time source that stamped it.
     */
    private long now() {
        return AppController.get().getSystemCurrentTime();
    }

    /**
     * Never returns null: a null mail or a null body gives an empty string.
     */
    public static CharSequence getDisplayContent(AppEmail email) {
        return email == null || email.emailContent == null ? "" : email.emailContent;
    }

    /**
     * Only type-1 mails with a non-empty emailExtra count as having attachments; other types are
     * never parsed or claimed.
     */
    public boolean isAttachmentValid(AppEmail email) {
        return email != null && email.emailType == TYPE_ATTACHMENT && !TextUtils.isEmpty(email.emailExtra);
    }

    /**
     * Returns an empty list rather than null when the mail has no valid attachments; each
     * comma-separated item is trimmed, and items whose parsed name is null are skipped.
     */
    public List<AppEmail.EmailBadge> parseAttachments(AppEmail email) {
        List<AppEmail.EmailBadge> badges = new ArrayList<>();
        if (!isAttachmentValid(email)) return badges;
        for (String item : email.emailExtra.split(",")) {
            AppEmail.EmailBadge badge = new AppEmail.EmailBadge(item.trim());
            if (badge.name != null) badges.add(badge);
        }
        return badges;
    }

    public int getCachedCount() {
        return cachedCount;
    }

    /**
     * Valid (not expired) mails, newest first.
     */
    public Flowable<List<AppEmail>> loadLocalEmails() {
        // defer postpones reading now() and building the query until subscription, so each
        // subscription filters by the time it actually runs rather than the time this method was
        // called.
        return Flowable.defer(new Callable<Publisher<List<AppEmail>>>() {
            @Override
            public Publisher<List<AppEmail>> call() throws Exception {
                return dao().queryValidEmails(now()).toFlowable();
            }
        }).doOnNext(new Consumer<List<AppEmail>>() {
            @Override
            public void accept(List<AppEmail> emails) throws Exception {
                // Set on every emission, including through syncEmails, so getCachedCount reflects
                // whichever route loaded last.
                cachedCount = emails.size();
            }
        });
    }

    /**
     * Pulls new mails from the server, stores those not yet stored (so read and received flags
     * stay), and emits the local list. With notify, ProfileBean tells the mail row to refresh.
     */
    public Flowable<List<AppEmail>> syncEmails(final boolean notify) {
        return RetrofitClient.api().pullEmail()
                .flatMap(new Function<ApiResponse<MailResult.MailList>, Publisher<List<AppEmail>>>() {
                    @Override
                    public Publisher<List<AppEmail>> apply(ApiResponse<MailResult.MailList> response) throws Exception {
                        // A failed or empty response stores nothing but still falls through and
                        // emits the local list.
                        if (response.isSuccess() && response.data != null && response.data.list != null) {
                            Set<String> stored = new HashSet<>();
                            // Passing 0 instead of now() widens the cutoff so mails that expired
                            // since being stored still count as stored and are not inserted again;
                            // blockingGet with an empty default turns an empty result into no ids,
                            // and it blocks the thread this runs on.
                            for (AppEmail email : dao().queryValidEmails(0).blockingGet(Collections.<AppEmail>emptyList())) {
                                stored.add(email.emailId);
                            }
                            List<AppEmail> fresh = new ArrayList<>();
                            for (MailResult.MailItem item : response.data.list) {
                                // Items with a null mailId are skipped, and an already stored id
                                // keeps its row, so local read and received flags survive a
                                // resync.
                                if (item.mailId != null && !stored.contains(item.mailId)) {
                                    fresh.add(fromMailItem(item));
                                }
                            }
                            if (fresh.size() > 0) dao().insert(fresh);
                        }
                        // Emitting through loadLocalEmails also refreshes cachedCount.
                        return loadLocalEmails();
                    }
                }).doOnNext(new Consumer<List<AppEmail>>() {
                    @Override
                    public void accept(List<AppEmail> emails) throws Exception {
                        // doOnNext runs before the subscriber sees the list, once per emitted
                        // list.
                        if (notify) EventBus.getDefault().post(new ProfileBean());
                    }
                });
    }

    /**
     * Copies server fields only; read and received flags are not set here and keep AppEmail's
     * initial values.
     */
    private static AppEmail fromMailItem(MailResult.MailItem item) {
        AppEmail email = new AppEmail();
        email.emailId = item.mailId;
        email.emailType = item.type;
        email.emailTitle = item.title;
        email.emailContent = item.content;
        email.emailTimestamp = item.sendTime;
        email.emailExpired = item.expireTime;
        email.emailExtra = item.attachment;
        return email;
    }

    /**
     * Looks up the newest valid mail and hands it to the callback on the main thread.
     */
    public Disposable fetchFirstEmail(final EmailCallback callback) {
        // The returned Disposable is the only handle for stopping the callback once the caller
        // goes away.
        return loadLocalEmails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppEmail>>() {
                    @Override
                    public void accept(List<AppEmail> emails) throws Exception {
                        // Index 0 is the newest because loadLocalEmails orders newest first; an
                        // empty list maps to null.
                        callback.onEmailReady(emails.isEmpty() ? null : emails.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any load error is reported as no mail rather than propagated.
                        callback.onEmailReady(null);
                    }
                });
    }

    /**
     * Unread valid mails; Room emits again whenever app_email changes.
     */
    public Flowable<Integer> countUnread() {
        return Flowable.defer(new Callable<Publisher<Integer>>() {
            @Override
            public Publisher<Integer> call() throws Exception {
                // now() is read once at subscription, and that cutoff stays fixed for every later
                // emission Room produces.
                return dao().countUnread(now());
            }
        });
    }

    /**
     * Marks every valid unread mail read; emits how many changed.
     */
    public Flowable<Integer> markAllRead() {
        return loadLocalEmails().map(new Function<List<AppEmail>, Integer>() {
            @Override
            public Integer apply(List<AppEmail> emails) throws Exception {
                List<AppEmail> changed = new ArrayList<>();
                for (AppEmail email : emails) {
                    // Flags are changed on the loaded objects in place and only the changed ones
                    // are written; when everything is already read it emits 0 without calling the
                    // DAO, otherwise the DAO's update count.
                    if (!email.emailRead) {
                        email.emailRead = true;
                        changed.add(email);
                    }
                }
                return changed.isEmpty() ? 0 : dao().update(changed);
            }
        });
    }

    /**
     * Claims the attachments of every valid mail not yet received, in one request; emits how many
     * mails were claimed.
     */
    public Flowable<Integer> drawAllAttachments() {
        return loadLocalEmails().flatMap(new Function<List<AppEmail>, Publisher<Integer>>() {
            @Override
            public Publisher<Integer> apply(List<AppEmail> emails) throws Exception {
                List<AppEmail> claimable = new ArrayList<>();
                for (AppEmail email : emails) {
                    // Only mails with valid attachments not yet received are sent; an empty
                    // selection emits 0 without a network request.
                    if (isAttachmentValid(email) && !email.emailReceived) claimable.add(email);
                }
                return claimable.isEmpty() ? Flowable.just(0) : drawAttachments(claimable);
            }
        });
    }

    /**
     * Claims one mail's attachments; emits whether the server accepted.
     */
    public Flowable<Boolean> drawAttachments(AppEmail email) {
        // Reuses the batch path with a single-element list, so a count above 0 means the server
        // accepted and the row was updated.
        return drawAttachments(Collections.singletonList(email)).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer count) throws Exception {
                return count > 0;
            }
        });
    }

    private Flowable<Integer> drawAttachments(final List<AppEmail> emails) {
        List<String> ids = new ArrayList<>();
        for (AppEmail email : emails) ids.add(email.emailId);
        // Ids are collected when this method is called, but the DAO write happens only after a
        // successful response.
        return RetrofitClient.api().rxDraw(ids).map(new Function<ApiResponse<Object>, Integer>() {
            @Override
            public Integer apply(ApiResponse<Object> response) throws Exception {
                // A non-success response leaves every mail untouched and emits 0.
                if (!response.isSuccess()) return 0;
                // The server credits the attachments; the wallet follows with the next bagpack sync.
                for (AppEmail email : emails) {
                    // Claiming also marks the mail read, which makes it eligible for
                    // deleteReadEmails.
                    email.emailReceived = true;
                    email.emailRead = true;
                }
                dao().update(emails);
                // Emits the number of mails sent in the request, not the DAO's update count.
                return emails.size();
            }
        });
    }

    /**
     * Deletes the valid mails that are read and hold nothing left to claim; emits how many.
     */
    public Flowable<Integer> deleteReadEmails() {
        return loadLocalEmails().map(new Function<List<AppEmail>, Integer>() {
            @Override
            public Integer apply(List<AppEmail> emails) throws Exception {
                List<AppEmail> read = new ArrayList<>();
                for (AppEmail email : emails) {
                    // Deleted only when read and not still holding unclaimed attachments: a read
                    // type-1 mail with attachments and emailReceived false is kept, while the same
                    // mail after claiming is removed.
                    if (email.emailRead && !(isAttachmentValid(email) && !email.emailReceived)) read.add(email);
                }
                return read.isEmpty() ? 0 : dao().delete(read);
            }
        });
    }

    public Flowable<Boolean> deleteEmail(final AppEmail email) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Emits false when the DAO removed no row.
                return dao().delete(email) > 0;
            }
        });
    }

    public Flowable<Boolean> updateEmail(final AppEmail email) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Emits false when the DAO updated no row.
                return dao().update(email) > 0;
            }
        });
    }

    public Flowable<Boolean> saveFeedbackReceipt(int type, String content) {
        // The user's own text follows a fixed acknowledgement line in the receipt body.
        return saveReceipt("反馈已收到", "感谢您的反馈，我们会尽快处理。\n" + content);
    }

    public Flowable<Boolean> saveReportReceipt(String target, String content) {
        return saveReceipt("举报已受理", "您对 " + target + " 的举报我们已收到，核实后会进行处理。\n" + content);
    }

    public Flowable<Boolean> saveRoomReportReceipt(String roomKey) {
        return saveReceipt("举报已受理", "您对房间 " + roomKey + " 的举报我们已收到，核实后会进行处理。");
    }

    /**
     * Stores a local mail confirming what the user sent; emits true once stored.
     */
    private Flowable<Boolean> saveReceipt(final String title, final String content) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppEmail email = new AppEmail();
                email.emailTimestamp = now();
                // The id is built from the same timestamp stored as emailTimestamp, so a timestamp
                // of 1000 gives "local_1000".
                email.emailId = "local_" + email.emailTimestamp;
                email.emailTitle = title;
                email.emailContent = content;
                // Thirty days is 2,592,000,000 ms, so a receipt stamped at t expires at t plus
                // that and then drops out of loadLocalEmails.
                email.emailExpired = email.emailTimestamp + RECEIPT_LIFETIME;
                dao().insert(email);
                return true;
            }
        });
    }
}
