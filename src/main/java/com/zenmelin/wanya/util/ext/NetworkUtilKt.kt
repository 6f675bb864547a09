/*
 * Top-level helpers, exposed to Java as NetworkUtilKt, that check connectivity against the
 * application context, toast when offline, and forward debug logs.
 */
@file:JvmName("NetworkUtilKt")

package com.zenmelin.wanya.util.ext

import com.zenmelin.wanya.AppController
import com.zenmelin.wanya.R
import com.zenmelin.wolf.common.util.Logger
import com.zenmelin.wolf.common.util.NetworkUtil
import com.zenmelin.wolf.common.util.ToastUtils

fun netNot(): Boolean {
    return !netHas()
}

fun netHas(): Boolean {
    return NetworkUtil.isNetworkAvailable(AppController.getContext())
}

/**
 * Returns true when offline, so callers can write "if (showNoNetworkToast()) return".
 */
fun showNoNetworkToast(): Boolean {
    val noNetwork = netNot()
    if (noNetwork) {
        ToastUtils.showBottom(AppController.getContext().getString(R.string.no_network))
    }
    return noNetwork
}

fun logd(tag: String, msg: Any) {
    Logger.debug(tag, msg)
}

fun logd(msg: Any) {
    Logger.debug(msg)
}
