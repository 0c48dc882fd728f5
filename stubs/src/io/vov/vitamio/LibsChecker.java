// Stand-in for Vitamio's LibsChecker (io.vov.vitamio): tells whether the video player's decoders are in
// place before a player screen starts.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * Vitamio first unpacks its own native decoders and, while they are missing, starts its set-up
	 * screen and answers false. This stand-in plays through the platform's own media framework, whose
	 * decoders come with the system, so there is nothing to unpack and the screen may go on.
	 */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
