/* Stand-in for SVGAPlayer's obfuscated e = SVGAParser (stubs/): plain stand-in; a(name, c_2) = parse, answered with c_2.a() = onError. */
package com.opensource.svgaplayer;

import android.content.Context;

public class e extends SVGAParser {
    /** ParseCompletion under its obfuscated names: a(g) = onComplete, a() = onError. */
    public interface c_2 extends ParseCompletion {
        void a(g videoItem);

        void a();

        @Override
        default void onComplete(SVGAVideoEntity videoItem) {
            a((g) videoItem);
        }

        @Override
        default void onError() {
            a();
        }
    }

    public e(Context context) {
        super(context);
    }

    /** parse(String, ParseCompletion). */
    public void a(String name, c_2 completion) {
        parse(name, completion);
    }
}
