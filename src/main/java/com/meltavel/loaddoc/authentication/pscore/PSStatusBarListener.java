/*
 * Adapts the Orion service connection listener to a single Callback that runs only on connect;
 * disconnect and connecting events are ignored.
 */
package com.meltavel.loaddoc.authentication.pscore;

import com.talnemex.orionextservicelib.SvcConnListener;

public class PSStatusBarListener implements SvcConnListener {

  private final Callback callback;

  public PSStatusBarListener(Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onConnected() {
    callback.invoke();
  }

  @Override
  public void onDisconnected(Exception e) {
  }

  @Override
  public void onConnecting() {
  }

  public interface Callback {
    void invoke();
  }
}
