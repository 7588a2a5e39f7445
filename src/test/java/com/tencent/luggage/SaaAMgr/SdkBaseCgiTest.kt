/*
 * Checks the JSON cloud helpers against a local MockWebServer whose URL becomes the base URL
 * before each test. A synchronous launch must send the caller's fields and headers along with
 * base_req and device_info, and decode the reply while ignoring unknown fields. An asynchronous
 * call must hand back either a value or an error alone, and stringify must give JSON that decodes
 * to an equal value.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.luggage.login.account.WxaAccountManager
import com.tencent.mm.sdk.platformtools.MMApplicationContext

import kotlinx.serialization.json.Json
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SdkBaseCgiTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        MMApplicationContext.setContext(RuntimeEnvironment.getApplication())
        server.start()
        // trimEnd drops the slash that the server's root URL ends with; the path is checked equal
        // to URL_LAUNCH_MODULE and so starts with its own slash.
        SdkAttrMgr.instance().baseUrl = server.url("").toString().trimEnd('/')
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun syncSendsCallerFieldsHeadersAndBaseFieldsAndDecodesTheLaunch() {
        // The extra "more" field must not break decoding, and Launch(2, "u") in the expected value
        // shows Launch's last two fields taking their defaults.
        server.enqueue(MockResponse().setBody("""{"base_resp":{"ret":0},"launch":{"action_code":2,"open_url":"u"},"more":1}"""))
        val req = JSONObject().put("module_id", "m1")
        val resp = SdkBaseCgi.sync(SdkBaseCgi.URL_LAUNCH_MODULE, req, hashMapOf("X-Token" to "t"), LaunchModuleResponse::class)
        assertEquals(LaunchModuleResponse(BaseResp(0), Launch(2, "u")), resp)
        val sent = server.takeRequest()
        assertEquals(SdkBaseCgi.URL_LAUNCH_MODULE, sent.path)
        assertEquals("t", sent.getHeader("X-Token"))
        val body = JSONObject(sent.body.readUtf8())
        assertEquals("m1", body.getString("module_id"))
        // base_req and device_info sit in the same top-level object as the caller's module_id.
        assertEquals(RuntimeEnvironment.getApplication().packageName, body.getJSONObject("base_req").getString("package_name"))
        assertEquals(WxaAccountManager.deviceId, body.getJSONObject("device_info").getString("device_id"))
    }

    @Test
    fun asyncHandsTheReplyOrAnErrorString() {
        server.enqueue(MockResponse().setBody("""{"base_resp":{"ret":0}}"""))
        // Three cases: a valid body gives (null, value), a body that is not JSON gives an error
        // only, and a shut-down server makes the connection fail, which also gives an error only.
        assertEquals(null to LaunchModuleResponse(BaseResp(0)), callAsync())
        server.enqueue(MockResponse().setBody("not json"))
        assertErrorOnly(callAsync())
        server.shutdown()
        assertErrorOnly(callAsync())
    }

    @Test
    fun stringifyGivesJsonThatDecodesBack() {
        val value = LaunchModuleResponse(BaseResp(1), Launch(3, "u", "m", "t"))
        val text = SdkBaseCgi.stringify(LaunchModuleResponse::class, value)
        assertEquals(value, Json.decodeFromString(LaunchModuleResponse.serializer(), text))
    }

    private fun callAsync(): Pair<String?, LaunchModuleResponse?> {
        val result = LinkedBlockingQueue<Pair<String?, LaunchModuleResponse?>>()
        SdkBaseCgi.async(SdkBaseCgi.URL_LAUNCH_MODULE, JSONObject(), null, LaunchModuleResponse::class) { error, resp ->
            result.add(error to resp)
        }
        // poll returns null after ten seconds, so !! turns a callback that never fires into a test
        // failure.
        return result.poll(10, TimeUnit.SECONDS)!!
    }

    private fun assertErrorOnly(result: Pair<String?, LaunchModuleResponse?>) {
        assertNotNull(result.first)
        assertEquals(null, result.second)
    }
}
