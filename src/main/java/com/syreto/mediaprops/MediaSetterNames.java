/*
 * Holds string constants for media setters, covering media name, duration, URL, seek and player
 * state.
 */
package com.syreto.mediaprops;

public class MediaSetterNames {

	public static final String SET_MEDIA_NAME = "SetMediaName";
	public static final String SET_MEDIA_DURATION = "SetMediaDuration";
	public static final String SET_MEDIA_URL = "SetMediaUrl";

	public static final String SET_SEEK = "SetSeek";

	public static final String SET_MEDIA_PLAYER_STATE = "SetMediaPlayerState";
}
