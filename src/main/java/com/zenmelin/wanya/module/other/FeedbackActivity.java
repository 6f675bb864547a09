/*
 * Collects a feedback type and up to 120 characters of text and submits them. The type comes from
 * the String tag of the checked radio button in typeGroup, parsed as an integer, and launch extras
 * can pre-check the recharge-failure or credit option. Submitting calls the feedback API; only
 * when the response reports success does it also save a receipt through EmailManager, then it
 * shows a result toast and closes on success. Two rows copy fixed strings to the clipboard, and
 * the title's right icon opens a customer service dialog. Requests are held in a
 * CompositeDisposable that is created on the first submit and disposed in onDestroy.
 */
package com.zenmelin.wanya.module.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.body.ReportBody;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.manager.EmailManager;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wanya.widget.CustomerServiceDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

/**
 * 问题反馈界面
 */
public class FeedbackActivity extends WanYaBaseActivity implements View.OnClickListener {

    private RadioGroup typeGroup;

    private EditText inputView;

    private View sureButton;

    /**
     * Created lazily on the first submit, so it can still be null in onDestroy.
     */
    private CompositeDisposable disposable;


    private RadioButton rechargeFailButton, creditButton;

    private BaseTitleView titleView;

    /**
     * 充值失败
     */
    public static void start(Activity activity, boolean rechargeFailType) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // Read in initToolbar to set the recharge-failure option's checked state.
        intent.putExtra("recharge_type", rechargeFailType);
        activity.startActivity(intent);
    }

    public static void startCredit(Activity activity, boolean creditType) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("credit_type", creditType);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = (BaseTitleView) findViewById(R.id.titleView6);
        typeGroup = (RadioGroup) findViewById(ResourceHelper.getId("group"));
        sureButton = findViewById(ResourceHelper.getId("btn_sure"));
        inputView = (EditText) findViewById(ResourceHelper.getId("inputView"));
        rechargeFailButton = (RadioButton) findViewById(ResourceHelper.getId("recharge_fail"));
        creditButton = (RadioButton) findViewById(ResourceHelper.getId("rb_credit"));

        // Each extra defaults to false when it is absent.
        rechargeFailButton.setChecked(getIntent().getBooleanExtra("recharge_type", false));
        creditButton.setChecked(getIntent().getBooleanExtra("credit_type", false));

        titleView.setTitle("问题反馈");
        titleView.setupRightImage(R.drawable.ui_icon_customer_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomerServiceDialog().show(getSupportFragmentManager(), "feedback_dialog");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("layout_feedback");
    }

    @Override
    protected void initViews() {
        sureButton.setOnClickListener(this);
        findViewById(ResourceHelper.getId("qq_qun_rl")).setOnClickListener(this);
        findViewById(ResourceHelper.getId("qq_service_rl")).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId("btn_sure")) {
            submitFeedback();
        } else if (v.getId() == ResourceHelper.getId("qq_qun_rl")){
            if (activity != null) {
                // Copies a fixed string to the clipboard and confirms with a centered toast;
                // nothing happens while activity is null.
                AppHelper.copyToClipboard(activity, "100000001");
                ToastUtils.showCenter("复制成功");
            }
        } else if (v.getId() == ResourceHelper.getId("qq_service_rl")) {
            if (activity != null) {
                AppHelper.copyToClipboard(activity, "100000002");
                ToastUtils.showCenter("复制成功");
            }
        }
    }


    private void submitFeedback() {
        // getCheckedRadioButtonId gives -1 when nothing is checked. In that case, or when the
        // button's tag is not a String, type stays -1 and the user is asked to choose a type. A
        // tag of "3", for example, gives type 3.
        int buttonId = typeGroup.getCheckedRadioButtonId();
        View button = typeGroup.findViewById(buttonId);
        Object tag = button != null ? button.getTag() : null;
        int type = -1;
        if (tag instanceof String) {
            type = Integer.parseInt((String) tag);
        }
        if (type == -1) {
            ToastUtils.showCenterAt(null, "请选择反馈类型");
        } else if (inputView.getText().length() > 120) {
            showToast("反馈描述最多120个字");
        } else {
            showLoading("正在处理...");
            // Reuses one container across submits, so earlier requests stay tracked until
            // onDestroy.
            if (disposable == null) {
                disposable = new CompositeDisposable();
            }
            final int feedbackType = type;
            final String content = inputView.getText().toString();
            // The feedback call's result is mapped to a Boolean. A successful response switches to
            // the receipt save and takes its result; an unsuccessful one becomes false. Results
            // are delivered on the main thread.
            disposable.add((io.reactivex.disposables.Disposable) RetrofitClient.api().feedback(ReportBody.create(type, content))
                    .flatMap(new Function<ApiResponse<Object>, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(ApiResponse<Object> response) throws Exception {
                            return response.isSuccess()
                                    ? EmailManager.getInstance().saveFeedbackReceipt(feedbackType, content).toObservable()
                                    : Observable.just(response.isSuccess());
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new ResponseObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            // true thanks the user and closes the screen, false shows a generic
                            // failure, and errors go to onFailure. The loading indicator is
                            // dismissed on every path.
                            if (success) {
                                ToastUtils.showCenterAt(null, "非常感谢您的反馈!");
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            } else {
                                ToastUtils.showCenterAt(null, "反馈失败，未知异常");
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ToastUtils.showCenterAt(null, "反馈失败");
                            dismissLoading();
                        }
                    }));
        }
    }
}
