/*
 * A checked exception with no fields and only the default constructor.
 */
package com.zenmelin.wanya.manager.protocol;

public class EmptyException extends Exception {
}
