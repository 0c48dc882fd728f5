/*
 * Shows picture, video and audio lists in a three-page ViewPager, with clickable titles above it
 * and a sliding cursor under them that marks the current page. onCreateView reads the selected
 * main menu and tells DlnaManager whether the TV's content is wanted. It then builds the tabs, the
 * pager and the cursor, and each list takes its adapter from the DlnaManager singleton. onResume
 * and onPause pair up the content-update receiver and the connection's handler, so both are active
 * only while the fragment is resumed. Page changes from a swipe or a title click reach
 * MyOnPageChangeListener, which slides the cursor by cursorStep and recolours the titles.
 */
package com.syreto.myremotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syreto.dlna.control.DlnaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({"ValidFragment", "NewApi"})
@SuppressWarnings({  "deprecation", "unchecked", "rawtypes" })
public final class MediaResourcesFragment extends Fragment {
	private static final String TAG = "MediaResourcesFragment";
	
	private ViewPager viewPager; // Sliding Menu
	private List<View> pages;
	private View pictureView, audioView, videoView;// ViewPager Sub View
	private ImageView cursor; // Sliding Menu Bottom Bar

	private static final int MENU_ITEM_COUNT = 3; // Menu Items

	private static final int TAB_COUNT = 3;
	private TextView[] titleViews = new TextView[TAB_COUNT];// Title

	// Tab indices double as page indices. initViewPager adds pages in the order picture, video,
	// audio, so TAB_VIDEO is 1 and TAB_AUDIO is 2; changing one order without the other makes a
	// title open the wrong list.
	private static final int TAB_PICTURE = 0;
	private static final int TAB_AUDIO = 2;
	private static final int TAB_VIDEO = 1;

	private static final int MODE_PICTURE = 0;
	private static final int MODE_VIDEO = 1;

	ListView pictureListView;
	ListView audioListView;
	ListView videoListView;

	private ListView menuListView;
	private ArrayAdapter<String> menuAdapter;
	private LinkedList<String> mediaList;

	MainMenuFragment mainMenuFragment;
	private MyConnectionClass connection;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private boolean tvMedia = false;

