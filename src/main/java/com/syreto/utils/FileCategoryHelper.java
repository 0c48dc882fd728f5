/*
 * Stores an int category, starting at DEFAULT_CATEGORY (0), that setCategory overwrites; the
 * Context is not kept.
 */
package com.syreto.utils;

import android.content.Context;

/**
 * Holds the file category the media lists are filtered by.
 */
public class FileCategoryHelper {
	public static final int DEFAULT_CATEGORY = 0;

	private int category = DEFAULT_CATEGORY;

	public FileCategoryHelper(Context context) {
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
