/*
 * Drops a renderer from rendererAdapter while keeping selectedRendererIndex on the same device.
 * The position is read before removal, since afterwards getPosition would return -1.
 */
package com.syreto.dlna.control;

import android.util.Log;

import com.syreto.dlna.RemoteDevice2;
import com.syreto.myremotecontrol.MyConnectionClass;

class DeviceRemoveRunnable
    implements Runnable
{
  private final RemoteDevice2 device;
final DlnaManager.DeviceListener holder;
  
  DeviceRemoveRunnable(DlnaManager.DeviceListener listener, RemoteDevice2 remoteDevice)
  {
    holder = listener;
    device = remoteDevice;
  }
  
  public void run()
  {
    
    Log.d(DlnaManager.TAG, "remoteDMRDeviceListAdapter.getCount :" + holder.controller.rendererAdapter.getCount());
    // -1 means the device is not listed; then neither branch below matches and the selection is
    // kept.
    int i = holder.controller.rendererAdapter.getPosition(device);
    // Example with selection 3: removing index 1 makes it 2, removing index 3 sets NO_SELECTION,
    // removing index 5 leaves it at 3.
    if (holder.controller.selectedRendererIndex != DlnaManager.NO_SELECTION)
    {
    	
      // Losing the selected renderer also clears the device list held by MyConnectionClass.
      if (i == holder.controller.selectedRendererIndex)
      {
    	  
        holder.controller.selectedRendererIndex = DlnaManager.NO_SELECTION;
        MyConnectionClass.getInstance().clearDeviceList();
      }
      // A renderer listed before the selected one moves the selection up with the list.
      else if (i >= 0 && i < holder.controller.selectedRendererIndex)
      {
        holder.controller.selectedRendererIndex--;
      }
      
    }
    Log.d(DlnaManager.TAG, "remote DMR device removed :" + device + "index:" + i);
    synchronized (holder.controller.rendererAdapter)
    {
      holder.controller.rendererAdapter.remove(device);
      return;
    }
  }
}
