/*
 * Builds report 28026 from device, app, account and module fields, taking its action code from
 * Action's ordinal or from ActionCustomized.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.luggage.login.account.WxaAccountManager
import com.tencent.mm.sdk.platformtools.MMApplicationContext

data class SdkReport28026(
    var ModuleId: String? = null,
    var Action: SdkReport28026ActionType? = null,
    var ActionCustomized: Int? = null,
    var Data: String? = null, var Data2: String? = null,
    var UnitData: Int? = null,
    var ModuleVersion: Int? = null
) : SdkReport() {
    override val logId: Int
        get() = 28026
    override val logItems: ArrayList<LogItem>
        get() {
            val items = ArrayList<LogItem>()
            // With no action set the list stays empty, so report() queues only its leading empty
            // field.
            if (null == this.Action && null == this.ActionCustomized) {
                return items
            }
            // Items are sent in list order, so inserting one here shifts every later field.
            items.add(LogItem("FIELD_TYPE_S", android.os.Build.MODEL))
            items.add(LogItem("FIELD_TYPE_S", android.os.Build.VERSION.RELEASE))
            items.add(LogItem("FIELD_TYPE_I", iValue = 0))
            items.add(LogItem("FIELD_TYPE_S", MMApplicationContext.getPackageName()))
            items.add(LogItem("FIELD_TYPE_S", "1.0.8"))
            items.add(LogItem("FIELD_TYPE_S", WxaAccountManager.deviceId))
            items.add(LogItem("FIELD_TYPE_S", this.ModuleId ?: ""))
            items.add(
                LogItem(
                    "FIELD_TYPE_U",
                    uValue = this.Action?.ordinal?.toLong() ?: this.ActionCustomized?.toLong()!!
                )
            )
            items.add(LogItem("FIELD_TYPE_S", this.Data ?: ""))
            // A null UnitData leaves uValue null rather than 0.
            items.add(LogItem("FIELD_TYPE_U", uValue = this.UnitData?.toLong()))
            items.add(LogItem("FIELD_TYPE_S", this.ModuleVersion?.toString() ?: ""))
            items.add(LogItem("FIELD_TYPE_S", this.Data2 ?: ""))
            return items
        }

}
