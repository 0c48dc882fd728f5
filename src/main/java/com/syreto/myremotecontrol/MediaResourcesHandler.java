/*
 * Handles connection messages for the media fragment: device-list updates are only logged, and a
 * disconnect shows the device-connect view.
 */
package com.syreto.myremotecontrol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MediaResourcesHandler
        extends Handler {

    final MediaResourcesFragment fragment;

    MediaResourcesHandler(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MyConnectionClass.MSG_UPDATE_DEVICE_LIST:
                Log.v("", "====>HANDLER_UPDATE_DEVICELIST");
                break;

            case MyConnectionClass.MSG_DISCONNECTED:
                Log.d("MediaResourcesFragment",
                        "MyConnectionService.HANDLER_DISCONNECT!");
                // The connect view replaces the screen only while the media-TV menu is selected;
                // for other menus a disconnect does nothing here.
                if (fragment.mainMenuFragment.getSelectedMenu() == MainMenuFragment.MENU_MEDIA_TV) {
                    fragment.showDeviceConnectFragment();
                }
                break;
        }
    }
}
