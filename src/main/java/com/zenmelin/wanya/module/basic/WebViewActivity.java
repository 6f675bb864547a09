/*
 * Shows a web page or image URL inside a WebFragment under a title bar. The start methods put url,
 * title and optionally isImage into the Intent; initToolbar() adds the fragment and sets the
 * title, and the first onResume() takes the fragment's WebView, attaches FragmentWebViewClient and
 * loads the URL. Back presses, from the key or the title bar, first try to step back through the
 * web history via WebFragment.check(). FragmentWebViewClient keeps all navigation in the same
 * WebView, hides the fragment's progress bar on error or when the page finishes, and cancels loads
 * with SSL errors.
 */
package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.lang.ref.WeakReference;

public class WebViewActivity extends WanYaBaseActivity {

    private BaseTitleView titleView;
    private WebFragment webFragment;
    /**
     * Loading happens only on the first onResume(); the flag is then cleared so returning to the
     * screen does not reload.
     */
    private boolean needLoad = true;
    private WebView webView;

    private boolean isImage;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * isImage switches on the zoom and fit-to-screen settings in applySettings() before loading.
     */
    public static void startImage(Context context, String title, String url, boolean isImage) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isImage", isImage);
        context.startActivity(intent);
    }

    public static void startH5(Context context, String title, String url){
        // Uses an implicit Intent with a custom action string instead of naming this class, so the
        // receiving activity is whichever one declares that action.
        Intent intent = new Intent("com.zenmelin.lrs.h5");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        // The fragment is added here so that its WebView can be fetched in onResume().
        webFragment = WebFragment.newInstance();
        replaceFragment(ResourceHelper.id("contentLayout"), webFragment, "webView");
        String title = getIntent().getStringExtra("title");
        isImage = getIntent().getBooleanExtra("isImage", false);
        // A missing title falls back to "详情".
        titleView.setTitle(title == null? "详情" : title);
        titleView.setupBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back button through onBackPressed() so web history is
                // consumed first.
                onBackPressed();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needLoad){
            // needLoad is cleared even when the fragment's WebView is not yet available, so this
            // is the only load attempt.
            if (webFragment.getVisibleWebView() != null) {
                webView = webFragment.getVisibleWebView();
                if (isImage) applySettings(webView);
                webView.setWebViewClient(new FragmentWebViewClient(webFragment));
                webView.loadUrl(getIntent().getStringExtra("url"));
            }
            needLoad = false;
        }

    }

    private void applySettings(WebView webView){
        // Fits wide pages to the screen in a single column and allows pinch zoom with the
        // on-screen zoom buttons hidden.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page to go back to.
        if (!webFragment.check()) {
            super.onBackPressed();
        }
    }

    private static class FragmentWebViewClient extends WebViewClient {

        /**
         * Held weakly so the client, owned by the WebView, does not keep the fragment alive.
         */
        private WeakReference<WebFragment> fragmentRef;

        public FragmentWebViewClient(WebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in the same WebView and never handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            // Hides the progress bar if it is still showing, then shows the error description as a
            // centred toast.
            if (fragment!= null && fragment.progressBar.getVisibility() == View.VISIBLE) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            ToastUtils.showCenter(description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                // Sends the same hide message the chrome client uses, so the bar goes away even if
                // progress never reported 90.
                fragment.handler.sendEmptyMessage(1);
                super.onPageFinished(view, url);
            }
        }

    }
}
