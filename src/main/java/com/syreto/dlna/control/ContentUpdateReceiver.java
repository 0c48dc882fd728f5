/*
 * Turns a few broadcast actions into work on the DlnaManager's handlers, and ignores every
 * broadcast while upnpService is null. A local device rebuild or the end of a media scan schedules
 * updateRunnable three seconds later, replacing any pending run. A content-update success
 * refreshes the three media lists under the reported root. A failure retries through
 * ContainerUpdater or MediaUpdater, counted in the shared requestCount.
 */
package com.syreto.dlna.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//监听设备重建与内容更新广播
class ContentUpdateReceiver
  extends BroadcastReceiver
{
  final DlnaManager controller;
  
  ContentUpdateReceiver(DlnaManager upnpController)
  {
    controller = upnpController;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (controller.upnpService != null)
    {
      if (("com.syreto.android.upnp.local.device.rebuild".equals(action)) || ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)))
      {
        Log.d("Router", "received action:" + action);
        // Removing before posting keeps one delayed run: a second broadcast 2 s after the first
        // pushes the run to 3 s after the second.
        controller.handlerMain.removeCallbacks(controller.updateRunnable);
        controller.handlerMain.postDelayed(controller.updateRunnable, 3000L);
        return;
      }
      if ("com.syreto.android.update.content.success".equals(action))
      {
        // -1 is only the fallback when the intent carries no index extra, so it is treated as a
        // malformed broadcast.
        int i = intent.getIntExtra("contentItemAdapterIndex", -1);
        if (-1 == i)
        {
          Log.e(DlnaManager.TAG, "get contentItemAdapterIndex ERR!");
          return;
        }
        // A success for any index other than the two roots falls through and does nothing.
        if (i == DlnaManager.LOCAL_ROOT)
        {
          controller.handler.post(controller.new MediaUpdater(DlnaManager.LOCAL_VIDEO));
          controller.handler.post(controller.new MediaUpdater(DlnaManager.LOCAL_AUDIO));
          controller.handler.post(controller.new MediaUpdater(DlnaManager.LOCAL_IMAGE));
          return;
        }
        if (i == DlnaManager.REMOTE_ROOT)
        {
          controller.handler.post(controller.new MediaUpdater(DlnaManager.REMOTE_VIDEO));
          controller.handler.post(controller.new MediaUpdater(DlnaManager.REMOTE_AUDIO));
          controller.handler.post(controller.new MediaUpdater(DlnaManager.REMOTE_IMAGE));
          return;
        }
      }
      else if ("com.syreto.android.update.content.fail".equals(action))
      {
        int j = intent.getIntExtra("contentItemAdapterIndex", -1);
        if (-1 == j)
        {
          Log.e(DlnaManager.TAG, "get contentItemAdapterIndex ERR!");
          return;
        }
        // The count is raised before the check, so retries are posted while its old value is 0
        // through 4: five failures retry, the sixth and later only log. RebuildRunnable sets it
        // back to 0.
        int k = controller.requestCount;
        controller.requestCount = (k + 1);
        if (k > 4)
        {
          Log.e(DlnaManager.TAG, "updateTimes > 4!");
          return;
        }
        // Indices 0 and 4 go through ContainerUpdater; the rest are refreshed directly.
        if ((j == DlnaManager.LOCAL_ROOT) || (j == DlnaManager.REMOTE_ROOT))
        {
          controller.handler.post(controller.new ContainerUpdater(j));
          return;
        }
        controller.handler.post(controller.new MediaUpdater(j));
        return;
      }
    }
  }
}
