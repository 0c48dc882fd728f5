/*
 * One click handler shared by the control fragment's buttons. It compares the clicked view by
 * identity with the fragment's button fields and sends the matching key command string through the
 * fragment; a view that matches no field does nothing. Recent is the exception: it posts its
 * command straight to the connection. The shortcut check box opens InputEditActivity in a new
 * task. The fly-mouse button switches pointer mode and swaps what the OK button sends.
 */
package com.syreto.myremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final ControlFragment fragment;

	ControlClickListener(ControlFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Both back buttons send the same command, so one branch covers them.
		if (v == this.fragment.backButton
				|| v == this.fragment.numbBackButton) {
			this.fragment.sendCommand("key click 278");
		} else if (v == this.fragment.recentButton) {
			this.fragment.connection.postCommand("UI recent");
		} else if (v == this.fragment.menuButton) {
			this.fragment.sendCommand("key click 127");
		} else if (v == this.fragment.homeButton) {
			this.fragment.sendCommand("key click 172");
		} else if (v == this.fragment.numb0Button) {
			// Key codes do not equal the digits: 1 to 9 send 2 to 10, and 0 sends 11.
			this.fragment.sendCommand("key click 11");
		} else if (v == this.fragment.numb1Button) {
			this.fragment.sendCommand("key click 2");
		} else if (v == this.fragment.numb2Button) {
			this.fragment.sendCommand("key click 3");
		} else if (v == this.fragment.numb3Button) {
			this.fragment.sendCommand("key click 4");
		} else if (v == this.fragment.numb4Button) {
			this.fragment.sendCommand("key click 5");
		} else if (v == this.fragment.numb5Button) {
			this.fragment.sendCommand("key click 6");
		} else if (v == this.fragment.numb6Button) {
			this.fragment.sendCommand("key click 7");
		} else if (v == this.fragment.numb7Button) {
			this.fragment.sendCommand("key click 8");
		} else if (v == this.fragment.numb8Button) {
			this.fragment.sendCommand("key click 9");
		} else if (v == this.fragment.numb9Button) {
			this.fragment.sendCommand("key click 10");
		} else if (v == this.fragment.muteButton) {
			this.fragment.sendCommand("key click 113");
		} else if (v == this.fragment.shortcutCheckBox) {
			// The bundle stays empty, so InputEditActivity starts without extras.
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this.fragment.activity,
					InputEditActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			this.fragment.startActivity(intent);
		} else if (v == this.fragment.flyMouseButton) {
			// The button's selected state is the toggle. Each press flips it, sets the
			// connection's fly-mouse flag to match, and rebinds OK to send 272 when on or 353 when
			// off.
			if (this.fragment.flyMouseButton.isSelected()) {
			    
				this.fragment.flyMouseButton.setSelected(false);
				this.fragment.connection.setFlyMouseOn(false);
				
				// With no OK button, only the selected state and the connection flag flip; no
				// touch listener is replaced.
				if(this.fragment.okButton!=null)
				{
					this.fragment.okButton.setOnTouchListener(new KeySimulationTouchListener(this.fragment.connection, ControlFragment.KEY_SELECT));
				}
			} else {
				
				this.fragment.flyMouseButton.setSelected(true);
				this.fragment.connection.setFlyMouseOn(true);
				
				if(this.fragment.okButton!=null)
				{
					this.fragment.okButton.setOnTouchListener(new KeySimulationTouchListener(this.fragment.connection, ControlFragment.BTN_MOUSE));
				}
			}
		}
	}
}
