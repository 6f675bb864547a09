/*
 * Shows a user's credit score screen. The detail passed to start is read in handleIntent, and its
 * score drives an animated progress bar, a level icon and a label formatted by the presenter. A
 * list fragment below is keyed by the user's id. The toolbar's right button opens a bottom dialog,
 * and the choice comes back through onOptionSelected to open feedback or the credit rules. The
 * running animation is kept in a field so that onStop can cancel it.
 */
package com.zenmelin.wanya.module.usercenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.other.FeedbackActivity;
import com.zenmelin.wanya.module.usercenter.contract.SettingContract;
import com.zenmelin.wanya.module.usercenter.presenters.TrustScorePresenter;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wanya.widget.CreditProgressBar;
import com.zenmelin.wanya.widget.dialog.CreditBottomDialog;

public class UserDetailCreditActivity extends WanYaBaseMvpActivity implements SettingContract.Presenter, CreditBottomDialog.CreditOptionListener {
    private CreditProgressBar progressBar;
    private TextView descView;
    private ImageView levelView;

    private ObjectAnimator progressAnimator;

    private UserResponse.DetailResponse detailResponse;

    /**
     * initData casts presenter to this same View2 type to format the score label, so the returned
     * presenter must implement it.
     */
    public SettingContract.View2 createPresenter() {
        return new TrustScorePresenter(this);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle extras) {
        super.handleIntent(intent, extras);
        // This is null when the activity starts without the "detail" extra; afterContentSet and
        // initData both check for that before using the user.
        detailResponse = intent.getParcelableExtra("detail");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        descView = (TextView) findViewById(R.id.desc);
        levelView = (ImageView) findViewById(R.id.levelView);
        progressBar = ((CreditProgressBar) findViewById(R.id.progress_horizontal));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail_credit;
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "list";
        // A fragment already registered under "list", such as one the fragment manager restored
        // after recreation, is reused instead of building a second copy; a new one is made only
        // when a user id is available.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (!(fragment instanceof UserDetailCreditFragment)) {
            if (detailResponse == null || detailResponse.user == null) {
                return;
            }
            fragment = UserDetailCreditFragment.newInstance(detailResponse.user.id);
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // the change may then not be restored.
        fragmentManager.beginTransaction().replace(R.id.frameLayout, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        if (detailResponse != null && detailResponse.user != null) {
            // The bar's "progress" property is animated from 0 to the score over 800 ms; for
            // example, a score of 80 climbs from 0 to 80.
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, detailResponse.user.score);
            progressAnimator.setDuration(800).start();
            levelView.setImageResource(CurrencyUtil.scoreIcon(detailResponse.user.score));
            descView.setText(((SettingContract.View2) presenter).formatLabel(detailResponse.user.score));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // A still-running animation is cancelled once the screen stops, so it no longer drives the
        // bar.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.cancel();
        }
        super.onStop();
    }

    @Override
    protected void initViews() {
        UserDetailCreditActivity.this.getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditBottomDialog.newInstance().show(getSupportFragmentManager(), "bottom");
            }
        });
    }

    private void openCreditRule() {
        UserCreditRuleActivity.start(activity);
    }

    @Override
    public void onOptionSelected(int i) {
        // Index 0 from the bottom dialog opens credit feedback and index 1 opens the rules; any
        // other index does nothing.
        if (i == 0) {
            FeedbackActivity.startCredit(this, true);
        } else if (i == 1) {
            openCreditRule();
        }
    }

    /**
     * The detail goes under the same "detail" key that handleIntent reads.
     */
    public static void start(Context context, UserResponse.DetailResponse detailResponse) {
        Intent intent = new Intent(context, UserDetailCreditActivity.class);
        intent.putExtra("detail", detailResponse);
        context.startActivity(intent);
    }
}
