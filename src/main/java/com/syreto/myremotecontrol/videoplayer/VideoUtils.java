/*
 * Helpers that query the device's video media store through a ContentResolver. A base query takes
 * an optional row limit. Three wrappers list every video id, read one video's metadata into a
 * VideoInfo, and check whether the media scanner is scanning the external volume. Each of these
 * wrappers closes its cursor before returning, and a failed or empty query gives null or false
 * instead of an exception.
 */
package com.syreto.myremotecontrol.videoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.util.Log;

import java.io.File;

public class VideoUtils {

	private static final int EIGHT_CODE = 8;
	private static final int NINE_CODE = 9;
	private static final int ZERO_CODE = 0;

	/**
	 * Columns used by getVideoInfo, with the video table's id aliased to _id. Rows are read by
	 * column name, so the trailing comments only mark positions.
	 */
	private static final String[] PROJECTION = new String[] { "video." + "_id"
			+ " AS _id", // 0
			Media.ARTIST, // 1
			Media.ALBUM, // 2
			Media.TITLE, // 3
			Media.DATA, // 4
			Media.DISPLAY_NAME, // 5
			Media.MIME_TYPE,// 6
			"bookmark"// 7
	};

	/**
	 * Holder filled by getVideoInfo; a field is null when the store holds no value for it.
	 */
	public static class VideoInfo {
		public long id;
		public String artist; // 艺术家
		public String album; // 专辑
		public String title;
		public String displayName;
	}

	private static Bitmap thumbnail = null;

	private static final Uri ALBUM_ART_URI = Uri
			.parse("content://media/external/video/albumart");

	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Returns null when no resolver is available or the provider throws
	 * UnsupportedOperationException. A positive limit is appended as a limit query parameter; zero
	 * or less queries without one. The caller must close the returned cursor.
	 */
	public static Cursor queryVideosLimited(Context context, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder, int limit) {
		Cursor c = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null)
				return null;
			if (limit > 0)
				uri = uri.buildUpon()
						.appendQueryParameter("limit", "" + limit).build();
			c = resolver.query(uri, projection, selection, selectionArgs,
					sortOrder);
		} catch (UnsupportedOperationException ex) {
			return null;
		}

		return c;
	}

	public static Cursor queryVideos(Context context, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return queryVideosLimited(context, uri, projection, selection,
				selectionArgs, sortOrder, 0);
	}
	
	public static long[] getAllVideoIds(Context context) {
		long[] videos = null;
		String selection = null;
		Cursor cursor = queryVideos(context,
				Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
				selection, null, null);

		try {
			// An empty store returns null, not an empty array. Column 0 of each row is the single
			// _ID column requested.
			if (cursor != null && cursor.getCount() != ZERO_CODE) {
				int len = cursor.getCount();
				videos = new long[len];
				for (int i = 0; i < len; i++) {
					cursor.moveToNext();
					videos[i] = cursor.getLong(0);
				}
			} else {
				Log.d("VideoUtils", "getAllVideos null!");
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return videos;
	}

	public static VideoInfo getVideoInfo(Context context, long id) {
		VideoInfo videoInfo = null;
		Cursor c = queryVideos(context, Media.EXTERNAL_CONTENT_URI,
				PROJECTION, Media._ID + "=" + id, null, null);
		try {
			// Only the first matching row is read; with no match, the result stays null.
			if (c != null && c.getCount() != ZERO_CODE && c.moveToNext()) {
				videoInfo = new VideoInfo();
				videoInfo.id = id;
				videoInfo.artist = c.getString(c.getColumnIndex(Media.ARTIST));
				videoInfo.album = c.getString(c.getColumnIndex(Media.ALBUM));
				videoInfo.title = c.getString(c.getColumnIndex(Media.TITLE));
				videoInfo.displayName = c.getString(c
						.getColumnIndex(Media.DISPLAY_NAME));
			}
		} finally {
			if (c != null)
				c.close();
		}
		return videoInfo;
	}

	public static boolean isMediaScanExternal(Context context) {
		boolean ret = false;
		Cursor c = queryVideos(context, MediaStore.getMediaScannerUri(),
				new String[] { "volume" }, null, null, null);
		if (c != null) {
			// True only when the scanner reports exactly one volume and that volume is external;
			// the cursor is closed either way.
			if (c.getCount() == 1) {
				c.moveToFirst();
				ret = "external".equals(c.getString(0));
			}
			c.close();
		}
		return ret;
	}

	protected static Uri getFileUri(String path){
		return Uri.fromFile(new File(path));
	}

}
