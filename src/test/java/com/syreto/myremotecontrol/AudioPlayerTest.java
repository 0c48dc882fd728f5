/*
 * Drives the audio player from a tap in the media list through playback on the phone and then on
 * the box. Phone playback runs in ShadowMediaPlayer, whose create listener hands the test each new
 * player; the box comes up once per class through MediaHost, and each command it receives is
 * checked with boxGot. The test wires the player activity to a real AudioPlayerBackService binder
 * before building it. It then checks play, pause, next, previous and seek on the phone, the push
 * to the box, the box's transport and volume, and the push back.
 */
package com.syreto.myremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.syreto.dlna.control.DlnaManager;
import com.syreto.myremotecontrol.audioplayer.AudioPlayerActivity;
import com.syreto.myremotecontrol.audioplayer.AudioPlayerBackService;
import com.syreto.myremotecontrol.audioplayer.AudioPlayerBackService2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio player: songs play on the phone through AudioPlayerBackService, then on the box. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	/**
	 * Static because the create listener, a lambda, assigns it; it holds the shadow of the most
	 * recently created player, so checks after next, previous or a push follow the new one.
	 */
	private static ShadowMediaPlayer phonePlayer;

	@BeforeClass
	public static void boxUp() throws Exception {
		MediaHost.boxUp();
	}

	@AfterClass
	public static void boxDown() throws Exception {
		PhoneHost.box("stop");
	}

	private static String url(int song) {
		// The URL of a song's first resource as the audio list adapter holds it; both the phone
		// player and SetAVTransportURI receive this value.
		return DlnaManager.getInstance().getAudioListAdapter().getItem(song).getItem().getFirstResource().getValue();
	}

	@Test
	public void playsSongsOnThePhoneThenOnTheBox() throws Exception {
		// The host's media framework: every song decodes as one minute long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> phonePlayer = shadow);
		MyRemoteControlActivity main = MediaHost.connected();
		MediaResourcesFragment media = MediaListsTest.open(main, R.id.menu_media_resources_local, "Red|Green|",
				"clip.mp4|", "Song One|Song Two|");
		// Position 1 is the second song, "Song Two", which the title check below waits for.
		media.audioListView.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		// Android creates the app's audio service for the player's bind.
		Application app = RuntimeEnvironment.getApplication();
		// The service is built and bound with the player's own intent, and its binder is
		// registered for that component before the activity is built, because setup() makes the
		// activity bind.
		IBinder service = Robolectric.buildService(AudioPlayerBackService.class).create().get().onBind(open);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerBackService.class),
				service);
		final AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
		View play = player.findViewById(R.id.audio_player_play);
		View seek = player.findViewById(R.id.audio_player_seekbar);
		View push = player.findViewById(R.id.audio_player_push);

		// On the phone: the tapped song plays; pause, resume, next, previous, seek.
		MediaHost.until(5000, () -> MediaHost.text(player, R.id.audio_player_title).equals("Song Two")
				&& MediaHost.text(player, R.id.audio_player_total_time).equals("01:00"));
		// The phone player was given the tapped song's URL.
		assertEquals(DataSource.toDataSource(url(1)), phonePlayer.getDataSource());
		assertEquals(State.STARTED, phonePlayer.getState());
		MediaHost.click(play);
		MediaHost.until(3000, () -> phonePlayer.getState() == State.PAUSED
				&& MediaHost.image(play) == R.drawable.audio_player_play_src);
		MediaHost.click(play);
		MediaHost.until(3000, () -> phonePlayer.getState() == State.STARTED
				&& MediaHost.image(play) == R.drawable.audio_player_pause_src);
		// Any client of the service's interface: play resumes, stop stops.
		AudioPlayerBackService2 client = AudioPlayerBackService2.Stub.asInterface(service);
		client.pause();
		MediaHost.until(3000, () -> phonePlayer.getState() == State.PAUSED);
		client.play();
		MediaHost.until(3000, () -> phonePlayer.getState() == State.STARTED);
		client.stop();
		MediaHost.until(3000, () -> phonePlayer.getState() == State.STOPPED);
		MediaHost.click(player.findViewById(R.id.audio_player_next));
		MediaHost.until(5000, () -> MediaHost.text(player, R.id.audio_player_title).equals("Song One"));
		assertEquals(DataSource.toDataSource(url(0)), phonePlayer.getDataSource());
		MediaHost.click(player.findViewById(R.id.audio_player_pre));
		MediaHost.until(5000, () -> MediaHost.text(player, R.id.audio_player_title).equals("Song Two")
				&& MediaHost.text(player, R.id.audio_player_total_time).equals("01:00"));
		MediaHost.drag(seek, 0.5f, 0.5f, 0.5f);
		// Dragging to the middle of a 60000 ms song seeks to about 30000 ms; the 1000 ms of slack
		// allows for the player moving on.
		MediaHost.until(3000, () -> Math.abs(phonePlayer.getCurrentPositionRaw() - 30000) <= 1000);

		// Push: the box gets the song and the phone stops; the box's state and position are shown.
		MediaHost.click(push);
		MediaHost.boxGot("upnp SetAVTransportURI " + url(1));
		// Right after the push, the button shows the forbidden icon while the box takes the song.
		// It returns to the normal icon once the push has finished, with the play icon showing
		// that the box is not yet playing.
		assertEquals(R.drawable.audio_player_push_forbid, MediaHost.image(push));
		MediaHost.until(3000, () -> phonePlayer.getState() == State.STOPPED);
		MediaHost.until(5000, () -> MediaHost.image(push) == R.drawable.audio_player_push_src
				&& MediaHost.image(play) == R.drawable.audio_player_play_src);
		assertEquals(main.getString(R.string.on_show_multimedia_success), ShadowToast.getTextOfLatestToast());
		MediaHost.click(play);
		MediaHost.boxGot("upnp Play 1");
		// The total time now comes from the box, 01:30, not from the phone's 01:00.
		MediaHost.until(5000, () -> MediaHost.image(play) == R.drawable.audio_player_pause_src
				&& MediaHost.text(player, R.id.audio_player_total_time).equals("01:30"));
		MediaHost.drag(seek, 0.5f, 0.5f, 0.5f);
		MediaHost.boxGot("upnp Seek REL_TIME 00:00:4");
		// Zero-padded mm:ss compares correctly as text: half of 01:30 is 00:45, and the upper
		// bound keeps the value under 01:00.
		MediaHost.until(5000, () -> MediaHost.text(player, R.id.audio_player_cur_time).compareTo("00:45") >= 0
				&& MediaHost.text(player, R.id.audio_player_cur_time).compareTo("01:00") < 0);
		MediaHost.click(play);
		MediaHost.boxGot("upnp Pause");
		MediaHost.until(5000, () -> MediaHost.image(play) == R.drawable.audio_player_play_src);

		// Volume: the box's volume opens the bar; dragging it sets the box's volume.
		MediaHost.click(player.findViewById(R.id.audio_player_vol));
		// Opening the volume bar first reads the box's volume, 50.
		MediaHost.boxGot("upnp GetVolume Master 50");
		View volume = player.findViewById(R.id.audio_player_vol_seekbar);
		MediaHost.until(5000, () -> volume.isShown());
		// Dragging to a tenth of the bar's width sets the box's volume to 9, the value boxGot
		// expects next.
		MediaHost.drag(volume, 0.5f, 0.1f, 0.5f);
		MediaHost.boxGot("upnp SetVolume Master 9");

		// Push again: the box stops and the song plays on the phone once more.
		MediaHost.click(push);
		MediaHost.boxGot("upnp Stop");
		// After the box stops, the phone resumes the same song, checked by its URL.
		MediaHost.until(5000, () -> phonePlayer.getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(url(1)), phonePlayer.getDataSource());
	}
}
