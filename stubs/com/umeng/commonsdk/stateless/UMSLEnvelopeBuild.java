/* Stand-in for Umeng common SDK's UMSLEnvelopeBuild (stubs/): plain stand-in holding only the
   application context that UMConfigure.init stores. */
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {

    public static Context mContext;
}
