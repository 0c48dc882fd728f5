/*
 * Holds the string values written into the "Event" field of the JSON messages. EventManager uses
 * the echo, multimedia-result and play-state-change names. Changing a value changes the exact text
 * the MessageSink receives. Initial case is not uniform: some values start with "On" and others
 * with "on".
 */
package com.syreto.event;

public class EventNames {

	public static final String ON_GET_PLAYER_STATE = "OnGetPlayerState";
	public static final String ON_GET_PLAYER_STATE_ECHO = "OnGetPlayerStateEcho";

	/**
	 * ON_SET_ROTATION, both volume echoes, the play-state-change pair and ON_PLAY_PREVIOUS begin
	 * with a lowercase "on"; all the others begin with "On".
	 */
	public static final String ON_SET_ROTATION = "onSetRotation";

	public static final String ON_GET_VOLUME_RANGE_ECHO = "onGetVolumeRangeEcho";
	public static final String ON_GET_VOLUME_ECHO = "onGetVolumeEcho";
	
	// 启动模拟图片及视频的结果
	public static final String ON_SHOW_MULTI_MEDIA_SUCCESS = "OnShowMultiMediaSuccess";
	public static final String ON_SHOW_MULTI_MEDIA_FAILED  = "OnShowMultiMediaFailed";
	
	// 播放状态改变的结果
	public static final String ON_PLAY_STATE_CHANGE_SUCCESS = "onPlayStateChangeSuccesss";
	public static final String ON_PLAY_STATE_CHANGE_FAILED  = "onPlayStateChangeFailed";

	/**
	 * The discovery, connection, input and screen-snap names follow the DlnaController methods of
	 * the same stem.
	 */
	public static final String ON_DEVICE_DISCOVERY = "OnDeviceDiscovery";
	public static final String ON_DEVICE_DISCOVERY_ECHO = "OnDeviceDiscoveryEcho";
	public static final String ON_CONNECT = "OnConnect";
	public static final String ON_CONNECT_ECHO = "OnConnectEcho";
	public static final String ON_DISCONNECT = "OnDisconnect";

	public static final String ON_KEY = "OnKey";
	public static final String ON_TOUCH = "OnTouch";
	public static final String ON_SENSOR = "OnSensor";
	public static final String ON_SCREEN_SNAP = "OnScreenSnap";
	public static final String ON_SCREEN_SNAP_ECHO = "OnScreenSnapEcho";

	// 显示
	public static final String ON_SHOW_PIX = "OnShowPix";
	/**
	 * Each show action has a plain name, an ADD name and, for video and audio, an ECHO name.
	 */
	public static final String ON_ADD_SHOW_PIX = "OnAddShowPix";
	public static final String ON_SHOW_VIDEO = "OnShowVideo";
	public static final String ON_ADD_SHOW_VIDEO = "OnAddShowVideo";
	public static final String ON_SHOW_VIDEO_ECHO = "OnShowVideoEcho";
	public static final String ON_SHOW_AUDIO = "OnShowAudio";
	public static final String ON_ADD_SHOW_AUDIO = "OnAddShowAudio";
	public static final String ON_SHOW_AUDIO_ECHO = "OnShowAudioEcho";

	// 播放
	public static final String ON_PLAY_START = "OnPlayStart";
	public static final String ON_PLAY_PAUSE = "OnPlayPause";
	public static final String ON_PLAY_STOP = "OnPlayStop";
	public static final String ON_PLAY_NEXT = "OnPlayNext";
	public static final String ON_PLAY_PREVIOUS = "onPlayPrevious";
	public static final String ON_PLAY_SEEK = "OnPlaySeek";
	public static final String ON_GET_SEEK = "OnGetSeek";
	public static final String ON_GET_SEEK_ECHO = "OnGetSeekEcho";

}
