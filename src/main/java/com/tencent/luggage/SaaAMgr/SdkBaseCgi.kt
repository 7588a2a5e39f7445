package com.tencent.luggage.SaaAMgr

import com.tencent.mm.sdk.platformtools.Log

import g.b.f0.d_2
import g.b.k_2

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

import kotlin.reflect.KClass

object SdkBaseCgi {
    private const val TAG = "SaaAMgr.SdkBaseCgi"
    const val URL_LAUNCH_MODULE = "/crosspf/launchmodule"

    /**
     * Adds base_req and device_info into reqObj, so the caller's object is changed, then blocks on
     * the call and decodes the reply into respClazz.
     */
    fun <Resp : Any> sync(url: String, reqObj: JSONObject, headers: HashMap<String, String>?, respClazz: KClass<out Resp>): Resp {
        Log.i(TAG, "$url ??")
        val mgr = SdkAttrMgr.instance()
        reqObj.put("base_req", mgr.getCpaBaseRequest())
        reqObj.put("device_info", mgr.getDeviceInfo())
        // The !! throws NullPointerException when the call yields no response object.
        val respObj = mgr.getCgi().callCloud(url, reqObj, null).c()!!
        val respStr = respObj.l()
        Log.i(TAG, "$url ??: respStr: $respStr")
        // The same decoder settings appear in async and SdkReportCgi; keep them in step.
        val json = g.b.f0.a(d_2.d(d_2.p.b(), false, true, false, false, false, false, false, null, false, null, null, 2045, null))
        val realRespObj = json.c(k_2.a(respClazz), respStr)
        return realRespObj
    }

    @Throws(JSONException::class)
    fun <Resp : Any> async(url: String, reqObj: JSONObject, headers: HashMap<String, String>?, respClazz: KClass<out Resp>, callback: (error: String?, resp: Resp?)-> Unit) {
        val mgr = SdkAttrMgr.instance()
        reqObj.put("base_req", mgr.getCpaBaseRequest())
        reqObj.put("device_info", mgr.getDeviceInfo())
        mgr.getCgi().callCloudAsync(url, reqObj, headers) { errStr, respObj ->
            if (null == respObj) {
                callback.invoke(errStr, null)
                return@callCloudAsync
            }
            // Decoding failures reach the callback as an error string instead of being thrown.
            try {
                val respStr = respObj.c()!!.l()
                Log.i(TAG, "respStr: $respStr")
                val json = g.b.f0.a(d_2.d(d_2.p.b(), false, true, false, false, false, false, false, null, false, null, null, 2045, null))
                val realRespObj = json.c(k_2.a(respClazz), respStr)
                callback.invoke(null, realRespObj)
            } catch (ex: Exception) {
                callback.invoke(ex.toString(), null)
                return@callCloudAsync
            }
        }
    }

    /**
     * Encodes value with the serializer of its class.
     */
    fun <Resp : Any> stringify(respClazz: KClass<Resp>, value: Resp): String {
        return g.b.f0.a.d.a(k_2.a(respClazz), value)
    }

}
