/*
 * Static string helpers that split paths on '/' and turn millisecond durations into clock strings.
 */
package com.syreto.utils;

import java.text.MessageFormat;

import com.syreto.dlna.control.DlnaConstants;

/**
 * File name and time formatting used by the media server and the players.
 */
public class TimeUtils {

	/**
	 * The part of the path after the last '/'.
	 */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1, so the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The extension of the file name without the dot, "" when it has none.
	 */
	public static String getFileExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Only the last dot counts: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and a name
		// ending in '.' gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * A UPnP res duration, hours:minutes:seconds, e.g. 3725000 ms gives 01:02:05.
	 */
	public static String formatDuration(long ms) {
		long seconds = ms / 1000;
		return MessageFormat.format(DlnaConstants.DURATION_FORMAT,
				seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * A player's time display, minutes:seconds, e.g. 65000 ms gives 01:05.
	 */
	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		// Minutes do not wrap into hours: 3725000 ms gives 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
