/* Stand-in for the LTS share SDK's InitListener (stubs/): plain stand-in; the init callbacks the app
   implements. */
package com.lt.outinterface;

public interface InitListener {

    void complete(int code, String message);

    void fail(int code, String message);
}
