/*
 * An empty class with no fields or methods.
 */
package com.zenmelin.wanya.manager.protocol;

public class Options {
}
