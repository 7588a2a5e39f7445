/*
 * Sends each cloud call as a JSON POST through one shared OkHttp client, either blocking on the
 * caller's thread or queued with a callback; both ways build the request in newCall, so URL,
 * headers and body come out the same.
 */
package com.tencent.luggage.SaaAMgr

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException

/**
 * POSTs req.toString() as JSON to the cloud's base URL (SdkAttrMgr.baseUrl) + url.
 */
class SdkCgi {
    private val client = OkHttpClient()

    private fun newCall(url: String, req: Any, headers: HashMap<String, String>?): Call {
        // The base URL is read on every call, so a change to SdkAttrMgr.baseUrl applies to later
        // requests; null headers add no headers.
        val request = Request.Builder()
            .url(SdkAttrMgr.instance().baseUrl + url)
            .headers((headers ?: HashMap()).toHeaders())
            .post(req.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return client.newCall(request)
    }

    fun callCloud(url: String, req: Any, headers: HashMap<String, String>?): Response {
        // Blocks until the reply arrives and throws IOException when the request fails.
        return newCall(url, req, headers).execute()
    }

    /**
     * Calls back on OkHttp's thread: (null, response) on a reply, (error text, null) on a failure.
     */
    fun callCloudAsync(url: String, req: Any, headers: HashMap<String, String>?, callback: (String?, Response?) -> Unit) {
        newCall(url, req, headers).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(e.toString(), null)
            override fun onResponse(call: Call, response: Response) = callback(null, response)
        })
    }
}
