package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.MediaController;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.videoplayer.VideoPlayerActivity;
import com.syreto.myremotecontrol.videoplayer.VideoPlayerControllerActivity;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video player: the list plays on the phone, then the TV plays it and the phone drives it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@BeforeClass
	public static void boxUp() throws Exception {
		MediaHost.boxUp();
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	@Test
	public void playsOnThePhoneThenPushedOnTheBox() throws Exception {
		MyRemoteControlActivity main = MediaHost.connected();
		MediaResourcesFragment media = MediaListsTest.open(main, R.id.menu_media_resources_local, "Red|Green|",
				"clip.mp4|", "Song One|Song Two|");
		// The first video's first resource URL. The phone player and the box's SetAVTransportURI
		// must both receive exactly this URL.
		String url = DlnaManager.getInstance().getVideoListAdapter().getItem(0).getItem().getFirstResource().getValue();
		media.videoListView.performItemClick(null, 0, 0);
		VideoPlayerActivity phone = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// The platform's player gets the video's stream and reports it prepared, two minutes long.
		ShadowVideoView video = shadowOf((android.widget.VideoView) phone.findViewById(R.id.surface_view));
		assertEquals(url, video.getVideoURIString());
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
		// 120000 ms is two minutes, which later shows as the total time 02:00.
		video.setDuration(120000);
		video.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());

		// The platform's VideoView, its player open, anchors the overlay to it; the overlay's push
		// button hands the video over to the TV controller.
		Field overlay = VideoPlayerActivity.class.getDeclaredField("mediaController");
		// mediaController is private to VideoPlayerActivity, so the test reads it by reflection.
		overlay.setAccessible(true);
		MediaController controller = (MediaController) overlay.get(phone);
		controller.setAnchorView(phone.findViewById(R.id.surface_view));
		MediaHost.click(controller.findViewById(R.id.mediacontroller_play_push));
		assertTrue(phone.isFinishing());
		// Built from the intent the phone player started just before finishing.
		final VideoPlayerControllerActivity tv = Robolectric.buildActivity(VideoPlayerControllerActivity.class,
				shadowOf(phone).getNextStartedActivity()).setup().get();
		MediaHost.boxGot("upnp SetAVTransportURI " + url);
		View play = tv.findViewById(R.id.mediacontroller_play_pause);
		View push = tv.findViewById(R.id.mediacontroller_play_push);
		View forward = tv.findViewById(R.id.mediacontroller_play_fastforward);
		// Before play starts, the controller shows the play icon, a forbidden fast-forward and a
		// disabled push button.
		MediaHost.until(5000, () -> MediaHost.image(play) == R.drawable.video_player_play_src
				&& MediaHost.image(forward) == R.drawable.video_player_fastforward_forbid && !push.isEnabled());

		// Play: the box plays from the phone's position, which the screen then follows.
		MediaHost.click(play);
		MediaHost.boxGot("upnp Play 1");
		// Play sends Play and then a seek to the phone's position, which is the very start here.
		MediaHost.boxGot("upnp Seek REL_TIME 00:00:00");
		// The mm:ss labels are zero-padded to two digits, so comparing the strings orders them
		// like the times.
		MediaHost.until(5000, () -> MediaHost.image(play) == R.drawable.video_player_pause_src && push.isEnabled()
				&& MediaHost.image(push) == R.drawable.video_player_cancel_push_src
				&& MediaHost.text(tv, R.id.mediacontroller_time_total).equals("02:00")
				&& MediaHost.text(tv, R.id.mediacontroller_time_current).compareTo("00:01") >= 0);
		MediaHost.click(forward);
		// Only a prefix is matched, so any forward target from 00:00:30 to 00:00:39 passes.
		MediaHost.boxGot("upnp Seek REL_TIME 00:00:3");
		MediaHost.click(tv.findViewById(R.id.mediacontroller_play_fastbackward));
		// Splitting on upnp Seek gives one piece more than there are matches. Four pieces
		// therefore mean three seeks: after Play, forward, and backward.
		MediaHost.until(3000, () -> MediaHost.boxLog().split("upnp Seek").length == 4);
		MediaHost.drag(tv.findViewById(R.id.mediacontroller_seekbar), 0.5f, 0.5f, 0.5f);
		// Dragging to the middle of the 02:00 bar aims near 01:00. The window from 00:58 up to
		// before 01:10 allows for rounding and for the box playing on.
		MediaHost.until(8000, () -> MediaHost.text(tv, R.id.mediacontroller_time_current).compareTo("00:58") >= 0
				&& MediaHost.text(tv, R.id.mediacontroller_time_current).compareTo("01:10") < 0);
		MediaHost.click(play);
		MediaHost.boxGot("upnp Pause");
		MediaHost.until(5000, () -> MediaHost.image(play) == R.drawable.video_player_play_src);

		// Volume: the box's volume opens the bar; dragging it sets the box's volume.
		MediaHost.click(tv.findViewById(R.id.mediacontroller_play_vol));
		MediaHost.boxGot("upnp GetVolume Master 50");
		View volume = tv.findViewById(R.id.video_player_vol_seekbar);
		MediaHost.until(5000, () -> volume.isShown());
		MediaHost.drag(volume, 0.5f, 0.1f, 0.5f);
		MediaHost.boxGot("upnp SetVolume Master 9");

		// Cancel push: the box stops and the phone plays on from the box's position.
		MediaHost.click(push);
		MediaHost.boxGot("upnp Stop");
		Intent back = shadowOf(tv).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), back.getComponent().getClassName());
		// The box's position comes back in ms as the currentPosition extra, and must be at least
		// 58000 after the mid-bar seek.
		long at = back.getLongExtra("currentPosition", 0);
		assertTrue(at >= 58000);

		// The phone plays on from there; played 10 s more, sent to the background and brought
		// back, it keeps its place.
		ActivityController<VideoPlayerActivity> again = Robolectric.buildActivity(VideoPlayerActivity.class, back)
				.setup();
		android.widget.VideoView surface = (android.widget.VideoView) again.get().findViewById(R.id.surface_view);
		// The new player starts at exactly the returned position. After a seek 10000 ms further, a
		// pause/resume cycle must keep that position to the millisecond.
		assertEquals(at, surface.getCurrentPosition());
		surface.seekTo((int) at + 10000);
		again.pause().resume();
		assertEquals(at + 10000, surface.getCurrentPosition());
	}
}
