/*
 * Stand-in for play-services-cast's MediaMetadata, which no registry here serves.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class MediaMetadata {
	public static final int MEDIA_TYPE_MOVIE = 1;
	public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

	final Bundle values = new Bundle();

	public MediaMetadata(int mediaType) {
	}

	public void putString(String key, String value) {
		values.putString(key, value);
	}
}
