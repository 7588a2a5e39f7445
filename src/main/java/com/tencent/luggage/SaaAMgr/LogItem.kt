/*
 * Describes one log entry as a type string plus typed value slots, each mapped to a snake_case
 * JSON key.
 */
package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any subset of keys decodes.
 */
@Serializable
data class LogItem(
    val type: String? = null,
    @SerialName("s_value") val sValue: String? = null,
    @SerialName("u_value") val uValue: Long? = null,
    @SerialName("i_value") val iValue: Int? = null,
    @SerialName("l_value") val lValue: Long? = null
)
