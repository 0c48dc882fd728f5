/*
 * Adds a discovered media server to mediaServerAdapter while holding a lock on that adapter. When
 * the same UDN is already listed, the old entry is removed and the new wrapper inserted at its
 * index, so servers keep their order and each appears once.
 */
package com.syreto.dlna.control;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;

class DmsAddRunnable
    implements Runnable
{

  private final RemoteDevice2 device;
  final DlnaManager.DeviceListener holder;
  
  DmsAddRunnable(DlnaManager.DeviceListener listener, RemoteDevice2 remoteDevice)
  {
   
    device = remoteDevice;
    holder = listener;
  }
  
  public void run()
  {
    synchronized (holder.controller.mediaServerAdapter)
    {
      int i = holder.controller.mediaServerAdapter.getPosition(device);
      if (i >= 0)
      {
        Log.d(DlnaManager.TAG, "remoteDMS device add twice! " + device);
        holder.controller.mediaServerAdapter.remove(device);
        holder.controller.mediaServerAdapter.insert(device, i);
        return;
      }
      
      Log.d(DlnaManager.TAG, "remote DMS device add :" + device);
      holder.controller.mediaServerAdapter.add(device);
    }
  }
}
