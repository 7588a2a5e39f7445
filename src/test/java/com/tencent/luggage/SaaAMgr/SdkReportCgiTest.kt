/*
 * Checks report sending and its retry cache against a local MockWebServer. The cases are the
 * fields and order of one 28026 report, keeping a failed batch and sending each element once
 * later, ret -2 dropping a batch, an element dropped once it reaches MAX_RETRY, and every report
 * queued from two threads being sent exactly once. Each test starts from an empty reportCache, so
 * nothing cached by an earlier test is sent again.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.luggage.login.account.WxaAccountManager
import com.tencent.mm.sdk.platformtools.MMApplicationContext

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SdkReportCgiTest {
    private val server = MockWebServer()
    /**
     * Starts and shuts down a throwaway server to get a URL with nothing listening, so sends to it
     * fail to connect.
     */
    private val deadUrl = MockWebServer().run { start(); val url = url("").toString(); shutdown(); url.trimEnd('/') }

    @Before
    fun setUp() {
        MMApplicationContext.setContext(RuntimeEnvironment.getApplication())
        server.start()
        SdkAttrMgr.instance().baseUrl = server.url("").toString().trimEnd('/')
        SdkReportCgi.reportCache = ""
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun report28026ReachesTheServerAsOneElementWithItsFieldsInOrder() {
        replyRet(0)
        SdkReport28026(ModuleId = "m1", Action = SdkReport28026ActionType.LAUNCH_MODULE, Data = "d").report()
        val list = JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONArray("list")
        assertEquals(1, list.length())
        assertEquals(28026, list.getJSONObject(0).getInt("logid"))
        val items = list.getJSONObject(0).getJSONArray("items")
        // Each item carries one of s_value, u_value and i_value, and opt gives null for an absent
        // key; an item with none of them yields null, as the eleventh expected value shows.
        val values = (0 until items.length()).map { i ->
            items.getJSONObject(i).run { opt("s_value") ?: opt("u_value") ?: opt("i_value") }
        }
        val packageName = RuntimeEnvironment.getApplication().packageName
        assertEquals(
            listOf("", android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, 0, packageName, "1.0.8",
                WxaAccountManager.deviceId, "m1", 3, "d", null, "", ""),
            values
        )
    }

    @Test
    fun failedSendKeepsTheBatchAndTheNextSendCarriesEachItemOnce() {
        // The first send fails to connect, and reportCache filling shows the batch was kept.
        SdkAttrMgr.instance().baseUrl = deadUrl
        SdkReportCgi.report(1, ArrayList())
        waitFor { SdkReportCgi.reportCache != "" }
        SdkAttrMgr.instance().baseUrl = server.url("").toString().trimEnd('/')
        replyRet(0)
        SdkReportCgi.report(2, ArrayList())
        // The second request must carry cached element 1 before new element 2, and the cache
        // empties after ret 0.
        assertEquals(listOf(1, 2), sentLogIds())
        waitFor { SdkReportCgi.reportCache == "" }
    }

    @Test
    fun retMinus2DropsTheBatchWhileAnotherRetKeepsIt() {
        // ret -1 keeps the batch cached, so the next request includes it; ret -2 then empties the
        // cache although it is not 0.
        replyRet(-1)
        SdkReportCgi.report(1, ArrayList())
        assertEquals(listOf(1), sentLogIds())
        waitFor { SdkReportCgi.reportCache != "" }
        replyRet(-2)
        SdkReportCgi.report(2, ArrayList())
        assertEquals(listOf(1, 2), sentLogIds())
        waitFor { SdkReportCgi.reportCache == "" }
    }

    @Test
    fun anElementIsDroppedAfterMaxRetryTries() {
        // Element 1 starts at MAX_RETRY tries and element 2 at MAX_RETRY - 1; only 2 is expected
        // to be sent with the new element 3.
        val cached = (1..2).map { ReportElement(it, ArrayList(), "").apply { retryCount = SdkReportCgi.MAX_RETRY + 1 - it } }
        SdkReportCgi.reportCache = ReportData(ArrayList(cached)).toString()
        replyRet(0)
        SdkReportCgi.report(3, ArrayList())
        assertEquals(listOf(2, 3), sentLogIds())
    }

    @Test
    fun itemsQueuedFromAnotherThreadWhileABatchIsMadeAreEachSentOnce() = repeat(5) {
        // Reports passed false are expected to wait in the queue until a batchReport call sends
        // them.
        repeat(50_000) { SdkReportCgi.report(1, ArrayList(), false) }
        val adding = CountDownLatch(1)
        val queuer = Thread { repeat(50_000) { SdkReportCgi.report(2, ArrayList(), false); adding.countDown() } }
        queuer.start()
        // The latch opens after the other thread's first report, so the first batchReport runs
        // while reports are still being added; the second picks up the rest, and the sorted logids
        // must show each report exactly once.
        adding.await()
        SdkReportCgi.batchReport()
        queuer.join()
        SdkReportCgi.batchReport()
        repeat(2) { replyRet(0) }
        val sent = ArrayList<Int>()
        // Takes requests until all 100,000 logids are seen; takeRequest gives null after ten
        // seconds and !! then fails the test.
        while (sent.size < 100_000) sent += sentLogIds()
        assertEquals(List(50_000) { 1 } + List(50_000) { 2 }, sent.sorted())
    }

    private fun replyRet(ret: Int) = server.enqueue(MockResponse().setBody("""{"base_resp":{"ret":$ret}}"""))

    private fun sentLogIds(): List<Int> {
        val list = JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONArray("list")
        return (0 until list.length()).map { list.getJSONObject(it).getInt("logid") }
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
