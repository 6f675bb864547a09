/* Stand-in for Tencent MTA's StatAccount (stubs/): plain stand-in; the account value passed to
   StatService.reportAccount, which drops it. */
package com.tencent.stat;

public class StatAccount {

    public StatAccount(String account, int type) {
    }
}
