/* Stand-in for Xiaomi push's MiPushMessage (stubs/): plain stand-in; the serializable message the
   app reads from the "key_message" extra, holding only its extra map. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
