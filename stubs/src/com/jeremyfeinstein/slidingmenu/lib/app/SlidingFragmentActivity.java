// Stand-in for the SlidingMenu library's SlidingFragmentActivity
// (com.jeremyfeinstein.slidingmenu.lib.app): a support-v4 FragmentActivity whose window holds a
// SlidingMenu, with the menu (behind) and the content (above) set from layouts.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	/** Puts the layout in the content, above the menu. */
	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Puts the layout in the menu, behind the content, in place of the one set before. */
	public void setBehindContentView(int layoutResID) {
		// The library's activity throws IllegalStateException after onCreate if no behind view was
		// set, but this stub checks nothing and leaves the menu empty.
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
