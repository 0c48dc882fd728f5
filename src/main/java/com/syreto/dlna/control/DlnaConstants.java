/*
 * Shared constants for matching DLNA protocol info and UPnP object classes by media kind,
 * formatting durations and recognising renderer devices.
 */
package com.syreto.dlna.control;

public class DlnaConstants {

	public static final String IMAGE_PROTOCOL = "http-get:*:image/";
	public static final String IMAGE_OBJECT_CLASS = "object.item.imageItem";

	public static final String VIDEO_PROTOCOL = "http-get:*:video/";
	public static final String VIDEO_OBJECT_CLASS = "object.item.videoItem";

	public static final String AUDIO_PROTOCOL = "http-get:*:audio/";
	public static final String AUDIO_OBJECT_CLASS = "object.item.audioItem";
	
	/**
	 * MessageFormat pattern taking hours, minutes and seconds as three number arguments, each
	 * padded to two digits, so 1, 5, 9 gives 01:05:09.
	 */
	public static final String DURATION_FORMAT = "{0,number,00}:{1,number,00}:{2,number,00}";//时长格式化
	
	public static final String RENDERER_DEVICE_TYPE = "MediaRenderer";
	
	public static final int DEFAULT_VALUE = 0;
	
	public static final int DEFAULT_BUFFER_SIZE = 8;
}
