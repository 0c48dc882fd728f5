/*
 * Action names kept as string constants. Requests that expect an answer have a matching ...Echo
 * name, e.g. GET_SEEK with GET_SEEK_ECHO. The values are not uniform in case: most begin with
 * "On", some with "on". String.equals is case-sensitive, so any value must be copied exactly as
 * written, not rebuilt from the constant's name.
 */
package com.syreto.dlna;

public class UpnpActions {

	/**
	 * TransportInfoCallback answers a player-state query through sendGetPlayerStateEcho with 1, 2,
	 * 3 or -1.
	 */
	public static final String GET_PLAYER_STATE = "OnGetPlayerState";
	public static final String GET_PLAYER_STATE_ECHO = "OnGetPlayerStateEcho";

	public static final String SET_DESKTOP = "OnSetDesktop";
	public static final String GET_APP_LIST = "OnGetAppList";
	public static final String GET_APP_LIST_ECHO = "OnGetAppListEcho";
	public static final String START_APP = "OnStartApp";
	public static final String STOP_APP = "OnStopApp";
	
	public static final String CLOSE_ALL_WINDOW = "OnCloseAllWindow";
	
	/**
	 * These three, the volume names and PLAY_PREVIOUS begin with lowercase "on", unlike their
	 * neighbours.
	 */
	public static final String SET_ROTATION = "onSetRotation";
	public static final String DOWNLOAD_APK = "onDownLoadApk";
	public static final String INSTALL_APK = "onInstallApk";
	
	/**
	 * VolumeRangeCallback and VolumeCallback reply through sendGetVolumeRangeEcho and
	 * sendGetVolumeEcho; no ...Echo constant is defined for these two.
	 */
	public static final String GET_VOLUME_RANGE = "onGetVolumeRange";
	public static final String GET_VOLUME = "onGetVolume";
	public static final String SET_VOLUME = "onSetVolume";
	
	public static final String DEVICE_DISCOVERY = "OnDeviceDiscovery";
	public static final String DEVICE_DISCOVERY_ECHO = "OnDeviceDiscoveryEcho";
	public static final String CONNECT = "OnConnect";
	public static final String CONNECT_ECHO = "OnConnectEcho";
	public static final String DISCONNECT = "OnDisconnect";
	public static final String KEY = "OnKey";
	public static final String TOUCH = "OnTouch";
	public static final String SENSOR = "OnSensor";
	public static final String SCREEN_SNAP = "OnScreenSnap";
	public static final String SCREEN_SNAP_ECHO = "OnScreenSnapEcho";

	public static final String SHOW_PIX = "OnShowPix";
	public static final String ADD_SHOW_PIX = "OnAddShowPix";
	public static final String SHOW_VIDEO = "OnShowVideo";
	public static final String ADD_SHOW_VIDEO = "OnAddShowVideo";
	public static final String SHOW_VIDEO_ECHO = "OnShowVideoEcho";
	public static final String SHOW_AUDIO = "OnShowAudio";
	public static final String ADD_SHOW_AUDIO = "OnAddShowAudio";
	public static final String SHOW_AUDIO_ECHO = "OnShowAudioEcho";

	/**
	 * PLAY_START, PLAY_PAUSE and PLAY_STOP hold the same strings that PlayStartCallback,
	 * PauseCallback and StopCallback pass to sendPlayStateChange as literals, so changing one
	 * means changing the other.
	 */
	public static final String PLAY_START = "OnPlayStart";
	public static final String PLAY_PAUSE = "OnPlayPause";
	public static final String PLAY_STOP = "OnPlayStop";
	public static final String PLAY_NEXT = "OnPlayNext";
	public static final String PLAY_PREVIOUS = "onPlayPrevious";
	public static final String PLAY_SEEK = "OnPlaySeek";
	public static final String GET_SEEK = "OnGetSeek";
	public static final String GET_SEEK_ECHO = "OnGetSeekEcho";
}
