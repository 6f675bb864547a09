/*
 * Installs a disk HTTP response cache in the app cache directory's "http" folder so later
 * HttpURLConnection responses can be reused. Any failure is only logged and the app carries on
 * without the cache.
 */
package com.zenmelin.wanya.manager

import android.content.Context
import com.zenmelin.wolf.common.util.Logger
import java.io.File

object SvgaUseMgr {
    @JvmStatic
    fun init(context: Context) {
        val ce = context.applicationContext
        val httpCacheDir = File(ce.cacheDir, "http")
        try {
            // Installs a 12 MB HttpResponseCache via reflection
            val httpCacheClass = Class.forName("android.net.http.HttpResponseCache")
            // Long.TYPE is the primitive long, matching the install(File, long) signature.
            val install = httpCacheClass.getMethod("install", File::class.java, java.lang.Long.TYPE).apply {
                isAccessible = true
            }
            // The receiver is null because install is a static method.
            install.invoke(null, httpCacheDir, 12582912L)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("SvgaUseMgr", "http缓存设置失败，将会导致缓存不可用")
        }
    }
}
