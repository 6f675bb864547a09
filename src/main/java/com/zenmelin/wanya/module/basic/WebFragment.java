/*
 * Hosts a WebView built in code, with a thin horizontal progress bar laid over its top edge.
 * ProgressWebChromeClient updates the bar as pages load and asks the main-thread handler to hide
 * it once progress reaches 90; WebViewActivity's client sends the same hide message when a page
 * finishes. The visible flag exposes the WebView through getVisibleWebView() only between
 * onCreateView and onDestroyView, and the pause and resume hooks use it to decide whether to
 * suspend the page. check() lets the host consume back presses by moving back through the web
 * history.
 */
package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.listener.ConditionChecker;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class WebFragment extends Fragment implements ConditionChecker {

    private Context context;
    private WebView webView;
    /**
     * True from onCreateView until onDestroyView, and gates getVisibleWebView().
     */
    private boolean visible;
    ProgressBar progressBar;
    /**
     * Handles message 1 on the main looper by hiding the progress bar; the chrome client and
     * WebViewActivity's client both send it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static WebFragment newInstance() {
        Bundle args = new Bundle();
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view is created again, the previous WebView is destroyed before a new one
        // replaces it.
        if (webView != null) {
            webView.destroy();
        }
        // Built on the application context rather than the activity context.
        webView = new WebView(context.getApplicationContext()){
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if(progressBar!=null){
                    // The bar is a child of the WebView, whose child params are
                    // AbsoluteLayout.LayoutParams; moving it to the scroll offset keeps it pinned
                    // to the visible top-left, e.g. after scrolling to y=400 the bar sits at
                    // y=400.
                    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
                    lp.x = l;
                    lp.y = t;
                    progressBar.setLayoutParams(lp);
                }
            }
        };
        progressBar = new ProgressBar(context.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Progress runs 0 to 100, matching the values WebChromeClient reports.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.matching_progress_bar));
        progressBar.setPadding(0, 0, 0, 0);
        // Full width and 3dp high, converted to pixels for the current density.
        webView.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 3.0F));

        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        visible = true;
        return webView;
    }

    @Override
    public boolean check() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only acts while the view exists; pauseTimers() pauses timers for all WebViews in the
        // process, and JavaScript is switched off until onResume().
        if (getVisibleWebView() != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // JavaScript and timers are restored before super.onResume(), reversing onPause().
        if (getVisibleWebView() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        visible = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and dropped here, not in onDestroyView; a later onCreateView
        // builds a new one.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public WebView getVisibleWebView() {
        return visible ? webView : null;
    }

    private static class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Held weakly so the client, owned by the WebView, does not keep the fragment alive.
         */
        WeakReference<WebFragment> fragmentRef;

        public ProgressWebChromeClient(WebFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                // The bar is only updated when the value has changed.
                if (fragment.progressBar.getProgress() != newProgress) {
                    fragment.progressBar.setProgress(newProgress);
                }
                // Below 90 the bar is shown; at 90 or more it is hidden through the handler, e.g.
                // 45 shows it and 95 hides it.
                if (newProgress < 90) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                } else {
                    fragment.handler.sendEmptyMessage(1);
                }
                // super is called only while the fragment is still reachable.
                super.onProgressChanged(view, newProgress);
            }
        }
    }
}
