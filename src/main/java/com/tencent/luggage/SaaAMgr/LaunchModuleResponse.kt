/*
 * Wraps a required base_resp and an optional launch, and decoding fails without base_resp.
 */
package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LaunchModuleResponse(
    @SerialName("base_resp") val baseResp: BaseResp,
    val launch: Launch? = null
)
