/*
 * Bridges the common location helper to the server upload endpoint. uploadLocation requests a
 * location, uploads it when the error code is 0 and only logs the result. fetchLocation does the
 * same but emits the location itself once the upload succeeds. formatDistance turns metres into
 * kilometre text.
 */
package com.zenmelin.wanya.manager;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.LocationBody;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class LocationHelper {
    /**
     * Formats with one optional decimal and rounds down. DecimalFormat instances are not
     * synchronized, and this one is shared by every formatDistance call.
     */
    private static final DecimalFormat distanceFormat = new DecimalFormat("#.#km");

    static {
        distanceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * The caller owns the returned Disposable and must dispose it to cancel a request still in
     * progress. Success and failure are both only logged.
     */
    public static Disposable uploadLocation(@NonNull Activity activity) {
        return com.zenmelin.wolf.common.location.LocationHelper.requestLocation(activity)
            .flatMap(new Function<AMapLocation, ObservableSource<ApiResponse<Object>>>() {
                @Override
                public ObservableSource<ApiResponse<Object>> apply(AMapLocation location) throws Exception {
                    // An error code of 0 means the location is valid. Any other code becomes a
                    // LocationException that carries the code and its message.
                    return location.getErrorCode() == 0 ?
                        RetrofitClient.api().uploadLocation(LocationBody.fromLocation(location)) :
                        Observable.<ApiResponse<Object>>error(
                            new com.zenmelin.wolf.common.location.LocationHelper.LocationException(location.getErrorCode(), location.getErrorInfo())
                        );
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<Object>>() {
                @Override
                public void accept(ApiResponse<Object> response) throws Exception {
                    Logger.d("Location", (Object) ("the location upload is " + response.isSuccess()));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.d("Location", (Object) ("the location upload is failed error message is " + throwable.getMessage()));
                }
            });
    }

    public static Observable<AMapLocation> fetchLocation(@NonNull Activity activity) {
        // A one-element array lets the flatMap function hand the location on to the later map
        // step, because captured locals must be effectively final.
        final AMapLocation[] locations = new AMapLocation[1];
        return com.zenmelin.wolf.common.location.LocationHelper.requestLocation(activity)
                .flatMap(new Function<AMapLocation, ObservableSource<ApiResponse<Object>>>() {
                    @Override
                    public ObservableSource<ApiResponse<Object>> apply(AMapLocation location) throws Exception {
                        Observable<ApiResponse<Object>> result;
                        if (location.getErrorCode() == 0) {
                            locations[0] = location;
                            result = RetrofitClient.api().uploadLocation(LocationBody.fromLocation(location));
                        } else {
                            result = Observable.error(
                                    new com.zenmelin.wolf.common.location.LocationHelper.LocationException(location.getErrorCode(), location.getErrorInfo())
                            );
                        }
                        return result;
                    }
                })
                .map(new Function<ApiResponse<Object>, AMapLocation>() {
                    // The upload response is discarded and the stored location is emitted, so a
                    // location arrives only after a successful upload. Upload errors reach the
                    // subscriber as errors.
                    @Override
                    public AMapLocation apply(ApiResponse<Object> response) throws Exception {
                        return locations[0];
                    }
                });
    }

    /**
     * For example, 1580 metres becomes 1.58 and is rounded down to "1.5km", and 50 metres becomes
     * "0km". Zero or negative input gives "--km".
     */
    public static String formatDistance(float meter) {
        if (meter <= 0f) {
            return "--km";
        } else {
            return distanceFormat.format(meter / 1000f);
        }
    }
}
