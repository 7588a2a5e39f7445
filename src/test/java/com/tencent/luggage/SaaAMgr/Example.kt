/*
 * Drives the library end to end against a live cloud. Each listed module is launched
 * synchronously, its reply printed and encoded again, and a launch report made. One asynchronous
 * launch is then awaited, and a runtime is taken through create and pause while the main looper is
 * idled past both state timers.
 */
package com.tencent.luggage.SaaAMgr

import com.tencent.mm.plugin.appbrand.AppBrandRuntime
import com.tencent.mm.sdk.platformtools.MMApplicationContext

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Plays the host app against the cloud at -Dcloud.url for the modules in -Dmodules (see README).
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        MMApplicationContext.setContext(RuntimeEnvironment.getApplication())
        SdkAttrMgr.instance().baseUrl = System.getProperty("cloud.url")
        val modules = System.getProperty("modules").split(",")
        for (module in modules) {
            val resp = SdkBaseCgi.sync(SdkBaseCgi.URL_LAUNCH_MODULE, JSONObject().put("module_id", module), null, LaunchModuleResponse::class)
            println("sync $module: $resp")
            println("stringify: " + SdkBaseCgi.stringify(LaunchModuleResponse::class, resp))
            // The flag passed to report is true only for the last module in the list.
            SdkReport28026(ModuleId = module, Action = SdkReport28026ActionType.LAUNCH_MODULE).report(module == modules.last())
        }
        val replied = CountDownLatch(1)
        SdkBaseCgi.async(SdkBaseCgi.URL_LAUNCH_MODULE, JSONObject().put("module_id", modules[0]), null, LaunchModuleResponse::class) { error, resp ->
            println("async ${modules[0]}: error=$error resp=$resp")
            replied.countDown()
        }
        // Waits at most ten seconds; await's result is not checked, so a reply that never comes
        // does not fail the run.
        replied.await(10, TimeUnit.SECONDS)

        val runtime = AppBrandRuntime("example-app")
        val controller = runtime.getRunningStateController()
        controller.addOnRunningStateChangedListener { appId, state -> println("runtime $appId: $state") }
        controller.onRuntimeCreate()
        controller.onRuntimePause()
        // Five seconds in the background moves the runtime to SUSPEND, and the thirty further
        // minutes reach the suspend timeout; the listener prints each step.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES)
    }
}
