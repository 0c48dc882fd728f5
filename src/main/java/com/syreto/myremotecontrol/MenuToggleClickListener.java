/*
 * Click handler that calls toggle on the hosting activity, which must be a MyRemoteControlActivity
 * or the cast throws.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
    final MediaResourcesFragment fragment;

    MenuToggleClickListener(MediaResourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MyRemoteControlActivity) fragment.getActivity()).toggle();
    }
}
