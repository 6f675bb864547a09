/*
 * SVGA loading helpers that pick a local-name or URL parse path from the string's prefix. The view
 * helpers only parse strings ending in ".svga", and results are delivered to a ParseCompletion
 * callback.
 */
@file:JvmName("SvgaLoadKt")

package com.zenmelin.wanya.util.ext

import com.zenmelin.wanya.AppController
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.Logger
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.net.URL

fun SVGAParser.parser(nameOrUrl: String, listener: SVGAParser.ParseCompletion) {
    if (!nameOrUrl.startsWith("http://") && !nameOrUrl.startsWith("https://")) {
        parse(nameOrUrl, listener)
    } else {
        parse(URL(nameOrUrl), listener)
    }
}

fun SVGAImageView.microphoneParser(nameOrUrl: String?, listener: SVGAParser.ParseCompletion) {
    // For a null or non-.svga value the static drawable is shown instead, and the listener is
    // never called.
    if (nameOrUrl != null && nameOrUrl.endsWith(".svga")) {
        val parser = SVGAParser(AppController.getContext())
        parser.parser(nameOrUrl, listener)
    } else {
        this.setImageResource(ResourceHelper.getDrawableId("voice_recording"))
    }
}

fun SVGAParser.loadIntoView(nameOrUrl: String?, view: SVGAImageView) {
    // Null or non-.svga input does nothing at all.
    if (nameOrUrl != null && nameOrUrl.endsWith(".svga")) {
        // The weak reference keeps the pending parse from holding the view, so if the view is
        // collected first the result is dropped.
        val wrf = WeakReference<SVGAImageView>(view)
        parser(nameOrUrl, object : SVGAParser.ParseCompletion {
            override fun onError() {
                Logger.error("Parser", "svga url decoder error")
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                wrf.get()?.let {
                    it.videoItem = videoItem
                    it.startAnimation()
                }
            }
        })
    }
}
