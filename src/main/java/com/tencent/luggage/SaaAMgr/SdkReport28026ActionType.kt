/*
 * Action codes for report 28026, sent as ordinals, so inserting or reordering values changes the
 * numbers reported.
 */
package com.tencent.luggage.SaaAMgr

enum class SdkReport28026ActionType {
    INIT_SDK_START,
    INIT_SDK_SUCC,
    INIT_SDK_FAIL,
    LAUNCH_MODULE,
    LAUNCH_MODULE_SUCC,
    LAUNCH_MODULE_FAIL,
    GET_DEV_DOWNLOAD_INFO,
    DOWNLOAD_PKG,
    WX_LOGIN,
    NATIVE_JSAPI,
    IDAAS,
    IS_FROM_APPSTORE,
    MINIAPP_JSAPI
}
