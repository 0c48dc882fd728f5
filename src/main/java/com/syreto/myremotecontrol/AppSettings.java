/*
 * Keeps the connection mode, vibration flag, first-open flag, tracked download id and game mode in
 * memory, and mirrors each change into one private preferences file. Each setter commits the new
 * value synchronously and then updates its cached field.
 */
package com.syreto.myremotecontrol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide cache of settings backed by SharedPreferences. attach must run before any setter,
 * because setters write through preferences. Getters called before attach return field defaults,
 * which match the defaults used when reading stored values.
 */
public class AppSettings {
	/**
	 * Created eagerly when the class loads, so getInstance hands out this object unless the field
	 * is replaced.
	 */
	private static AppSettings instance = new AppSettings();
	private Context context;
	private int connectMode = 0;
	private boolean vibratorOpen = false;
	boolean firstOpen = true;
	/**
	 * Defaults to -1, both here and when attach finds no stored key. DownloadReceiver compares
	 * incoming download ids against it.
	 */
	private long currentDownloadId = -1;
	private SharedPreferences preferences;
	public int gameControlStatus = 1;

	public static AppSettings getInstance() {
		if (null == instance) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Loads every cached field from preferences. A key that was never stored yields the same
	 * default the field starts with, e.g. no gameControlStatus entry gives 1. The file is opened
	 * through the application context.
	 */
	public void attach(Context context) {
		this.context = context;
		preferences = this.context.getApplicationContext().getSharedPreferences(
				"SyretoSharedPreferences", Context.MODE_PRIVATE);

		connectMode = preferences.getInt("connectMode", 0);
		vibratorOpen = preferences.getBoolean("vibratorIsOpen", false);
		firstOpen = preferences.getBoolean("isFirstOpen", true);
		currentDownloadId = preferences
				.getLong("mCurrentDownloadId", -1);
		gameControlStatus = preferences.getInt("gameControlStatus", 1);
	}

	public int getConnectionMode() {
		return connectMode;
	}

	public void setConnectionMode(int connectMode) {
		// commit writes before returning, so the caller's thread waits for the write.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("connectMode", connectMode);
		editor.commit();

		this.connectMode = connectMode;
	}

	public boolean isVibratorOn() {
		return vibratorOpen;
	}

	public void setVibratorOpen(boolean flag) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("vibratorIsOpen", flag);
		editor.commit();
		this.vibratorOpen = flag;
	}

	public boolean isHelpNeeded() {
		return firstOpen;
	}

	public void setFirstOpen(boolean firstOpen) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstOpen", firstOpen);
		editor.commit();
		this.firstOpen = firstOpen;
	}

	public long getCurrentDownloadId() {
		return currentDownloadId;
	}

	public void setCurrentDownloadId(long currentDownloadId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("mCurrentDownloadId", currentDownloadId);
		editor.commit();
		this.currentDownloadId = currentDownloadId;
	}
	
	public int getGameMode() {
		return gameControlStatus;
	}

	public void saveGameMode(int status) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("gameControlStatus", status);
		editor.commit();
		this.gameControlStatus = status;
	}
}
