/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.zenmelin.wanya.exception;

public class AppException extends Exception {
}
