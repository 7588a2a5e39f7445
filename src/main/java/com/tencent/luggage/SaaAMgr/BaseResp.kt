package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.Serializable

/**
 * Status of a cloud reply; ret 0 means success.
 */
@Serializable
data class BaseResp(
    val ret: Int
)
