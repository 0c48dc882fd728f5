package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Side-menu items "local media" and "TV media": the picture, video and audio tabs. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the app's dispatcher and DlnaManager start once per sandbox.
@Config(application = MediaHost.App.class, instrumentedPackages = "media.lists")
public class MediaListsTest {

	@BeforeClass
	public static void boxUp() throws Exception {
		MediaHost.boxUp();
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.append(list.getAdapter().getItem(i)).append('|');
		}
		return rows.toString();
	}

	/** Opens a media menu item and waits until its three tabs hold the given rows. */
	static MediaResourcesFragment open(MyRemoteControlActivity main, int menuId, final String pictures,
			final String videos, final String songs) throws Exception {
		MediaHost.click(main.getMenuFragment().getView().findViewById(menuId));
		final MediaResourcesFragment media = (MediaResourcesFragment) PhoneHost.content(main);
		PhoneHost.idleUntil(20000, () -> rows(media.pictureListView).equals(pictures)
				&& rows(media.videoListView).equals(videos) && rows(media.audioListView).equals(songs));
		assertEquals(pictures + videos + songs,
				rows(media.pictureListView) + rows(media.videoListView) + rows(media.audioListView));
		return media;
	}

	@Test
	public void phoneMediaThenTheBoxFolderFillTheTabs() throws Exception {
		MyRemoteControlActivity main = MediaHost.connected();
		MediaResourcesFragment local = open(main, R.id.menu_media_resources_local, "Red|Green|", "clip.mp4|",
				"Song One|Song Two|");
		View audioTab = local.getView().findViewById(R.id.media_resources_title_audio);
		MediaHost.click(audioTab);
		assertEquals(2, ((ViewPager) local.getView().findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.normal_blue), ((android.widget.TextView) audioTab)
				.getCurrentTextColor());

		open(main, R.id.menu_media_resources_tv, "tvpicture.png|", "tvclip.mp4|", "tvsong.mp3|");
	}
}
