// Stand-in for the mPaaS LoggerFactory: hands out the trace logger, monitor logger and log
// context, all of which only write to android.util.Log.
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {

    private static final TraceLogger TRACE = new TraceLogger();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final LogContext CONTEXT = new LogContext();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR;
    }

    public static LogContext getLogContext() {
        return CONTEXT;
    }
}
