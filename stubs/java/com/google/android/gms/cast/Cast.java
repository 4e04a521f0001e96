/*
 * Stand-in for play-services-cast's Cast, which no registry here serves. The options tie a client
 * to the stand-in CastDevice, and CastApi reads that device's state.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public final class Cast {
	public static final Object API = new Object();

	public static abstract class Listener {
		public void onApplicationStatusChanged() {
		}

		public void onVolumeChanged() {
		}

		public void onApplicationDisconnected(int errorCode) {
		}
	}

	public interface MessageReceivedCallback {
	}

	public static final class CastOptions {
		public final CastDevice device;
		public final Listener listener;

		CastOptions(CastDevice device, Listener listener) {
			this.device = device;
			this.listener = listener;
		}

		public static Builder builder(CastDevice device, Listener listener) {
			return new Builder(device, listener);
		}

		public static final class Builder {
			private final CastOptions options;

			Builder(CastDevice device, Listener listener) {
				options = new CastOptions(device, listener);
			}

			public CastOptions build() {
				return options;
			}
		}
	}

	public static final class CastApi {
		public static String getApplicationStatus(GoogleApiClient client) {
			CastDevice d = client.options.device;
			return d.url == null ? "idle" : d.playing ? "playing" : "paused";
		}

		/**
		 * Always 1.0 in this stub; the real CastApi returns the receiver's current volume.
		 */
		public static double getVolume(GoogleApiClient client) {
			return 1.0;
		}

		/**
		 * This stub only throws when not connected and registers nothing, where the real call sets
		 * the callbacks for the namespace.
		 */
		public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
				MessageReceivedCallback callbacks) throws IOException {
			if (!client.isConnected())
				throw new IOException("not connected to " + client.options.device.getFriendlyName());
		}
	}
}
