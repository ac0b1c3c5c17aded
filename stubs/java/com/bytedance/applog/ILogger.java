/** Stand-in for the TouTiao AppLog SDK (not available here): receives the SDK's debug log lines. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
