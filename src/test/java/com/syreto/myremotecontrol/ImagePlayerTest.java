/*
 * Checks the picture viewer against a real box process. The class first writes the media and
 * starts the box with MediaHost.boxUp, and stops it once every test is done. The test opens the
 * first phone picture from the local media list, then builds the viewer from the intent the main
 * screen started. It pages, taps and pushes, waiting for each action in the box's log and for the
 * push icon's drawable to change.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.imageplayer.ImagePlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The picture viewer: pages through the phone's pictures and shows them on the box. */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayerTest {

	/**
	 * Writes the phone and box media and starts the box script once for the whole class.
	 */
	@BeforeClass
	public static void boxUp() throws Exception {
		MediaHost.boxUp();
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	/**
	 * The URL of the picture's first resource in the DLNA picture list. The test expects this
	 * exact URL in the box's SetAVTransportURI line.
	 */
	private static String url(int picture) {
		return DlnaManager.getInstance().getPictureListAdapter().getItem(picture).getItem().getFirstResource().getValue();
	}

	/** True when every page in the pager shows its downloaded picture and no spinner. */
	private static boolean pagesShown(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			ImageView picture = (ImageView) page.findViewById(R.id.image_view);
			// MediaHost draws every picture 64 px wide. A bitmap of that width therefore means the
			// file itself was downloaded and decoded, and not a placeholder.
			if (!(picture.getDrawable() instanceof BitmapDrawable)
					|| ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != 64
					|| page.findViewById(R.id.image_loading_view).getVisibility() != View.GONE) {
				return false;
			}
		}
		// The phone has two pictures, so the pager must hold exactly two pages.
		return pager.getChildCount() == 2;
	}

	@Test
	public void pagesShowsAndPushesPictures() throws Exception {
		MyRemoteControlActivity main = MediaHost.launched();
		MediaResourcesFragment media = MediaListsTest.open(main, R.id.menu_media_resources_local, "Red|Green|",
				"clip.mp4|", "Song One|Song Two|");
		media.pictureListView.performItemClick(null, 0, 0);
		final ImagePlayerActivity viewer = Robolectric.buildActivity(ImagePlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.image_player_view_pager);
		TextView position = (TextView) viewer.findViewById(R.id.image_player_position);
		View push = viewer.findViewById(R.id.image_player_push);

		// Each page shows its picture, downloaded from its URL; a swipe pages, a tap hides the title.
		MediaHost.until(10000, () -> pagesShown(pager));
		assertEquals("1/2", position.getText().toString());
		// Dragging from 0.9 to 0.1 of the width pages forward. A drag that starts and ends at 0.5
		// moves only 1 px, so it acts as a tap and hides the title.
		MediaHost.drag(pager, 0.9f, 0.5f, 0.1f);
		assertEquals("2/2", position.getText().toString());
		MediaHost.drag(pager, 0.5f, 0.5f, 0.5f);
		assertEquals(View.GONE, viewer.findViewById(R.id.image_player_title).getVisibility());

		// No box connected: the push only says so.
		MediaHost.click(push);
		assertEquals(main.getString(R.string.no_device_connect_more), ShadowToast.getTextOfLatestToast());

		// Connected: the current picture shows on the box, then each picture paged to.
		MediaHost.connect(main);
		MediaHost.click(push);
		// The pager is on the second page, so the box is sent url(1). The icon shows the forbid
		// drawable while the push is pending, then the cancel-push drawable.
		MediaHost.boxGot("upnp SetAVTransportURI " + url(1));
		assertEquals(R.drawable.audio_player_push_forbid, MediaHost.image(push));
		MediaHost.until(5000, () -> MediaHost.image(push) == R.drawable.audio_player_cancel_push_src);
		// Paging back to the first picture sends the box url(0) while the push is still on.
		MediaHost.drag(pager, 0.1f, 0.5f, 0.9f);
		MediaHost.boxGot("upnp SetAVTransportURI " + url(0));

		// Push again: the box stops showing it.
		MediaHost.click(push);
		MediaHost.boxGot("upnp Stop");
		MediaHost.until(5000, () -> MediaHost.image(push) == R.drawable.audio_player_push_src);
	}
}
