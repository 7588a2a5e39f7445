/*
 * Carries a launch instruction: an integer action code plus optional URL and alert text, read from
 * snake_case JSON keys.
 */
package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let missing JSON keys decode as 0 or null.
 */
@Serializable
data class Launch(
    @SerialName("action_code") val ActionCode: Int = 0,
    @SerialName("open_url") var OpenUrl: String? = null,
    @SerialName("alert_msg") var AlertMsg: String? = null,
    @SerialName("alert_title") var AlertTitle: String? = null
)
