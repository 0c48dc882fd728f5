/*
 * Checks TimeUtils' file-name and time formatting against fixed paths and millisecond counts.
 */
package com.syreto.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void fileNameAndExtension() {
		assertEquals("clip.final.MP4", TimeUtils.getFileName("/sdcard/DCIM/clip.final.MP4"));
		assertEquals("MP4", TimeUtils.getFileExtension("/sdcard/DCIM/clip.final.MP4"));
		// A dot in a folder name doesn't count, so a file without its own dot has no extension.
		assertEquals("", TimeUtils.getFileExtension("/sdcard/v.1/README"));
	}

	@Test
	public void durationAndPlayerTime() {
		assertEquals("01:02:05", TimeUtils.formatDuration(3725000L));
		// 9999 ms is cut down to 9 s, not rounded.
		assertEquals("00:00:09", TimeUtils.formatDuration(9999L));
		assertEquals("01:05", TimeUtils.formatTime(65000));
		// 4500000 ms is 75 minutes, and the minutes don't roll over into hours.
		assertEquals("75:00", TimeUtils.formatTime(4500000));
	}
}
