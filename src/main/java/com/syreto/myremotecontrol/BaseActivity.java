/*
 * Puts a SampleListFragment in the sliding menu's behind view and sets the menu's offset, fade and
 * full-screen touch mode on each create.
 */
package com.syreto.myremotecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	protected Fragment contentFragment;
	private int titleRes;

	public BaseActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		// Only a fresh start adds the fragment. After recreation the fragment manager has already
		// restored it, so it is found by container id rather than added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			contentFragment = new SampleListFragment();
			t.replace(R.id.menu_frame, contentFragment);
			t.commit();
		} else {
			contentFragment = this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.7f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
}
