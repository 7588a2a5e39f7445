/*
 * Forwards runtime lifecycle events and background-stop requests as b.a messages to a b instance
 * made per controller, and passes its state changes on to registered listeners. The anonymous b
 * subclass built in the constructor sends each state change to notifyStateChanged and each suspend
 * timeout to AppBrandRuntime.finish. Listeners live as keys of an ArrayMap locked on its own
 * monitor. start and stop go to b, and stop also clears every listener.
 */
package com.tencent.mm.plugin.appbrand.appstate;

import android.util.ArrayMap;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public final class AppRunningStateController {
  private final AppBrandRuntime mRuntime;
  private final b mStateMachine;
  /**
   * Used as a set: only keys matter, and the value is always this controller. The map itself is
   * the lock for every read and write of it.
   */
  private final ArrayMap<OnRunningStateChangedListener, AppRunningStateController> mListeners;

  public AppRunningStateController(AppBrandRuntime paramAppBrandRuntime)
  {
    this.mListeners = new ArrayMap<>();
    this.mRuntime = paramAppBrandRuntime;
    this.mStateMachine = new b(paramAppBrandRuntime)
    {
      @Override
      void onStateChanged(AppRunningState paramAnonymousAppRunningState)
      {
        AppRunningStateController.this.notifyStateChanged(paramAnonymousAppRunningState);
      }

      @Override
      void onSuspendTimeout()
      {
        AppRunningStateController.this.finishRuntime();
      }
    };
  }

  private void finishRuntime()
  {
    this.mRuntime.finish();
  }

  private void notifyStateChanged(AppRunningState paramAppRunningState)
  {
    OnRunningStateChangedListener[] arrayOfOnRunningStateChangedListener;
    // Snapshot the listeners under the lock, then notify outside of it
    synchronized (this.mListeners)
    {
      arrayOfOnRunningStateChangedListener = this.mListeners.keySet().toArray(new OnRunningStateChangedListener[0]);
    }
    // Because the loop runs over the copy, a listener may add or remove listeners inside its
    // callback without a ConcurrentModificationException. A listener removed after the copy still
    // gets this call.
    for (OnRunningStateChangedListener localOnRunningStateChangedListener : arrayOfOnRunningStateChangedListener)
    {
      localOnRunningStateChangedListener.onRunningStateChanged(this.mRuntime.getAppId(), paramAppRunningState);
    }
  }

  /**
   * A null listener is ignored, and so is registration once isStopped is true. Adding the same
   * listener twice keeps a single key, so it is called once per change.
   */
  public void addOnRunningStateChangedListener(OnRunningStateChangedListener paramOnRunningStateChangedListener)
  {
    if ((paramOnRunningStateChangedListener != null) && (!isStopped()))
    {
      synchronized (this.mListeners)
      {
        this.mListeners.put(paramOnRunningStateChangedListener, this);
      }
    }
  }

  public boolean canPlayMusic()
  {
    return this.mStateMachine.canPlayMusic();
  }

  public AppRunningState currentState()
  {
    return this.mStateMachine.getRunningStateExport();
  }

  public boolean isStopped()
  {
    return this.mStateMachine.isStopped();
  }

  public void markSkipUiSyncTask(boolean skip)
  {
    this.mStateMachine.markSkipUiSyncTask(skip);
  }

  public void notifyAwaitingUiSyncTasks()
  {
    this.mStateMachine.notifyAwaitingUiSyncTasks();
  }

  public void onContainerForcedMoveToBack()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_CONTAINER_FORCED_MOVE_TO_BACK);
  }

  public void onDetachFromStack()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_DETACH_FROM_STACK);
  }

  public void onRuntimeCreate()
  {
    // onRuntimeCreate and onRuntimeResume post the same TO_FOREGROUND message and differ only in
    // the label string passed with it.
    this.mStateMachine.executeOrPostMessage(b.a.TO_FOREGROUND, "onRuntimeCreate");
  }

  public void onRuntimePause()
  {
    this.mStateMachine.executeOrPostMessage(b.a.TO_BACKGROUND);
  }

  public void onRuntimeResume()
  {
    this.mStateMachine.executeOrPostMessage(b.a.TO_FOREGROUND, "onRuntimeResume");
  }

  public void onSystemScreenOff()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_SYSTEM_SCREEN_OFF);
  }

  /**
   * A null listener is ignored, and nothing is removed once currentState reports DESTROYED.
   * Removing a listener that was never added changes nothing.
   */
  public void removeOnRunningStateChangedListener(OnRunningStateChangedListener paramOnRunningStateChangedListener)
  {
    if ((paramOnRunningStateChangedListener != null) && (AppRunningState.DESTROYED != currentState()))
    {
      synchronized (this.mListeners)
      {
        this.mListeners.remove(paramOnRunningStateChangedListener);
      }
    }
  }

  public boolean shouldKeepAliveInBackground()
  {
    return this.mStateMachine.shouldKeepAliveInBackground();
  }

  public void start()
  {
    this.mStateMachine.start();
  }

  public void stop()
  {
    this.mStateMachine.stop();
    // Listeners are cleared only after b.stop returns, so a state change reported while it stops
    // still reaches them.
    synchronized (this.mListeners)
    {
      this.mListeners.clear();
    }
  }

  public void stopAudioBackgroundPlay()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_STOP_AUDIO_BACKGROUND_PLAY);
  }

  public void stopBackgroundLiveVOIP()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_STOP_BACKGROUND_LIVE_VOIP);
  }

  public void stopBackgroundLocationListening()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_STOP_BACKGROUND_LOCATION_LISTENING);
  }

  public void stopBackgroundVoIP1v1()
  {
    this.mStateMachine.executeOrPostMessage(b.a.ON_STOP_BACKGROUND_VOIP_1v1);
  }

  /**
   * Called on whichever thread runs notifyStateChanged, with the runtime's app id and the new
   * state.
   */
  public interface OnRunningStateChangedListener
  {
    void onRunningStateChanged(String appId, AppRunningState paramAppRunningState);
  }
}
