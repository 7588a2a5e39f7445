/*
 * Queues report elements and sends them in batches, merged with any batch cached in MMKV after a
 * failed send. report and batchReport are synchronized, and report enqueues and by default flushes
 * at once. Each flush bumps retry counts and drops items that reached MAX_RETRY, and the reply
 * then decides whether the cache is cleared or the batch is stored back.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.mm.sdk.platformtools.Log
import com.tencent.mm.sdk.platformtools.MultiProcessMMKV

import kotlinx.serialization.json.Json

object SdkReportCgi {

    // 待上报的数据，上报失败的会缓存后再上报
    private val reportItems = ArrayList<ReportElement>()
    /**
     * Opened lazily with TAG as its id; if it is null, reads give an empty string and writes are
     * lost.
     */
    private val mmkv: MultiProcessMMKV? by lazy { MultiProcessMMKV.getMMKV(TAG, 2) }

    var reportCache: String
        get() = mmkv?.getString("reportCache", "") ?: ""
        set(value) {
            mmkv?.putString("reportCache", value)
            mmkv?.commit()
        }

    @Synchronized
    fun batchReport() {
        // With nothing new queued, a cached batch is not retried either; it waits for the next
        // report.
        if (0 == reportItems.size) {
            return
        }
        val mgr = SdkAttrMgr.instance()
        var report: ReportData
        if (reportCache == "") {
            report = ReportData(ArrayList())
        } else {
            // 将string的缓存数据还原，再上报
            val json = Json { ignoreUnknownKeys = true }
            report = json.decodeFromString(ReportData.serializer(), reportCache)
        }
        for (item in reportItems) {
            report.list.add(item)
        }
        // Queued items now belong to this batch, which is either sent or held in reportCache.
        reportItems.clear()
        // Walks backwards so removals do not shift unvisited items. An item at retryCount 5 is
        // dropped, while one at 4 becomes 5, is sent now and is dropped in the next batch.
        for (i in report.list.size - 1 downTo 0) {
            val item = report.list[i]
            if (item.retryCount >= MAX_RETRY)
                report.list.remove(item)
            else
                item.retryCount += 1
        }

        mgr.getCgi().callCloudAsync(URL_REPORT, report, null){ errStr, respObj ->
            // 报错情况下也缓存，下次一起报
            if (null != errStr) {
                reportCache = report.toString()
                return@callCloudAsync
            }
            try {
                val respStr = respObj?.body!!.string()
                Log.i(TAG, "respStr: $respStr")
                val json = Json { ignoreUnknownKeys = true }
                val resp = json.decodeFromString(ReportResponse.serializer(), respStr)
                // ret 0 and ret -2 both clear the cache and end the batch, while any other code
                // keeps the batch for a later flush.
                if (0 != resp?.baseResp!!.ret) {
                    if (resp == null) {
                        reportCache = report.toString()
                    } else if (resp.baseResp?.ret != -2) { // ret=-2时直接丢弃
                        reportCache = report.toString()
                    } else {
                        reportCache = ""
                    }
                } else {
                    reportCache = ""
                }
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                android.util.Log.e(TAG, e.toString())
                reportCache = report.toString()
            }
        }
    }

    @Synchronized
    fun report(logid: Int, items: ArrayList<LogItem>, reportNow: Boolean = true) {
        val elem = ReportElement(logid, items, "")
        reportItems.add(elem)
        if (reportNow) {
            batchReport()
        }
    }

    const val TAG = "SaaAMgr.SdkReportCgi"
    const val URL_REPORT = "/report/batchmmdatacommreport"
    const val MAX_RETRY = 5
}
