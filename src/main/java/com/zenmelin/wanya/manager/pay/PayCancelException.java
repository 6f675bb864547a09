/*
 * Marks a payment the user cancelled, which OrderPayManager ends without a toast.
 */
package com.zenmelin.wanya.manager.pay;

public class PayCancelException extends Exception {


}
