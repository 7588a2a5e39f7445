/*
 * Sends a JSON request to a cloud endpoint through the CGI held by SdkAttrMgr, then decodes the
 * reply body into a serializable response class, ignoring unknown keys. Both sync and async first
 * put base_req and device_info into the caller's request object, so that object is changed and any
 * existing keys with those names are replaced. sync blocks and lets every failure throw, while
 * async turns each outcome into exactly one callback call. stringify encodes a value with default
 * Json settings.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.mm.sdk.platformtools.Log

import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

import kotlin.reflect.KClass

object SdkBaseCgi {
    private const val TAG = "SaaAMgr.SdkBaseCgi"
    const val URL_LAUNCH_MODULE = "/crosspf/launchmodule"

    fun <Resp : Any> sync(url: String, reqObj: JSONObject, headers: HashMap<String, String>?, respClazz: KClass<out Resp>): Resp {
        Log.i(TAG, "$url ??")
        val mgr = SdkAttrMgr.instance()
        reqObj.put("base_req", mgr.getCpaBaseRequest())
        reqObj.put("device_info", mgr.getDeviceInfo())
        // A null body makes the !! throw, and errors from the call or from decoding are not caught
        // here.
        val respObj = mgr.getCgi().callCloud(url, reqObj, headers).body!!
        val respStr = respObj.string()
        Log.i(TAG, "$url ??: respStr: $respStr")
        val json = Json { ignoreUnknownKeys = true }
        return json.decodeFromString(respClazz.serializer(), respStr)
    }

    @Throws(JSONException::class)
    fun <Resp : Any> async(url: String, reqObj: JSONObject, headers: HashMap<String, String>?, respClazz: KClass<out Resp>, callback: (error: String?, resp: Resp?)-> Unit) {
        val mgr = SdkAttrMgr.instance()
        reqObj.put("base_req", mgr.getCpaBaseRequest())
        reqObj.put("device_info", mgr.getDeviceInfo())
        // The callback gets (error, null) when no response arrives, (exception text, null) when
        // reading or decoding fails, and (null, decoded) otherwise.
        mgr.getCgi().callCloudAsync(url, reqObj, headers) { errStr, respObj ->
            if (null == respObj) {
                callback.invoke(errStr, null)
                return@callCloudAsync
            }
            try {
                val respStr = respObj.body!!.string()
                Log.i(TAG, "respStr: $respStr")
                val json = Json { ignoreUnknownKeys = true }
                callback.invoke(null, json.decodeFromString(respClazz.serializer(), respStr))
            } catch (ex: Exception) {
                callback.invoke(ex.toString(), null)
                return@callCloudAsync
            }
        }
    }

    fun <Resp : Any> stringify(respClazz: KClass<Resp>, value: Resp): String {
        return Json.encodeToString(respClazz.serializer(), value)
    }

}
