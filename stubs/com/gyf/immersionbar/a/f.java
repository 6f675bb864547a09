/* Stand-in for ImmersionBar's lazy support Fragment base under its obfuscated name `a.f` (stubs/):
   small working replacement, calls p_() once, the first time the fragment is resumed and visible. */
package com.gyf.immersionbar.a;

import android.support.v4.app.Fragment;

public class f extends Fragment {

    private boolean lazyDone;

    /** Lazy-init hook: runs once, when the fragment is first shown to the user. */
    public void p_() {
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyInitIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyInitIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyInitIfVisible();
    }

    private void lazyInitIfVisible() {
        if (!lazyDone && isResumed() && getUserVisibleHint() && !isHidden()) {
            lazyDone = true;
            p_();
        }
    }
}
