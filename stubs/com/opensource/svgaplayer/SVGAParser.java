/* Stand-in for SVGAPlayer's SVGAParser (stubs/): plain stand-in; decodes nothing and answers every parse with onError() at once, so callers show their fallback image. */
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** An asset name. */
    public void parse(String name, ParseCompletion completion) {
        completion.onError();
    }

    public void parse(URL url, ParseCompletion completion) {
        completion.onError();
    }
}
