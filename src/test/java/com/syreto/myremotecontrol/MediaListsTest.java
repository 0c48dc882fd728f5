/*
 * Checks the local and TV media lists in the side menu against a real box. The class starts and
 * stops the box around its test. open clicks a menu item and waits until the picture, video and
 * audio tabs hold exactly the expected rows, written in the form rows() builds. The test fills the
 * phone tabs, then the box's tabs. It then opens a picture and a song from the box, stops the box,
 * and checks that both players still work on the lists the box left empty.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.audioplayer.AudioPlayerActivity;
import com.syreto.myremotecontrol.audioplayer.AudioPlayerBackService;
import com.syreto.myremotecontrol.imageplayer.ImagePlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Side-menu items "local media" and "TV media": the picture, video and audio tabs. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {

	@BeforeClass
	public static void boxUp() throws Exception {
		MediaHost.boxUp();
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	/**
	 * Each adapter item's text is followed by '|', for example "Red|Green|". A list with no
	 * adapter gives "".
	 */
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
		// The idleUntil result is ignored; the assertEquals after it reports the tabs' actual rows
		// whether the wait ended by matching or by running out of time.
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
		// The audio tab is page 2 of the pager, and its title turns blue once it is chosen.
		assertEquals(2, ((ViewPager) local.getView().findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.normal_blue), ((android.widget.TextView) audioTab)
				.getCurrentTextColor());

		MediaResourcesFragment tv = open(main, R.id.menu_media_resources_tv, "tvpicture.png|", "tvclip.mp4|",
				"tvsong.mp3|");

		// The box goes away while its picture and its song open: the players come up on the
		// emptied lists, and next and previous have nothing to play.
		tv.pictureListView.performItemClick(null, 0, 0);
		// The intents are taken before the box stops, while both lists still hold their rows; the
		// players are built from them later.
		Intent picture = shadowOf(main).getNextStartedActivity();
		tv.audioListView.performItemClick(null, 0, 0);
		Intent song = shadowOf(main).getNextStartedActivity();
		PhoneHost.box("stop");
		// Waits up to 30 s for the DLNA picture and audio lists to empty once the box is gone.
		MediaHost.until(30000, () -> DlnaManager.getInstance().getPictureListAdapter().isEmpty()
				&& DlnaManager.getInstance().getAudioListAdapter().isEmpty());
		ImagePlayerActivity viewer = Robolectric.buildActivity(ImagePlayerActivity.class, picture).setup().get();
		// An empty list makes the viewer show "1/0".
		assertEquals("1/0", MediaHost.text(viewer, R.id.image_player_position));
		Application app = RuntimeEnvironment.getApplication();
		// The service's binder is registered for bindService, so the player binds to a real
		// AudioPlayerBackService when it is built.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerBackService.class),
				Robolectric.buildService(AudioPlayerBackService.class).create().get().onBind(song));
		AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, song).setup().get();
		// With nothing to play, next and previous must leave the player open.
		MediaHost.click(player.findViewById(R.id.audio_player_next));
		MediaHost.click(player.findViewById(R.id.audio_player_pre));
		assertFalse(player.isFinishing());
	}
}
