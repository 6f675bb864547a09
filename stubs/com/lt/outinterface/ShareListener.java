/* Stand-in for the LTS share SDK's ShareListener (stubs/): plain stand-in; the share callbacks the
   app implements, under the SDK's own names (cancle included). */
package com.lt.outinterface;

public interface ShareListener {

    void complete(int code, String message);

    void fail(int code, String message);

    void cancle(int code, String message);
}
