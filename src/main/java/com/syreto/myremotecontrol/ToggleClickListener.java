/*
 * Calls toggle on the host activity from the control fragment. The fragment must be attached to a
 * MyRemoteControlActivity, or the cast fails.
 */
package com.syreto.myremotecontrol;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final ControlFragment fragment;

	ToggleClickListener(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		((MyRemoteControlActivity) this.fragment.getActivity()).toggle();
	}
}
