/*
 * Shows a user's credit-change records as a single list that is never paged, refreshed or
 * extended. The user id comes from the arguments set by newInstance, and the presenter is borrowed
 * from the host activity in onAttach. createRequest turns the plain list from the credit API into
 * the paged result the base list fragment expects. Empty and failed loads each show their own
 * empty-state text and image.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseListFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.RankResponse2;
import com.zenmelin.wanya.module.usercenter.contract.SettingContract;
import com.zenmelin.wanya.module.usercenter.adapter.CreditChangedListAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UserDetailCreditFragment extends BaseListFragment {

    private String userId;
    /**
     * Taken from the host activity; it stays null under any other host.
     */
    private SettingContract.View2 creditPresenter;

    @Override
    public void onAttach(Context context) {
        // Only a UserDetailCreditActivity host supplies the presenter. Under any other host,
        // createPresenter returns null.
        if (context instanceof UserDetailCreditActivity) {
            creditPresenter = (SettingContract.View2) ((UserDetailCreditActivity) context).presenter;
        }
        super.onAttach(context);
    }

    @Override
    protected Presenter createPresenter() {
        return getCreditPresenter();
    }

    @Override
    public String getPageName() {
        return "UserDetailCreditFragment";
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initView(View view) {
        // Expects the arguments set by newInstance. userId is read before super.initView so it is
        // already set when the base setup runs.
        userId = getArguments().getString("userId", null);
        super.initView(view);
    }

    protected CreditChangedListAdapter createAdapter() {
        return new CreditChangedListAdapter();
    }

    @Override
    public Observable<ApiResponse<PageResult<RankResponse2.RankEntry>>> createRequest(String action, int pageNo) {
        return RetrofitClient.api().creditList(userId).map(new Function<ApiResponse<List<RankResponse2.RankEntry>>, ApiResponse<PageResult<RankResponse2.RankEntry>>>() {
            @Override
            public ApiResponse<PageResult<RankResponse2.RankEntry>> apply(ApiResponse<List<RankResponse2.RankEntry>> listApiResponse) throws Exception {
                final PageResult<RankResponse2.RankEntry> result = new PageResult<>();
                final int size = listApiResponse.data == null ? 0 : listApiResponse.data.size();
                result.items = new ArrayList<>(listApiResponse.data == null ? new ArrayList<RankResponse2.RankEntry>(0) : listApiResponse.data);
                result.count = size;
                final ApiResponse<PageResult<RankResponse2.RankEntry>> data = new ApiResponse<>();
                data.code = listApiResponse.code;
                data.data = result;
                return data;
            }
        });
    }

    /**
     * Refresh and load more are both off, since one request returns the whole list.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowLoadMoreEnd() {
        return true;
    }

    @Override
    protected void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // No records is shown as a good-credit state with its own image and text.
        if (data == null || data.size() == 0) {
            getRecyclerView().setEmptyImage(R.drawable.user_no_credit_record);
            getRecyclerView().setEmptyText("信誉良好，无需证明");
        }
    }

    @Override
    protected void onRequestError(int code, String msg) {
        super.onRequestError(code, msg);
        // Image id 0 is passed for the error state, replacing the no-record image set for empty
        // loads.
        getRecyclerView().setEmptyText("加载失败，请稍候重试");
        getRecyclerView().setEmptyImage(0);
    }

    protected SettingContract.View2 getCreditPresenter() {
        return creditPresenter;
    }

    public static UserDetailCreditFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        UserDetailCreditFragment fragment = new UserDetailCreditFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
