package com.tencent.luggage.SaaAMgr

import kotlinx.serialization.Serializable

/**
 * One report; retryCount is encoded with it, so it survives the reportCache round trip.
 */
@Serializable
data class ReportElement(
    val logid: Int,
    val items: ArrayList<LogItem>,
    val ext: String
) {
    var retryCount: Int = 0
}
