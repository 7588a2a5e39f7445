/*
 * Checks a runtime's running state controller under Robolectric, recording each state its listener
 * hears as appId:state. Idling the main looper moves time past the 5-second background timer and
 * the 30-minute suspend timer. The other cases cover resuming in time, stop messages in foreground
 * and in background, a message sent from another thread, and finishing the runtime.
 */
package com.tencent.mm.plugin.appbrand.appstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRunningStateControllerTest {
  private final List<String> heard = new ArrayList<>();
  /**
   * AppBrandRuntime starts its controller in its constructor, so the tests need no start call.
   */
  private final AppBrandRuntime runtime = new AppBrandRuntime("app1");
  private final AppRunningStateController controller = runtime.getRunningStateController();

  @Before
  public void setUp()
  {
    controller.addOnRunningStateChangedListener((appId, state) -> heard.add(appId + ":" + state));
  }

  @Test
  public void runtimeSuspendsAfterFiveSecondsInBackgroundAndEndsAfterThirtyMinutes()
  {
    controller.onRuntimeCreate();
    controller.onRuntimePause();
    // Five seconds is enough, because the delayed move to SUSPEND is due after exactly 5000 ms.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    assertHeard("FOREGROUND", "BACKGROUND", "SUSPEND");
    ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
    assertHeard("FOREGROUND", "BACKGROUND", "SUSPEND", "DESTROYED");
    assertTrue(controller.isStopped());
  }

  @Test
  public void resumeBeforeFiveSecondsKeepsItFromSuspending()
  {
    controller.onRuntimeCreate();
    controller.onRuntimePause();
    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    controller.onRuntimeResume();
    ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    assertHeard("FOREGROUND", "BACKGROUND", "FOREGROUND");
  }

  @Test
  public void stopMessageSuspendsABackgroundRuntimeAtOnceAndIsIgnoredInForeground()
  {
    controller.onRuntimeCreate();
    // In FOREGROUND a stop message changes nothing; only a BACKGROUND state moves to SUSPEND on
    // one.
    controller.stopBackgroundLocationListening();
    controller.onRuntimePause();
    assertTrue(controller.shouldKeepAliveInBackground());
    controller.stopAudioBackgroundPlay();
    assertHeard("FOREGROUND", "BACKGROUND", "SUSPEND");
    assertFalse(controller.canPlayMusic());
  }

  @Test
  public void messageFromAnotherThreadWaitsUntilAwaitingTasksAreNotified() throws InterruptedException
  {
    controller.onRuntimeCreate();
    // Off the main thread the pause is queued as a UI sync task rather than handled, until
    // notifyAwaitingUiSyncTasks runs it.
    Thread thread = new Thread(controller::onRuntimePause);
    thread.start();
    thread.join();
    assertHeard("FOREGROUND");
    controller.notifyAwaitingUiSyncTasks();
    assertHeard("FOREGROUND", "BACKGROUND");
  }

  @Test
  public void afterStopListenersAreNeitherAddedNorTold()
  {
    controller.onRuntimeCreate();
    runtime.finish();
    List<String> late = new ArrayList<>();
    controller.addOnRunningStateChangedListener((appId, state) -> late.add(appId + ":" + state));
    // finish has stopped the controller, so this resume is dropped and DESTROYED stays the last
    // state heard.
    controller.onRuntimeResume();
    assertHeard("FOREGROUND", "DESTROYED");
    assertTrue(late.isEmpty());
  }

  private void assertHeard(String... states)
  {
    List<String> expected = new ArrayList<>();
    for (String state : states)
    {
      expected.add("app1:" + state);
    }
    assertEquals(expected, heard);
  }
}
