/*
 * Restarts the local device: clears the retry count ContentUpdateReceiver uses, then stops and
 * starts the device, in that order.
 */
package com.syreto.dlna.control;

import android.util.Log;

class RebuildRunnable
    implements Runnable
{
  final DlnaManager controller;
  RebuildRunnable(DlnaManager upnpController)
  {
    controller = upnpController;
  }
  
  public void run()
  {
    Log.d("Router", "rebuildRunnable run!");
    controller.requestCount = 0;
    controller.stopLocalDevice();
    controller.startLocalDevice();
  }
}
