/* Stand-in for Tencent MTA's StatCustomLogger (stubs/): plain stand-in; the logger hooks the app
   implements (never called here, since the stand-in SDK logs nothing). */
package com.tencent.stat;

public interface StatCustomLogger {

    void info(Object message);

    void verbose(Object message);

    void warn(Object message);

    void error(Object message);

    void error(Exception error);

    void debug(Object message);
}
