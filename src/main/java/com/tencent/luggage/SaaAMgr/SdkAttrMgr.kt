package com.tencent.luggage.SaaAMgr

import com.tencent.luggage.login.account.WxaAccountManager
import com.tencent.mm.sdk.platformtools.MMApplicationContext

import org.json.JSONObject

class SdkAttrMgr private constructor() {
    /**
     * The cloud's base URL, set by the host app; request paths such as URL_LAUNCH_MODULE follow it.
     */
    @Volatile
    var baseUrl: String = ""

    private val cgi = SdkCgi()

    fun getCgi(): SdkCgi = cgi

    /**
     * Sent as base_req with every cloud request.
     */
    fun getCpaBaseRequest(): JSONObject {
        return JSONObject().put("package_name", MMApplicationContext.getPackageName())
    }

    /**
     * Sent as device_info with every cloud request.
     */
    fun getDeviceInfo(): JSONObject {
        return JSONObject()
            .put("model", android.os.Build.MODEL)
            .put("os_version", android.os.Build.VERSION.RELEASE)
            .put("device_id", WxaAccountManager.deviceId)
    }

    companion object {
        private val INSTANCE = SdkAttrMgr()

        fun instance(): SdkAttrMgr = INSTANCE
    }
}
