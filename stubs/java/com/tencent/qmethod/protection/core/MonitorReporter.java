// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the reports of monitored calls (module, method, parameters) in memory, latest last.
 */
public class MonitorReporter {
    public static class Report {
        public final String module;
        public final String method;
        public final HashMap<String, String> params;

        Report(String module, String method, HashMap<String, String> params) {
            this.module = module;
            this.method = method;
            this.params = params;
        }
    }

    private static final int MAX = 200;
    private static final List<Report> reports = new ArrayList<>();

    public static synchronized void onMonitorMethod(String module, String method, HashMap<String, String> params) {
        if (reports.size() >= MAX) {
            reports.remove(0);
        }
        reports.add(new Report(module, method, params));
        PLog.d("MonitorReporter", module + " " + method + " " + params);
    }

    public static synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }
}