	MyRemoteControlActivity activity;

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.media_resources_layout,
				null);

		// The host activity must be a MyRemoteControlActivity, or this cast throws
		// ClassCastException. The menu fragment and the connection taken from it are used again in
		// onResume.
		activity = (MyRemoteControlActivity) getActivity();
		mainMenuFragment = activity.getMenuFragment();
		connection = activity.getConnection();
		// Only selected menu 5 lists the TV's media, and that flag is passed on to DlnaManager.
		tvMedia = (mainMenuFragment.getSelectedMenu() == MainMenuFragment.MENU_MEDIA_TV);
		
		// The flag is handed over before initViewPager asks DlnaManager for the three list
		// adapters.
		DlnaManager.getInstance().setRemoteContent(tvMedia);
		
		initTabs(rootView);
		initViewPager(rootView);
		initMenuAndCursor(rootView);

		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume. The two calls must stay paired, since
		// unregistering a receiver that isn't registered throws IllegalArgumentException.
		activity.unregisterReceiver(updateReceiver); // updateReceiver

		if (connection != null) {
			// Detaching the handler stops the connection from delivering messages to this fragment
			// while it is paused.
			connection.setHandler(null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("com.syreto.android.update.content.success");
		activity.registerReceiver(updateReceiver, updateFilter); // updateReceiver

		if (connection != null) {
			// From here until onPause, messages from the connection go to MediaResourcesHandler.
			connection.setHandler(handler);

			// When the TV media menu is selected but the connection is down, the device connect
			// screen is shown instead of placing the cursor. With a null connection neither branch
			// runs, and the cursor is left where the layout put it.
			if (!connection.isConnected()
					&& mainMenuFragment.getSelectedMenu() == MainMenuFragment.MENU_MEDIA_TV) {
				showDeviceConnectFragment();
			} else {
				// Posting defers updateCursorPosition to a later main-thread message, after
				// onResume has returned, because it reads the titles' on-screen X and width.
				new Handler().post(new MediaUpdateRunnable());
			}
		}
	}
	
	// Called from onResume when the TV media menu is selected without a live connection; the new
	// fragment is handed to the activity's showFragment.
	final void showDeviceConnectFragment() {
		DeviceConnectFragment deviceConnectFragment = new DeviceConnectFragment();
		if (deviceConnectFragment != null) {
			activity.showFragment(deviceConnectFragment);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	void initMenuAndCursor(View view) {
		final Button showMenuButton = (Button) view
				.findViewById(R.id.show_slidemenu);
		showMenuButton.setOnClickListener(new MenuToggleClickListener(this));

		// The cursor is looked up after initViewPager, but MyOnPageChangeListener reads it only
		// when a later page selection happens.
		cursor = (ImageView) view.findViewById(R.id.cursor);
	}

	// Each string becomes a one-entry map under "itemText", bound to R.id.item_text. No map holds
	// an "itemImage" value.
	private ListAdapter createMenuAdapter(List<String> menuItemList) {
		ArrayList<Map<String, String>> localArrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < menuItemList.size(); i++) {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("itemText", menuItemList.get(i));

			localArrayList.add(localHashMap);
		}

		SimpleAdapter mAdapter = new SimpleAdapter(getActivity(),
				localArrayList, R.layout.item_menu, new String[] {
						"itemImage", "itemText" }, new int[] {
						R.id.item_image, R.id.item_text });

		return mAdapter;
	}

	private void initViewPager(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		pages = new ArrayList<View>();

		LayoutInflater inflater = activity.getLayoutInflater();
		// Each page is inflated once here and kept in pages for the life of the view.
		// MyViewPagerAdapter only attaches and detaches these same views.
		pictureView = inflater.inflate(
				R.layout.media_resources_layout_picture, null);
		pictureListView = (ListView) pictureView
				.findViewById(R.id.media_resource_list_view_picture);
		pictureListView.setAdapter(DlnaManager.getInstance().getPictureListAdapter());
		pictureListView.setOnItemClickListener(pictureClickListener);

		videoView = inflater.inflate(R.layout.media_resources_layout_video,
				null);
		videoListView = (ListView) videoView
				.findViewById(R.id.media_resource_list_view_video);
		videoListView.setAdapter(DlnaManager.getInstance().getVideoListAdapter());
		videoListView.setOnItemClickListener(videoClickListener);

		audioView = inflater.inflate(R.layout.media_resources_layout_audio,
				null);
		audioListView = (ListView) audioView
				.findViewById(R.id.media_resource_list_view_audio);
		audioListView.setAdapter(DlnaManager.getInstance().getAudioListAdapter());
		audioListView.setOnItemClickListener(audioClickListener);

		pages.add(pictureView);
		pages.add(videoView);
		pages.add(audioView);

		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		// The listener is attached after page 0 is chosen, so this first choice runs no cursor
		// animation and no highlightTab.
		viewPager.setCurrentItem(0);
		// Set the page listen
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initTabs(View view) {
		titleViews[TAB_PICTURE] = (TextView) view
				.findViewById(R.id.media_resources_title_picture);

		titleViews[TAB_VIDEO] = (TextView) view
				.findViewById(R.id.media_resources_title_video);
		titleViews[TAB_AUDIO] = (TextView) view
				.findViewById(R.id.media_resources_title_audio);

		titleViews[TAB_PICTURE].setOnClickListener(new TabClickListener(
				TAB_PICTURE));
		titleViews[TAB_VIDEO].setOnClickListener(new TabClickListener(TAB_VIDEO));
		titleViews[TAB_AUDIO].setOnClickListener(new TabClickListener(TAB_AUDIO));
	}

	float cursorStep = 0;// Sliding Menu Bottom Bar Move Step Length
	float cursorOffset = 0;// Sliding Menu Bottom Bar Move Offset

	// Centres the cursor under the first title and takes the gap between the first two titles as
	// the step per page, which assumes evenly spaced titles. Example: title 0 at x=40 and 60 px
	// wide, cursor 100 px wide, title 1 at x=200. The cursor X becomes 40 - (100 - 60) / 2 = 20,
	// and cursorStep becomes 160.
	private void updateCursorPosition() {
		float firstX = titleViews[0].getX();
		cursor.setX(firstX - (cursor.getWidth() - titleViews[0].getWidth())
				/ 2);
		cursorStep = titleViews[1].getX() - firstX;

	}

	// Colours the title at position in normal_blue and every other title black. A position outside
	// 0..2 leaves all three titles black.
	private void highlightTab(int position) {
		for (int i = 0; i < TAB_COUNT; i++) {
			if (position == i) {
				titleViews[i].setTextColor(activity.getResources().getColor(
						R.color.normal_blue));
			} else {
				titleViews[i].setTextColor(activity.getResources().getColor(
						R.color.black));
			}
		}
	}

	// Changing the page also fires onPageSelected, which highlights too. Calling highlightTab here
	// as well leaves the clicked title highlighted even when the pager reports no page change.
	private class TabClickListener implements View.OnClickListener {
		private int item = 0;
		public TabClickListener(int i) {
			item = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(item);
			highlightTab(item);
		}
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached. It stays in the list and is added again by a later
			// instantiateItem.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view itself is returned as the page key, which is why isViewFromObject
			// can compare by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Animates from where the last animation left the cursor to the step times the new
			// page. Example with cursorStep 160: going from page 0 to page 2 slides from 0 to 320
			// px, and cursorOffset becomes 320 so the next slide starts there. The translation is
			// relative to the X set in updateCursorPosition.
			Animation animation = new TranslateAnimation(cursorOffset,
					cursorStep * position, 0, 0);
			cursorOffset = cursorStep * position;// Set Sliding offset

			animation.setFillAfter(true);// Keep the cursor at the end position
			animation.setDuration(300);// 300 ms slide
			cursor.startAnimation(animation);
			highlightTab(position);// Corresponding view Change
		}
	}

	// Item clicks in the three lists go to separate listener classes, each of which receives this
	// fragment.
	private AdapterView.OnItemClickListener pictureClickListener = new ImageItemClickListener(
			this);

	private AdapterView.OnItemClickListener audioClickListener = new AudioItemClickListener(
			this);

	private AdapterView.OnItemClickListener videoClickListener = new VideoItemClickListener(
			this);

	// Posted from onResume. It only recomputes the cursor's start position and step.
	class MediaUpdateRunnable implements Runnable {
		@Override
		public void run() {
			Log.d(TAG, "MyMediaResourceUpdateRunnable run");

			updateCursorPosition();

			Log.d(TAG, "MyMediaResourceUpdateRunnable end");
		}
	}

	// Given to the connection in onResume and taken back in onPause.
	public Handler handler = new MediaResourcesHandler(this);
	public Handler uiHandler = new MediaResourcesEmptyHandler(this);

	/**
	 * Receives the content update success broadcast to refresh the
	 * multimedia file lists
	 */
	private BroadcastReceiver updateReceiver = new ContentUpdateReceiver(this);

}
