/*
 * Static helpers for the app, grouped by task: session teardown (logout, forceKill,
 * scheduleKillSelf), RxJava timers that deliver on the Android main thread, package metadata reads
 * and version comparison, currency and bag-item updates that post EventBus events, and text
 * formatting for counts, schedules, room types and recharge prompts. Teardown works through shared
 * singletons such as UserManager, NettyManager, GameSession and ServerUrls, in an order where
 * values like the access token and user id are read before UserManager is cleared. The static
 * isExiting flag is the one piece of state kept here. The orientation helpers use reflection on
 * hidden platform members and act only on Android 8.0 (API 26).
 */
package com.zenmelin.wanya.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.push.PushManager;
import com.zenmelin.app.push.PushProviderFactory;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.BuildConfig;
import com.zenmelin.wanya.event.FlagPayload;
import com.zenmelin.wanya.event.PayloadBase;
import com.zenmelin.wanya.event.SoundBean;
import com.zenmelin.wanya.event.TagListBean;
import com.zenmelin.wanya.http.result.Loot;
import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wanya.http.result.ShopResult.ShopGoodsOption;
import com.zenmelin.wanya.http.result.UserBagResponse.BagItem;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.WolfVideoManager;
import com.zenmelin.wanya.manager.audio.MusicManager;
import com.zenmelin.wanya.manager.db.DBCenter;
import com.zenmelin.wanya.module.game.wolf.base.bean.PlayerRecord;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraLogger;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.service.killSelfService;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.communication.netty.ScreenStatus;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {

    /**
     * Set to true by logout and forceKill; nothing in this class sets it back to false.
     */
    public static boolean isExiting;

    /**
     * 退出
     */
    public static void logout(Context context) {
        // On OPPO push devices an empty PayloadBase event is posted before any activity is
        // finished, so its subscribers still exist when it arrives.
        if (PushProviderFactory.isOppo()) EventBus.getDefault().post(new PayloadBase());
        ActivityStack.getInstance().finishAllActivities();
        // The access token is read here, before UserManager.getInstance().clear() further down,
        // and the logout message goes out before NettyManager.destroyClientSingleton() drops the
        // connection. The subscribe() call is what actually triggers the send.
        if (!TextUtils.isEmpty(UserManager.getInstance().getAccessToken())) {
            NettyManager.sendWithResult(Auth.CLogout.newBuilder().setAccessToken(UserManager.getInstance().getAccessToken()).build(), true).subscribe();
        }
        EventBus.getDefault().post(new FlagPayload());
        // The alias is built from the current user id with the same environment prefix used
        // elsewhere, so it must be removed while the id is still set.
        PushManager.getInstance().removeAlias(context, AppHelper.prefixWithEnv(UserManager.getInstance().getUserId()));
        ProfileStorageUtil.clear();
        TrackerHub.flush();
        AppController.get().clearChannelResponseHandler();

        // The per-user cache is keyed by user id, so this has to run before UserManager is cleared
        // on the next line.
        CacheManager.getInstance().clearCache(AppController.getContext(), UserManager.getInstance().getUserId());
        UserManager.getInstance().clear();
        NettyManager.destroyClientSingleton();
        ChatManager.getInstance().getClient().logout();
        GameSession.getInstance().reset();

        LiveSongMgr.INSTANCE.exit();
        // The flag is raised before the database reset and the switch to the login screen.
        AppHelper.isExiting = true;
        DBCenter.getInstance().reset();
        // ServerUrls is reset only after the login screen has been asked to start.
        LoginActivity.startAfterLogout(context, true);
        ServerUrls.getInstance().reset();
    }

    public static void forceKill() {
        // Tears down the same subsystems as logout plus music, the video engine and screen-status
        // tracking. It does not clear the user, the push alias or the cache, and it ends with
        // System.exit(0), so nothing after this call runs.
        Logger.log("应用被彻底干掉了");
        ToastUtils.cancelAll(AppController.getContext());
        AppController.get().clearChannelResponseHandler();
        ChatManager.getInstance().getClient().logout();
        MusicManager.getInstance().release();
        NettyManager.destroyClientSingleton();
        LiveSongMgr.INSTANCE.exit();
        ScreenStatus.onAppBackground(AppController.getContext());
        GameSession.getInstance().reset();
        WolfVideoManager.getInstance().stopVideoEngine();
        ActivityStack.getInstance().finishAllActivities();
        ServerUrls.getInstance().reset();
        TrackerHub.detachContext(AppController.getContext());
        AppHelper.isExiting = true;
        System.exit(0);
    }

    public static void initLoggingAndDirs(@NonNull Context context) {
        // Only the application context is used, so a passed-in Activity is not held on to.
        context = context.getApplicationContext();

        // Verbose video-engine logging is turned on only when the build flag is set and a user is
        // logged in, that is, when the user id is non-empty.
        if (BuildConfig.VERBOSE_LOG && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            AgoraLogger.setDebugEnabled(BuildConfig.VERBOSE_LOG);
        }

        // The first argument is false and no third value is passed.
        CacheManager.getInstance().createDirs(false, context, null);
    }

    /**
     * 特殊颜色样式的带点击文字
     */
    public static SpannableStringBuilder buildLinkText(@NonNull String text, @NonNull final String linkText,
                                           @ColorRes final int colorRes, final View.OnClickListener listener) {

        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // lastIndexOf means only the last occurrence becomes clickable. For "read the terms, agree
        // to terms" with linkText "terms", only the final "terms" gets the span. If linkText is
        // absent, the text comes back with no span.
        int linkStart = text.lastIndexOf(linkText);
        if (linkStart != -1) {
            // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the link join it. The
            // colour is looked up from the application context every time the span is drawn, and
            // the underline is forced on.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(AppController.getContext(), colorRes));
                    ds.clearShadowLayer();
                    ds.setUnderlineText(true);
                }
            }, linkStart, linkStart + linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }

    /**
     * 秒倒计时器
     */
    public static Observable<Integer> countdown(int second) {
        // Negative input is clamped to 0. take(end + 1) with the mapping end - tick gives end,
        // end-1, ..., 0, one per second, starting at once. countdown(3) emits 3, 2, 1, 0 over
        // three seconds and completes. countdown(-5) emits a single 0.
        final int end = second < 0 ? 0 : second;
        return Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .take(end + 1)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return end - aLong.intValue();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The first tick arrives after `seconds` seconds and take(1) stops it there, so subscribers
     * get one value, 0L, on the main thread.
     */
    public static Observable<Long> delayedTicks(int seconds) {
        return Observable.interval(seconds, seconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation()).take(1).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 秒倒计时器, 每秒递减1
     */
    public static Observable<Long> countdown(long second) {
        // Same countdown as the int version, with long values. The tick is narrowed with
        // intValue() before the subtraction.
        final long end = second < 0 ? 0 : second;
        return Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .take(end + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return end - aLong.intValue();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /* 每毫秒递增的计数器 */
    public static Observable<Integer> millisecondCounter() {
        // There is no take() or other limit, so this stream never completes. Callers must dispose
        // the subscription, or it keeps emitting every millisecond on the main thread.
        return Observable.interval(0, 1, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return aLong.intValue();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /* 过intTime毫秒后执行线程 */
    public static Observable<Long> delay(long intTime) {
        // A negative delay is treated as 0. The timer emits one 0L on the main thread and then
        // completes.
        intTime = intTime < 0? 0 : intTime;
        return Observable.timer(intTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static String getQiniuAvatarToken() {
        // Delegates to ProfileStorageUtil; nothing is cached here.
        return ProfileStorageUtil.getQiniuAvatarToken();
    }

    public static String getFileNameWithoutExtension(final File file) {
        String fileName = file.getName();
        // Only the last dot is cut. "a.b.jpg" gives "a.b", "photo" stays "photo", and ".nomedia"
        // gives an empty string.
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            fileName = fileName.substring(0, i);
        }
        return fileName;
    }

    public static List<PlayerRecord> parsePlayerRecords(final String array) {
        List<PlayerRecord> records;
        // Every run of two backslash characters is removed before parsing. A null argument throws
        // here, before the emptiness check.
        String json = array.replace("\\\\", "");
        // Input without a '[' counts as no array and gives an immutable empty list, so callers
        // cannot add to the result in that case.
        if (!TextUtils.isEmpty(json) && json.contains("[")) {
            records = HSON.parseToken(json, new TypeToken<List<PlayerRecord>>() {
            });

            // 按 index 升序排列
            Collections.sort(records, new Comparator<PlayerRecord>() {
                @Override
                public int compare(PlayerRecord o1, PlayerRecord o2) {
                    // Records are sorted ascending by index. Equal indexes keep their parsed
                    // order, because Collections.sort is stable.
                    if (o1.index > o2.index) {
                        return 1;
                    } else if (o1.index < o2.index) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } else {
            records = Collections.emptyList();
        }
        return records;
    }


    /* 按构建环境给推送别名加前缀 */
    public static String prefixWithEnv(String string) {
        // The branches compare constant strings, so only the last one matches. prefixWithEnv("42")
        // returns "prod_42".
        String tag = "";

        if ("release".equals("debug")) {
            tag = "dev";
        } else if ("release".equals("beta")) {
            tag = "beta";
        } else if ("release".equals("release")) {
            tag = "prod";
        }

        return tag + "_" + string;
    }


    public Intent createCaptureIntent(Context context) throws IOException {
        // If no activity can handle image capture, the intent is returned without EXTRA_OUTPUT and
        // no file path is made.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 确保能处理这个intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            // 创建图片文件
            File photoFile = createImageFile();

            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authorities = context.getApplicationInfo().packageName + ".provider";
                photoUri = FileProvider.getUriForFile(context.getApplicationContext(), authorities, photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }

            // The camera app writes the full-size image to this URI. Without the extra it returns
            // only a small thumbnail in the result data.
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }

        }
        return intent;
    }


    private File createImageFile() throws IOException {
        // 为图片文件创建图片名称
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        // 创建一个文件对象来保存图片
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir() creates only the last directory level, and a failure to create it surfaces as an
        // IOException with no message. The returned File is only a path; nothing is written to
        // disk here.
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                String TAG = "TAG";
                Log.e(TAG, "Throwing Errors....");
                throw new IOException();
            }

        }

        return new File(storageDir, imageFileName);
    }

    public static long parseDigitsToLong(String money) {
        long mMoney = 0;
        if (money == null || money.isEmpty()) {
            return mMoney;
        }

        String source = money.trim();
        // Every non-digit character is dropped, signs and separators included. "¥1,200" gives
        // 1200, "v1.2" gives 12 and "-5" gives 5. More digits than fit in a long make
        // Long.parseLong throw NumberFormatException.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(source);
        source = m.replaceAll("").trim();
        if (!source.isEmpty()) {
            mMoney = Long.parseLong(source);
        }

        return mMoney;
    }

    public static int countDigits(long number){
        long limit = 10L;
        // On each pass limit is 10^i, so the first power of ten above the number gives its digit
        // count. 999 returns 3 at i = 3, 1000 returns 4, and any negative number or zero returns
        // 1. Values of 10^18 and above fall through to 19, which is Long.MAX_VALUE's digit count.
        for (int i = 1; i < 19; i++){
            if (number < limit)
                return i;
            limit *= 10L;
        }
        return 19;
    }

    public static long scaleByPowerOfTen(int length, long number){
        long digitNumber = 10;

        // The multiplier starts at 10 and gains one more factor of ten per step above 1, so it is
        // 10^length for length >= 1 and stays 10 for length 0 or less. scaleByPowerOfTen(3, 5)
        // returns 5000. Results beyond the long range wrap around as in plain Java long
        // arithmetic.
        for (int i = 1; i < length; i++){
            digitNumber *= 10L;
        }

        return number * digitNumber;
    }

    public static <T> T newTypeArgumentInstance(Object obj, int position) {
        T t = null;
        try {
            // Reads the type arguments of the class that obj's class directly extends. This works
            // only for a concrete subclass of a parameterized type whose argument at `position` is
            // a class with an accessible no-argument constructor. Any failure, including a
            // non-parameterized superclass or a bad position, is printed and gives null.
            t = ((Class<T>) ((ParameterizedType) obj.getClass().getGenericSuperclass()).getActualTypeArguments()[position]).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Compared against the hashCode() of each signing certificate in d().
     */
    private static final int SIGNATURE_HASH_CODE = 58666643;

    @SuppressWarnings("unused")
    static boolean d(Context context) {
        Context applicationContext = context.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        try {
            // Returns true as soon as any signing certificate's hashCode() equals
            // SIGNATURE_HASH_CODE. It returns false when none match or the package lookup fails.
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature s : packageInfo.signatures) {
                if (s.hashCode() == SIGNATURE_HASH_CODE) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    static boolean hasEnoughMemory() {
        // totalMemory() is the heap the runtime has reserved so far, not its limit. Shifting right
        // by 20 gives whole MiB, so 7 MiB or more returns true.
        long maxMemory = Runtime.getRuntime().totalMemory() >> 20;
        return maxMemory > 6;
    }

    @Nullable
    public static String getClipboardDigits(Context context) {
        if (context == null) {
            return null;
        } else {
            ClipboardManager clipBoardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipBoardManager == null) {
                return null;
            } else {
                String clipBoardData = null;
                if (clipBoardManager.hasPrimaryClip()) {
                    ClipData clipData = clipBoardManager.getPrimaryClip();
                    // Only the first clip item is checked. Its text is returned only when every
                    // character is a digit, so "12a" gives null. An empty text passes
                    // TextUtils.isDigitsOnly and comes back as an empty string. Non-text clips
                    // give null.
                    if (clipData.getItemCount() > 0) {
                        CharSequence charSequence = clipData.getItemAt(0).getText();
                        if (charSequence != null && TextUtils.isDigitsOnly(charSequence)) {
                            clipBoardData = charSequence.toString();
                        }
                    }
                }

                return clipBoardData;
            }
        }
    }


    /**
     * 是否为更新版本
     */
    public static boolean isNewerVersion(String channel, String releaseVer) {
        // Compares dot-separated parts numerically: "1.10.0" against an installed "1.9.0" gives
        // true.
        return compareVersions(releaseVer, getVersionName()) > 0;
    }

    /**
     * 是否为更新版本
     */
    public static boolean isNewerVersion(String releaseVer) {
        // Same numeric comparison as above, so multi-digit version parts compare by value.
        return compareVersions(releaseVer, getVersionName()) > 0;
    }

    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Segments are compared by numeric value after parseDigitsToLong, and a missing segment
        // counts as 0. "1.2" equals "1.2.0", "1.10" is greater than "1.9", and "2.0-beta" compares
        // as "2.0". A null argument throws NullPointerException.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parseDigitsToLong(pa[i]) : 0;
            long y = i < pb.length ? parseDigitsToLong(pb[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }


    public static String getVersionInfoUrl() {
        String channel = getChannelName();
        OnlineResponse.Version version = OnlineConfig.getInstance().getVersion();
        // The URL is verInfoUrl/channel/currVer. With verInfoUrl "base", channel "c" and currVer
        // "2.1" it returns "base/c/2.1". A null channel appears as the text "null". With no
        // version info, or an empty current version, it returns null.
        if (version != null && !TextUtils.isEmpty(version.currVer)) {
            return String.format(Locale.getDefault(), "%s/%s/%s", version.verInfoUrl, channel, version.currVer);
        }
        return null;
    }

    public static String buildPackageKey(Context context, String path) {
        // Prefixes path with the package name, so "prefs" becomes "<package>.prefs".
        return String.format("%s.%s", context.getPackageName(), path);
    }


    /**
     * 钻石和金币更新为新的余额，自动发送一条消息给对应UI控件
     *
     * @param count 新的余额
     */
    public static void updateDiamondCount(int count) {
        // Only the in-memory inventory held by UserManager changes; the posted event tells
        // listeners to refresh.
        UserManager.getInstance().getInventory().setDiamondCount(count);
        EventBus.getDefault().post(new SoundBean());
    }

    public static void updateCoinCount(int count) {
        UserManager.getInstance().getInventory().setCoinCount(count);
        EventBus.getDefault().post(new TagListBean());
    }

    /**
     * "10001" is handled as diamonds and "10002" as coins. Any other id, or null, leaves the
     * balances alone and returns false.
     */
    public static boolean handleCurrencyCode(String currencyName, int count) {
        boolean handled = true;
        if ("10001".equals(currencyName)) {
            updateDiamondCount(count);
        } else if ("10002".equals(currencyName)) {
            updateCoinCount(count);
        } else {
            handled = false;
        }
        return handled;
    }

    public static boolean applyUpdates(List<Loot> loots) {
        // A null or empty list returns false without touching any balance.
        if (loots == null || loots.size() == 0) return false;
        boolean hasItem = false;
        for (Loot loot : loots) {
            // Call handleCurrencyCode(...) before reading hasItem so every loot is applied; with
            // hasItem first, || would skip the rest after the first currency hit.
            hasItem = handleCurrencyCode(loot.lootId, loot.afterAmount) || hasItem;
        }
        // True when at least one loot carried a diamond or coin id; other loot types are skipped.
        return hasItem;
    }

    public static String formatCountShort(int num) {
        String numitem = "";
        // Integer division truncates before floor() runs, so values are cut, not rounded, to one
        // decimal. 1,234,567 / 100,000 = 12, giving "1.2m", and 999,999 gives "999.9k". Negative
        // numbers take the last branch unchanged. String.format here uses the default locale, so
        // the decimal mark can be a comma.
        if (num >= 1000000000) { //b
            int temp = (int) Math.floor(num / 100000000);
            double dtemp = temp / 10.0;
            numitem = String.format("%.1f", dtemp) + "b";
        } else if (1000000 <= num) {            //m
            int temp = (int) Math.floor(num / 100000);
            double dtemp = temp / 10.0;
            numitem = String.format("%.1f", dtemp) + "m";
        } else if (1000 <= num) {               //k
            int temp = (int) Math.floor(num / 100);
            double dtemp = temp / 10.0;
            numitem = String.format("%.1f", dtemp) + "k";
        } else {
            numitem = String.valueOf(num);
        }
        return numitem;
    }

    public static String formatLargeCount(long num){
        // Below 1,000 the number is shown as is, and from 1,000 to 9,999 in thousands with "K":
        // 9,999 gives "9.9K". From 10,000 on it is shown in ten-thousands with "W": 12,345 / 1,000
        // = 12 gives "1.2W". Decimals are truncated, not rounded.
        if (num < 1000){
            return String.valueOf(num);
        }else if(num < 10000){
            int temp = (int)Math.floor(num / 100);
            double dtemp = temp / 10.0;
            return String.format(Locale.getDefault(), "%.1f", dtemp) + "K";
        }

        int temp = (int)Math.floor(num / 1000);
        double dtemp = temp / 10.0;
        return String.format(Locale.getDefault(), "%.1f", dtemp) + "W";
    }

    public static String getChannelName() {
        Context context = AppController.getContext();

        String channel = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null. The NullPointerException is
            // caught by the general catch, and the method returns null.
            channel = applicationInfo.metaData.getString("zenmelin_channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static int getVersionCode() {
        Context context = AppController.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 if the package lookup fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 启动killSelfService
     *
     * @param context
     * @param delayedTime
     */
    public static void scheduleKillSelf(Context context, long delayedTime) {
        Intent kill = new Intent(context, killSelfService.class);
        kill.putExtra("PackageName", context.getPackageName());
        // The service gets the package name and the delay value as passed in, before the process
        // is ended.
        kill.putExtra("Delayed", delayedTime);
        // The service request is sent before forceKill(), because forceKill() ends the process with
        // System.exit.
        context.startService(kill);

        forceKill();
    }

    /**
     * 以2000毫秒的延迟启动killSelfService并退出应用
     **/
    public static void scheduleKillSelf(Context context) {
        // Two-second delay passed to the service before the process exits.
        scheduleKillSelf(context, 2000);
    }


    public static String getVersionName() {
        Context context = AppController.getContext();
        PackageManager pm = context.getPackageManager();
        // "1.0.0" is kept only when the package lookup throws.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int hashAll(Object... objs) {
        // The result depends on argument order, so hashAll(a, b) and hashAll(b, a) usually differ.
        // A null array gives 0.
        return Arrays.hashCode(objs);
    }

    public static boolean isOrientationFixNeeded(Activity activity) {
        // Because && short-circuits, fixOrientation runs only on API 26 for translucent or
        // floating activities. The call itself changes the activity's orientation, so this check
        // has a side effect. It returns true only when that change worked.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)
                && fixOrientation(activity);
    }

    private static boolean fixOrientation(Activity activity) {
        boolean result = false;
        try {
            // Sets the hidden mActivityInfo.screenOrientation to unspecified, so the activity's
            // requested fixed orientation no longer applies. Missing fields or access errors are
            // printed and give false.
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo o = (ActivityInfo) activityInfoField.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            result = true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isOrientationAllowed(Activity activity) {
        // False only on API 26 for a translucent or floating activity. Every other case returns
        // true.
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity);
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and calls ActivityInfo's hidden static
            // isTranslucentOrFloating on the activity's attributes. Any reflection failure is
            // printed and treated as false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 实现文本复制功能
     */
    public static void copyToClipboard(Context context, String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip. The label "simple text copy" goes with the clip and
        // is not part of the copied text.
        cmb.setPrimaryClip(ClipData.newPlainText("simple text copy", content));
    }

    /**
     * 清除SparseArray里某一段的内容
     */
    public static void removeRange(SparseArray sparseArray, int start, int count) {
        // end is clamped to the array size. Removing from the highest index down keeps each lower
        // index pointing at the same entry. With size 5, start 3 and count 10, indexes 4 and then
        // 3 are removed.
        int end = Math.min(sparseArray.size(), start + count);
        for (int i = end - 1; i >= start; i--) {
            sparseArray.removeAt(i);
        }
    }

    /* 解析商品购买提示的格式 */
    public static List<ShopGoodsOption> parseGoodsOptions(String moneyOption) {
        List<ShopGoodsOption> pro = new ArrayList<>();
        // Expects entries of the form buyType:buyAmount:goodsAmount, separated by '|'.
        // "10001:60:1|10002:500:1" gives two options. Entries with fewer than three fields are
        // skipped, and any extra fields are ignored.
        String[] strs = moneyOption.split("\\|");

        for (String str : strs) {
            String[] split = str.split(":");
            if (split.length >= 3) {
                ShopGoodsOption o = new ShopGoodsOption();
                o.buyType = split[0];
                o.buyAmount = split[1];
                o.goodsAmount = split[2];
                pro.add(o);
            }
        }
        return pro;
    }

    /* 装备Loot */
    public static void equipLoot(Loot loot) {
        // Every bag item of the same type is marked unused first, so only the newly added item of
        // that type is marked in use. A null loot changes nothing.
        if (loot != null) {
            for (BagItem item : InventoryManager.getInstance().getBagItems()) {
                if (item.type.equals(loot.lootType)) {
                    item.inUse = false;
                }
            }
            BagItem bagItem = new BagItem();
            bagItem.amount = loot.amount;
            bagItem.type = loot.lootType;
            bagItem.itemId = loot.lootId;
            bagItem.inUse = true;
            InventoryManager.getInstance().addToBagItems(bagItem);
        }
    }

    /*  同一属性，仅只用一个装备 */
    public static void setSelected(String itemId, String position, boolean equip) {
        // Unequips the whole position even when itemId is not found or equip is false.
        for (BagItem item : InventoryManager.getInstance().getBagItems()) {
            if (item.type.equals(position)) {
                item.inUse = false;
            }
        }
        // Only an item found by id gets the equip flag, and it is passed back to addToBagItems.
        BagItem bagItem = InventoryManager.getInstance().findItem(itemId);
        if (bagItem != null) {
            bagItem.inUse = equip;
            InventoryManager.getInstance().addToBagItems(bagItem);
        }
    }


    /*  出没时间转成文字的描述方法 */
    public static String describeSchedule(int weekday, int time) {
        String ret = "";

        // Weekday 3 with time 3 is the one combined case. Any other unknown code adds no text. (0,
        // 1) gives "工作日晚上出没", and (3, 0) gives "白天出没".
        if (weekday == 3 && time == 3) {
            ret += "神出鬼没";
            return ret;
        }

        if (weekday == 0) {
            ret += "" + "工作日";

        } else if (weekday == 1) {
            ret += "" + "周末";

        } else if (weekday == 2) {
            ret += "" + "每天";
        }

        if (time == 0) {
            ret += "白天";

        } else if (time == 1) {
            ret += "晚上";

        } else if (time == 2) {
            ret += "全天";
        }

        ret += "出没";

        return ret;
    }


    /* 转换上传订单产品id */
    public static String getProductSuffix(String productId) {
        final String d1Id = "com.longtugame.lrs.d1";
        final String d6Id = "com.longtugame.lrs.d6";
        final String d30Id = "com.longtugame.lrs.d30";
        final String d50Id = "com.longtugame.lrs.d50";
        final String d128Id = "com.longtugame.lrs.d128";
        final String d328Id = "com.longtugame.lrs.d328";

        String productIdx = "undefined";

        // Switching on a null String throws NullPointerException. An id that matches no case
        // returns "undefined". The id ending ".d6" maps to "_6yuan".
        switch (productId) {

            case d1Id:
                productIdx = "_0_1yuan";
                break;

            case d6Id:
                productIdx = "_6yuan";
                break;

            case d30Id:
                //lrs.d30映射30元价格档
                productIdx = "_30yuan";
                break;

            case d50Id:
                productIdx = "_50yuan";
                break;

            case d128Id:
                //lrs.d128映射128元价格档
                productIdx = "_128yuan";
                break;

            case d328Id:
                productIdx = "_328yuan";
                break;

            default:
                break;
        }

        return productIdx;
    }


    /**
     * 接近底部
     */
    public static boolean isAtBottom(RecyclerView view) {
        boolean isSlideToBottom = false;
        if (view != null) {
            int a = view.computeVerticalScrollExtent();
            int b = view.computeVerticalScrollOffset();
            int c = view.computeVerticalScrollRange();
            // True when the visible extent plus the scroll offset reaches the total range. Content
            // shorter than the view, with offset 0 and extent at least the range, counts as at the
            // bottom. A null view returns false.
            isSlideToBottom = a + b >= c;
        }
        return isSlideToBottom;
    }

    /**
     * 限定最大长度6个字
     **/
    public static String abbreviate(String nickName) {
        // Only names longer than 6 characters get "..." appended: "abcdefg" becomes "abcdef...".
        // Length counts UTF-16 units.
        if (nickName.length() > 6) {
            nickName = nickName.substring(0, 6) + "...";
        }
        return nickName;
    }

    /**
     * 限定最大两位数
     **/
    public static String formatCount(int unReadNum) {
        String num = "";
        // Zero and negative counts give an empty string, 1 to 99 are shown as is, and 100 or more
        // become "99+".
        if (unReadNum > 0 && unReadNum <= 99) {
            num = String.format(Locale.getDefault(), "%d", unReadNum);
        } else if (unReadNum > 99) {
            num = "99+";
        }

        return num;
    }

    public static String describeRoomType(int type, int size) {
        String typ = null;
        String pp = null;
        // Type 7 and any other unlisted type leave both names null, and String.format shows them
        // as "null". (1, 12) gives "狼人杀-12人标准场".
        switch (type) {
            case 1:
                pp = "狼人杀";
                typ = "标准";
                break;
            case 2:
                pp = "狼人杀";
                typ = "双身份";
                break;
            case 3:
                pp = "狼人杀";
                typ = "狼猎";
                break;
            case 4:
                pp = "狼人杀";
                typ = "随机事件";
                break;

            case 5:
                pp = "CSI";
                typ = "CSI";
                break;

            case 6:
                pp = "传情画意";
                typ = "传情画意";
                break;

            case 8:
                pp = "语音房";
                typ = "语音房";
                break;
        }

        // A size of 0 drops the player count and mode, so only the game name is shown.
        if (size != 0) {
            return String.format(Locale.getDefault(), "%s-%d人%s场", pp, size, typ);

        } else {
            return String.format(Locale.getDefault(), "%s", pp);
        }
    }

    public static String getInteractionLabel(int type) {
        String typ = "";
        // Types other than 1 and 2 give an empty label.
        switch (type) {
            case 1:
                typ = "赞";
                break;
            case 2:
                typ = "回复";
                break;
        }
        return typ;
    }

    public static String getCommentTypeLabel(int type) {
        String typ = "";
        // Types 1 and 2 share one label, and any type other than 1 to 3 gives an empty string.
        switch (type) {
            case 1:
                typ = "评论";
                break;
            case 2:
                typ = "评论";
                break;
            case 3:
                typ = "动态";
                break;
        }
        return typ;
    }


    /* 道具是否足够 */
    public static boolean canAfford(ShopGoodsOption opt) {

        // Diamond costs are checked against InventoryManager's diamond count and coin costs
        // against its coin count. An empty amount, or any other buyType, counts as affordable. A
        // non-numeric amount makes Integer.parseInt throw NumberFormatException.
        if ("10001".equals(opt.buyType)) {
            if (TextUtils.isEmpty(opt.buyAmount)) return true;
            int c = Integer.parseInt(opt.buyAmount);
            if (c > InventoryManager.getInstance().getDiamondCount()) {
                return false;
            }

        } else if ("10002".equals(opt.buyType)) {
            if (TextUtils.isEmpty(opt.buyAmount)) return true;
            int c = Integer.parseInt(opt.buyAmount);
            if (c > InventoryManager.getInstance().getCoinCount()) {
                return false;
            }
        }

        return true;
    }


    public static String getRechargeMessage(String moneyType) {
        String msg = null;
        String monType = "";

        // "10001" maps to the diamond name, "10002" to the coin name, and anything else, null
        // included, to the generic currency name. The name fills both placeholders in the message.
        if ("10001".equals(moneyType)) {
            monType = "钻石";

        } else if ("10002".equals(moneyType)) {
            monType = "金币";
        } else {
            monType = "货币";
        }

        msg = String.format(Locale.getDefault(), "你的%s不足，先买点%s吧", monType, monType);
        return msg;
    }

    public static String getRechargeTitle(String moneyType) {
        String monType = "";

        // Uses the same currency-name mapping as getRechargeMessage for the shorter title.
        if ("10001".equals(moneyType)) {
            monType = "钻石";

        } else if ("10002".equals(moneyType)) {
            monType = "金币";
        } else {
            monType = "货币";
        }

        return String.format(Locale.getDefault(), "买%s", monType);
    }

}
