/*
 * Adds a discovered renderer to DlnaManager's rendererAdapter while holding a lock on that
 * adapter. If a device with the same UDN is already listed, the old entry is removed and the new
 * wrapper inserted at the same index, so the order stays and the device appears once.
 */
package com.syreto.dlna.control;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;

class DeviceAddRunnable
    implements Runnable
{
  private final RemoteDevice2 device;
  final DlnaManager.DeviceListener holder;
  
  DeviceAddRunnable(DlnaManager.DeviceListener listener, RemoteDevice2 remoteDevice)
  {
    holder = listener;
    
    device = remoteDevice;
  }
  
  public void run()
  {
    synchronized (holder.controller.rendererAdapter)
    {
      int i = holder.controller.rendererAdapter.getPosition(device);
      if (i >= 0)
      {
        Log.d(DlnaManager.TAG, "remote DMR device add twice! " + device);
        holder.controller.rendererAdapter.remove(device);
        holder.controller.rendererAdapter.insert(device, i);
        return;
      }
      Log.d(DlnaManager.TAG, "device add :" + device);
      holder.controller.rendererAdapter.add(device);
    }
  }
}
