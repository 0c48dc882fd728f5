/*
 * Applies overlay view changes on the Looper thread the handler was created on, choosing the
 * change by msg.arg1. Every view case needs windowManager and view to be non-null, or the message
 * is ignored. MSG_ADD_VIEW must be handled before MSG_SHOW_VIEW or MSG_UPDATE_CURSOR, because
 * WindowManager.updateViewLayout throws for a view that is not attached.
 */
package com.syreto.dispatch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class UiHandler extends Handler {
    final MessageDispatchCore core;
    UiHandler(MessageDispatchCore core ){
        this.core=core;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            switch (msg.arg1) {
                case MessageDispatchCore.ViewMessage.MSG_HIDE_VIEW:
                    if ((core.windowManager != null) && (core.view != null)) {
                        // Hiding only changes visibility; the view stays attached, so a later
                        // MSG_SHOW_VIEW can reuse it.
                        core.view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MessageDispatchCore.ViewMessage.MSG_SHOW_VIEW:
                    if ((core.windowManager != null) && (core.view != null)) {
                        // The layout is refreshed before the view is made visible, so it appears
                        // with the current layoutParams.
                        core.windowManager.updateViewLayout(core.view, core.layoutParams);
                        core.view.setVisibility(View.VISIBLE);
                    }
                    break;
                case MessageDispatchCore.ViewMessage.MSG_ADD_VIEW:
                    if ((core.windowManager != null) && (core.view != null)) {
                        core.windowManager.addView(core.view, core.layoutParams);
                    }
                    break;
                case MessageDispatchCore.ViewMessage.MSG_UPDATE_CURSOR:
                    Log.d(MessageDispatchCore.TAG, "onMesage UPDATE_CURSOR");
                    if ((core.windowManager != null) && (core.view != null)) {
                        core.windowManager.updateViewLayout(core.view, core.layoutParams);
                    }
                    break;
                case MessageDispatchCore.ViewMessage.MSG_BACKGROUND_NORMAL:
                    if ((core.windowManager != null) && (core.view != null)) {
                        // With a resource id of 0, the default field value, setBackgroundResource
                        // clears the background.
                        core.view.setBackgroundResource(core.backgroundNormal);
                    }
                    break;
                case MessageDispatchCore.ViewMessage.MSG_BACKGROUND_ALT:
                    if ((core.windowManager != null) && (core.view != null)) {
                        core.view.setBackgroundResource(core.backgroundAlt);
                    }
                    break;
               case MessageDispatchCore.ViewMessage.MSG_SET_TEXT:
                   // Only textView is checked here, not windowManager or view.
                   if (core.textView != null) {
					   // msg.obj is joined with string concatenation, so a null obj prints as
					   // "null".
					   core.textView.setText("正在下载，" + msg.obj);
				   }
				   break;
                default:
                    break;
            }
        }
    }

}
