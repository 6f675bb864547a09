/*
 * Screen with three create actions. Each click handler posts a CreateRoomEvent with a fixed code
 * (0, 5 or 6) on the default EventBus. All three handlers share one lastClickTime, so a click on
 * any button within 1000 ms of the last accepted click is dropped. The presenter is built through
 * newPresenter with this activity as its view.
 */
package com.zenmelin.wanya.module.game.create;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.module.game.create.contract.CreateRoomContract;
import com.zenmelin.wanya.module.game.create.presenter.CreateRoomPresenter;

import org.greenrobot.eventbus.EventBus;

public class CreateRoomActivity extends WanYaBaseMvpActivity implements CreateRoomContract.View2 {

    // time of the last accepted create click, used to ignore repeated clicks within one second
    private long lastClickTime;

    @Override
    public Presenter createPresenter() {
        // Delegates to newPresenter, which returns the contract-typed presenter.
        return newPresenter();
    }

    public CreateRoomContract.Presenter newPresenter() {
        return new CreateRoomPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_room;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Launches this screen from the given context with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreateRoomActivity.class);
        context.startActivity(intent);
    }

    public void onLRSCreateClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes; after an accepted click at
        // 5000 ms, one at 5800 gives 800 and is ignored, while one at 6001 passes.
        if (currentTimeMillis  - lastClickTime > 1000) {
            EventBus.getDefault().post(new CreateRoomEvent(0));
            lastClickTime = currentTimeMillis;
        }
    }

    public void onCSICreateClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis  - lastClickTime > 1000) {
            // Accepting this click also blocks the other two buttons for the next second, since
            // the timestamp is shared.
            EventBus.getDefault().post(new CreateRoomEvent(5));
            lastClickTime = currentTimeMillis;
        }
    }

    public void onCQHYCreateClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis  - lastClickTime > 1000) {
            EventBus.getDefault().post(new CreateRoomEvent(6));
            lastClickTime = currentTimeMillis;
        }
    }
}
