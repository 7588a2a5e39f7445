package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A batch of reports; toString() is its JSON, which is both what is sent and what is cached.
 */
@Serializable
data class ReportData(
    val list: ArrayList<ReportElement>
) {
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
