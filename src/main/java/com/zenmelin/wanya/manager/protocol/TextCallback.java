/*
 * A callback interface with onText for each text string and a no-argument onComplete.
 */
package com.zenmelin.wanya.manager.protocol;

public interface TextCallback {

    void onComplete();

    void onText(String text);
}
