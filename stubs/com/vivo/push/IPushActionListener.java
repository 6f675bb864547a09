/* Stand-in for vivo push's IPushActionListener (stubs/): the result of a PushClient call; state 0 is success. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
