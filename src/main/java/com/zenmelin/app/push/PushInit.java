package com.zenmelin.app.push;

import android.content.Context;

public class PushInit {

    /**
     * The body is empty, so calling this performs no initialisation.
     */
    public static void init(Context context) {
    }

}
