/* Stand-in for Tencent MTA's StatReportStrategy (stubs/): plain stand-in; the strategy the app picks. */
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}
