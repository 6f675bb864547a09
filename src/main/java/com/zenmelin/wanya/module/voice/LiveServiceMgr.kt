/*
 * Keeps one shared manager that starts and stops LiveService, using a flag so a repeated start or
 * stop is ignored until the opposite call has run.
 */
package com.zenmelin.wanya.module.voice

import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenmelin.wanya.service.LiveService

class LiveServiceMgr private constructor() {

    private var serviceStarted: Boolean = false

    companion object {
        private var INSTANCE: LiveServiceMgr? = null

        val instance: LiveServiceMgr
            get() {
                INSTANCE?.let { return it }
                // Checks again under the class lock so that two threads which both saw null still
                // create only one instance.
                return synchronized(LiveServiceMgr::class.java) {
                    INSTANCE ?: LiveServiceMgr().also { INSTANCE = it }
                }
            }
    }

    fun startService(context: Context) {
        if (!serviceStarted) {
            serviceStarted = true
            val intent = Intent(context, LiveService::class.java)
            // From Android O on, a background start has to go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    fun stopService(context: Context) {
        if (serviceStarted) {
            serviceStarted = false
            context.stopService(Intent(context, LiveService::class.java))
        }
    }
}
