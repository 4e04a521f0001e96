/*
 * Stand-in for play-services-cast's RemoteMediaPlayer, which no registry here serves. It plays on
 * the stand-in CastDevice that the client is connected to.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

	public interface MediaChannelResult {
		Status getStatus();
	}

	public String getNamespace() {
		return "urn:x-cast:com.google.cast.media";
	}

	public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
		return result(client.isConnected());
	}

	/**
	 * The real player sends a load request to the receiver. This stub instead writes the media
	 * straight onto the device, calls the listener and answers at once.
	 */
	public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) {
		CastDevice device = client.options.device;
		device.url = info.contentId;
		device.contentType = info.contentType;
		device.title = info.metadata.values.getString(MediaMetadata.KEY_TITLE);
		device.playing = autoplay;
		client.options.listener.onApplicationStatusChanged();
		return result(client.isConnected());
	}

	public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
		CastDevice device = client.options.device;
		boolean loaded = device.url != null;
		device.playing = false;
		client.options.listener.onApplicationStatusChanged();
		return result(loaded);
	}

	private static PendingResult<MediaChannelResult> result(boolean success) {
		final Status status = new Status(success ? 0 : 1);
		return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
			public Status getStatus() {
				return status;
			}
		});
	}
}
