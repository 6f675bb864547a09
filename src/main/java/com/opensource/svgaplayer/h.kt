/*
 * Holds one file-private BitmapFactory.Options object, built once with default settings.
 */
package com.opensource.svgaplayer

import android.graphics.BitmapFactory

private val options = BitmapFactory.Options()
