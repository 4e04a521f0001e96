/*
 * Stand-in for play-services-cast's MediaInfo, which no registry here serves.
 */
package com.google.android.gms.cast;

public final class MediaInfo {
	public static final int STREAM_TYPE_BUFFERED = 1;

	final String contentId;
	String contentType;
	MediaMetadata metadata;

	MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	public static final class Builder {
		private final MediaInfo info;

		public Builder(String contentId) {
			info = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		/**
		 * The stream type is ignored here; the real MediaInfo keeps it.
		 */
		public Builder setStreamType(int streamType) {
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return info;
		}
	}
}
