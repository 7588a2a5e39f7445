/*
 * Stand-in for the account and sign-in service, which is not rebuilt here: it only hands out a
 * device id, made once per process.
 */
package com.tencent.luggage.login.account

import java.util.UUID

object WxaAccountManager {
    val deviceId: String = UUID.randomUUID().toString()
}
