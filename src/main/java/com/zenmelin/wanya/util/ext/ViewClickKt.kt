/*
 * Debounces clicks by keeping the last click time and the delay in the view's own tags. This keeps
 * the state per view rather than per listener.
 */
@file:JvmName("ViewClickKt")

package com.zenmelin.wanya.util.ext

import android.view.View
import com.zenmelin.wanya.R
import com.zenmelin.wolf.common.util.Logger

private var View.timestamp: Long
    get() {
        // With no stored time the value is 0, so the first click always runs.
        return getTag(R.id.id_timestamp_view)?.let { it as Long } ?: 0L
    }
    set(value) {
        setTag(R.id.id_timestamp_view, value)
    }

private var View.delay: Long
    get() {
        return getTag(R.id.id_delay_view)?.let {
            it as Long
        } ?: 500L
    }
    set(value) {
        setTag(R.id.id_delay_view, value)
    }

/**
 * Runs [action] on click, ignoring clicks that come within [delay] ms of the previous click.
 */
@JvmOverloads
fun View.click(delay: Long = 500L, action: (view: View) -> Unit) {
    this.delay = delay
    setOnClickListener {
        val duration = System.currentTimeMillis() - this.timestamp
        if (duration >= delay) {
            Logger.debug("click action executed")
            action(this)
        } else {
            Logger.debug("click action ignored")
        }
        // The time is updated even for ignored clicks, so steady tapping keeps being ignored. With
        // a 500 ms delay, taps at 0, 300 and 600 ms run only the first, because 600 - 300 = 300 is
        // below 500.
        this.timestamp = System.currentTimeMillis()
    }
}
