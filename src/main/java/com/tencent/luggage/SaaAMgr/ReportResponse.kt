/*
 * Decodes a reply's base_resp, which stays null when the reply lacks it.
 */
package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportResponse(
    @SerialName("base_resp") val baseResp: BaseResp? = null
)
