/* Stand-in for ImmersionBar's OnKeyboardListener (stubs/): told when the soft keyboard opens or closes. */
package com.gyf.immersionbar;

public interface OnKeyboardListener {

    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
