/*
 * Declares one file-private mutable integer, fileLock, that starts at zero.
 */
package com.opensource.svgaplayer

private var fileLock = 0
