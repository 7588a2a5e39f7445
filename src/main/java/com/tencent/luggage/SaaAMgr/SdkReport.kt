/*
 * Base for reports: a subclass supplies the log id and fields, and report() puts an empty string
 * field first before queueing everything through SdkReportCgi.
 */
package com.tencent.luggage.SaaAMgr

abstract class SdkReport {
    abstract val logId: Int
    abstract val logItems: ArrayList<LogItem>

    fun report(reportNow: Boolean = true) {
        val items = logItems
        items.add(0, LogItem("FIELD_TYPE_S", ""))
        SdkReportCgi.report(logId, items, reportNow)
    }

    companion object {
        private const val TAG = "SaaAMgr.SdkReport"
        const val URL_REPORT = "/report/batchmmdatacommreport"
    }

}
