/*
 * Shows the user's live statistics on two pager pages, day at index 0 and month at index 1, each a
 * LiveDataFragment given the same StatResult. Clicking a label moves the pager, and the page
 * listener restyles both labels and swaps the 1.0 and 1.2 layout weights of the left and right
 * layouts. initData makes one getUserLiveData request on an io thread and delivers it on the main
 * thread to both fragments and the date label. The subscription is cleared in onDestroy.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.StatResult;
import com.zenmelin.wanya.module.home.adapter.FragmentListPagerAdapter;
import com.zenmelin.wanya.module.voice.ui.rule.VoiceRoomRuleActivity;
import com.zenmelin.wanya.widget.CustomerViewPager;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveDataActivity extends WanYaBaseActivity {

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView dayText;
    private TextView monthText;
    private CustomerViewPager viewPager;
    private TextView dateText;

    /**
     * Pixel sizes from dimens, applied with COMPLEX_UNIT_PX so they are not scaled a second time.
     */
    private int normalTextSize;
    private int selectedTextSize;

    /**
     * References are kept so initData can push data straight into both pages.
     */
    private LiveDataFragment dayFragment;
    private LiveDataFragment monthFragment;

    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveDataActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_data;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewPager = findViewById(R.id.live_data_view_pager);
        dayText = findViewById(R.id.day_live_data);
        monthText = findViewById(R.id.month_live_data);
        leftLayout = findViewById(R.id.live_data_left_rl);
        rightLayout = findViewById(R.id.live_data_right_rl);
        dateText = findViewById(R.id.date);
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceRoomRuleActivity.launch(activity, 3);
            }
        });
    }

    @Override
    protected void initViews() {
        // Read before applyDaySelectedStyle because it uses them. While unset they are 0 and would
        // apply a 0 px text size.
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.live_data_normal_text_size);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.live_data_selected_text_size);
        // Matches page 0, which the pager shows first.
        applyDaySelectedStyle();
        List<Fragment> list = new ArrayList<>();
        dayFragment = LiveDataFragment.newInstance(0);
        monthFragment = LiveDataFragment.newInstance(1);
        // Order in this list sets the page indices used by the label clicks and onPageSelected.
        list.add(dayFragment);
        list.add(monthFragment);
        FragmentListPagerAdapter fragmentListPagerAdapter =
                new FragmentListPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(fragmentListPagerAdapter);
        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so any other value leaves the styles as they are.
                if (position == 0) {
                    applyDaySelectedStyle();
                } else if (position == 1) {
                    applyMonthSelectedStyle();
                }
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the page count (2) keeps both fragments alive, since initData sends
        // data to both whatever page is showing.
        viewPager.setOffscreenPageLimit(fragmentListPagerAdapter.getCount());
    }

    private void applyMonthSelectedStyle() {
        // With WRAP_CONTENT widths, the weights split only the leftover space. With 1.2 and 1.0,
        // one side gets 1.2/2.2, about 55%, and the other about 45%.
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        leftLayoutParams.weight = 1.2f;
        leftLayout.setLayoutParams(leftLayoutParams);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rightLayoutParams.weight = 1.0f;
        rightLayout.setLayoutParams(rightLayoutParams);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        dayText.setTextColor(Color.parseColor("#FFFFFF"));
        dayText.setBackground(activity.getResources().getDrawable(R.drawable.bg_live_data_day_normal));

        monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        // The selected label uses the accent color and the selected background, and the other
        // label gets white text and its own normal background.
        monthText.setTextColor(Color.parseColor("#6459FF"));
        monthText.setBackground(activity.getResources().getDrawable(R.drawable.bg_live_data_selected));
    }

    private void applyDaySelectedStyle() {
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // This is the reverse of applyMonthSelectedStyle: the left layout gets 1.0, the right gets
        // 1.2, and the day label takes the selected size, color and background.
        leftLayoutParams.weight = 1.0f;
        leftLayout.setLayoutParams(leftLayoutParams);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rightLayoutParams.weight = 1.2f;
        rightLayout.setLayoutParams(rightLayoutParams);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        dayText.setTextColor(Color.parseColor("#6459FF"));
        dayText.setBackground(activity.getResources().getDrawable(R.drawable.bg_live_data_selected));

        monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        monthText.setTextColor(Color.parseColor("#FFFFFF"));
        monthText.setBackground(activity.getResources().getDrawable(R.drawable.bg_live_data_month_normal));
    }

    @Override
    protected void initData() {
        // Created here, so onDestroy checks for null in case initData never ran.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        io.reactivex.disposables.Disposable disposable = RetrofitClient.api().getUserLiveData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResponse<StatResult>>() {
                    @Override
                    public void accept(ApiResponse<StatResult> statResultApiResponse) throws Exception {
                        // A success with null data changes nothing. A failure shows the server's
                        // msg in a centered toast.
                        if (statResultApiResponse.isSuccess()) {
                            if (statResultApiResponse.data != null) {
                                dayFragment.showData(statResultApiResponse.data);
                                monthFragment.showData(statResultApiResponse.data);
                                // The date label shows the response's today field unchanged.
                                dateText.setText(statResultApiResponse.data.today);
                            }
                        } else {
                            ToastUtils.showCenter(statResultApiResponse.msg);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(disposable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Clearing disposes the pending request, so a late response cannot reach the fragments
            // or the label after destruction.
            compositeDisposable.clear();
        }
    }
}
