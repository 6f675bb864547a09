/*
 * Runs the startup check as one Flowable and emits one of three kinds of value, so the subscriber
 * tells the outcomes apart by type. A parsed NoticeItem means maintenance, an
 * UpdateResponse.Update means a forced update, and Boolean true means go on. The status check and
 * the later decision run after observeOn moves work to the io scheduler. A maintenance body that
 * is missing or cannot be read or parsed ends the stream with a RequestException instead of a
 * value.
 */
package com.zenmelin.wanya.module.home.model;

import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.exception.RequestException;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.BannerResult;
import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.manager.ServerStatusManager;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.home.contract.MainContract;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class StartupModel implements MainContract.Model {
	@Override
	public Flowable<Object> checkUpdate(MainActivity act) {
		// Refreshes the online config, then checks the server, then chooses between a maintenance notice, a
		// forced update or plain true.
		return OnlineConfig.getInstance().refresh().observeOn(Schedulers.io()).flatMap(new io.reactivex.functions.Function() {
			@Override
			public Object apply(Object o) throws Exception {
				// The raw Function type hands over the refresh result as Object; it is ignored,
				// and only the status check's Publisher<Boolean> continues.
				return fetchSyncStatus(o);
			}
			public org.reactivestreams.Publisher<Boolean> fetchSyncStatus(Object o) throws Exception {
				return ServerStatusManager.getInstance().checkStatus();
			}
		}).flatMap(new io.reactivex.functions.Function<Boolean, org.reactivestreams.Publisher<?>>() {
            @Override
            public org.reactivestreams.Publisher<?> apply(Boolean synced) throws Exception {
                // closeT falls back to 0 when absent, and the closeT > 0 test below treats 0 as no
                // close time.
                long currDesTime = OnlineConfig.getInstance().getLong("closeT", 0);
                String url = ServerUrls.getInstance().buildWanyaUrl("maintain");
                OnlineResponse.Version version = OnlineConfig.getInstance().getVersion();
                // Close time reached: load the maintenance notice instead of continuing
                if(AppController.get().getSystemCurrentTime() - currDesTime >= 0 && currDesTime > 0 && !TextUtils.isEmpty(url) && !synced) {
                    // Reached only when closeT is positive and not in the future, the maintain URL
                    // is non-empty and the status check returned false.
                    return RetrofitClient.api().maintain(url).concatMap(new io.reactivex.functions.Function<ResponseBody, org.reactivestreams.Publisher<BannerResult.NoticeItem>>() {
                        @Override
                        public org.reactivestreams.Publisher<BannerResult.NoticeItem> apply(ResponseBody responseBody) throws Exception {
                            try {
                                if(responseBody != null) {
                                    // string() reads the whole body and can be read only once,
                                    // which is why the finally block closes it.
                                    String river = responseBody.string();
                                    if(river != null) {
                                        return Flowable.just(HSON.parse(river, BannerResult.NoticeItem.class));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in reading or parsing is rethrown, and concatMap
                                // turns it into an error signal for the subscriber.
                                throw new RequestException("server error 0x302");
                            } finally {
                                // Runs on every path, including both error paths, so the body is
                                // closed whether parsing succeeded or not.
                                if(responseBody != null) {
                                    responseBody.close();
                                }
                            }
                            // Reached when the body or its text is null, so the stream ends in an
                            // error rather than completing empty.
                            return Flowable.error(new RequestException("server error 0x301"));
                        }
                    });
                } else if (version != null && AppHelper.isNewerVersion(version.currVer, version.forceVer)) {
                    // Built only when isNewerVersion(currVer, forceVer) returns true; the update
                    // points at the package URL for currVer and is always forced.
                    UpdateResponse.Update update = new UpdateResponse.Update();
                    update.url = ServerUrls.getInstance().getPackageUrl(version.currVer);
                    update.forceUpdate = true;
                    update.updateAvailable = true;
                    update.versionNo = version.currVer;
                    update.description = version.description;
                    return Flowable.just(update);
                }
                // Neither branch applied, which includes null version info, so startup continues
                // with true.
                return Flowable.just(true);
            }
        });
	}
}
