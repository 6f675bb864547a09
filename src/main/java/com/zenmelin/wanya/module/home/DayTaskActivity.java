/*
 * Screen that only sets layout activity_day_task and declares itself a NoticeContract.View2; its
 * view and data hooks add nothing beyond the base call.
 */
package com.zenmelin.wanya.module.home;

import android.os.Bundle;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.module.home.contract.NoticeContract;

/**
 * createPresenter returns null, so no presenter is bound.
 */
public class DayTaskActivity extends WanYaBaseMvpActivity implements NoticeContract.View2{
    @Override
    public int getLayoutId() {
        return R.layout.activity_day_task;
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    public NoticeContract.Presenter createPresenter() {
        return null;
    }
}
