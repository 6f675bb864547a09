/*
 * Loads a paged list of records and opens the post or comment that a record points to. These
 * requests call the API client directly and do not go through the model from newModel. loadRecords
 * turns each page of PostEvent into a PageResult whose next value is the last item's eventId, and
 * on a first page it stores the first item's eventId in profile storage. The detail loaders use
 * the server reply only as a status and hand the view the PostEvent it already had. Requests are
 * subscribed on IO and observed on the main thread.
 */
package com.zenmelin.wanya.module.home.presenter;

import android.text.TextUtils;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.home.contract.PraiseContract;
import com.zenmelin.wanya.module.home.model.HomeModelStubM;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.List;

public class RecordPresenter extends BasePresenter implements PraiseContract.Presenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public RecordPresenter(PraiseContract.View2 view) {
        super(view);
    }

    protected PraiseContract.Model newModel() {
        return new HomeModelStubM();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * A page that is null, empty or "1" counts as the first page. Any other value is sent to the
     * server unchanged.
     */
    @Override
    public void loadRecords(final String page, int pageSize) {
        addSubscription(RetrofitClient.api().getRecordList(page, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<List<PostEvent>>>() {
            @Override
            public void accept(ApiResponse<List<PostEvent>> apiResponse) throws Exception {
                // A reply that is not successful produces no view call and no stored id.
                if(apiResponse.isSuccess()){
                    if((TextUtils.isEmpty(page)||"1".equals(page))&&apiResponse.data!=null&&apiResponse.data.size()>0){
                        PostEvent postEvent = apiResponse.data.get(0);
                        String eventId = postEvent.eventId;
                        if(!TextUtils.isEmpty(eventId)){
                            // Integer.valueOf throws NumberFormatException for a non-numeric
                            // eventId, and that exception is raised inside this consumer before
                            // the view is updated.
                            ProfileStorageUtil.setDynamicRecordId(Integer.valueOf(eventId));
                        }
                    }

                    PageResult<PostEvent> pageResult = new PageResult<>();
                    // With no items, next is null and count is set to 10 rather than 0. With
                    // items, for example three items whose last eventId is "87", next becomes "87"
                    // and count becomes 3.
                    if (apiResponse.data == null || apiResponse.data.size() == 0) {
                        pageResult.next = null;
                        pageResult.count = 10;
                    } else {
                        pageResult.next = apiResponse.data.get(apiResponse.data.size() - 1).eventId;
                        pageResult.count = apiResponse.data.size();
                    }
                    // The items passed on are the reply's list as it is, so they are null when the
                    // reply carried no data.
                    pageResult.items = apiResponse.data;
                    ((PraiseContract.View2) getView()).showPraiseResult(page, pageResult);
                }
            }
        }));
    }

    @Override
    public void loadPostDetail(final String id, final PostEvent item) {
        addSubscription(RetrofitClient.api().getDynamicDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<PostItem>>() {
                    @Override
                    public void accept(ApiResponse<PostItem> response) throws Exception {
                        // Only the reply status matters: on success the view receives the caller's
                        // item, not the response body. Code 525 shows a centred toast instead, and
                        // any other failure shows nothing.
                        if (response.isSuccess()) {
                            ((PraiseContract.View2) getView()).showPostDetail(item);
                        } else if (response.code == 525) {
                            ToastUtils.showCenter("该动态已被删除");
                        }
                    }
                }));
    }

    @Override
    public void loadCommentDetail(final String id, final PostEvent item) {
        addSubscription(RetrofitClient.api().getCommentDetail(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<ReplyItem>>() {
                    // As in loadPostDetail, success shows the caller's item rather than the
                    // returned ReplyItem, and failures other than 525 produce no view call.
                    @Override
                    public void accept(ApiResponse<ReplyItem> response) throws Exception {
                        // In this method, code 525 falls back to showPostDetail(item) instead of
                        // showing a toast.
                        if (response.isSuccess()) {
                            ((PraiseContract.View2) getView()).showCommentDetail(item);
                        } else if (response.code == 525){
                            ((PraiseContract.View2) getView()).showPostDetail(item);
                        }
                    }
                }));
    }

}
