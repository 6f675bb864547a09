/* Stand-in for Tencent MTA's MtaSDkException (stubs/): plain stand-in; the checked exception
   StatService.startStatService declares (the stand-in never throws it). */
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
