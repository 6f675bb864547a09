/*
 * Maps a trust score to one of four fixed messages, using TrustScoreModel as its model.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.usercenter.contract.SettingContract;
import com.zenmelin.wanya.module.usercenter.models.TrustScoreModel;

public class TrustScorePresenter extends BasePresenter<SettingContract.Presenter, BaseModel>
        implements SettingContract.View2 {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public TrustScorePresenter(SettingContract.Presenter view) {
        super(view);
    }

    protected SettingContract.Api newModel() {
        return new TrustScoreModel();
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public String formatLabel(int value) {
        String label;
        // Bands are tested in ascending order: below 60, 60 to 79, 80 to 89, and 90 or more. So 79
        // gets the second message, 90 the last, and negative scores the first.
        if (value < 60) {
            label = "妈妈不让我和信誉不好的人玩";
        } else if (value < 80) {
            label = "你的信誉积分不容乐观喔，多做任务少逃跑，可以提升积分";
        } else if (value < 90) {
            label = "你信誉良好，多做任务少逃跑，还有提升空间噢";
        } else {
            label = "你信誉相当好，注定是整条街最受欢迎的仔";
        }
        return label;
    }
}
