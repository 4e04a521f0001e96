/*
 * Stand-in for play-services' GoogleApiClient, which no registry here serves. Its one API is the
 * stand-in cast device, which accepts every connection: connect() reports onConnected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public final Cast.CastOptions options;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	GoogleApiClient(Cast.CastOptions options, ConnectionCallbacks callbacks) {
		this.options = options;
		this.callbacks = callbacks;
	}

	/**
	 * The real client connects asynchronously and can fail; this stub marks itself connected and
	 * calls onConnected at once, on the caller's thread.
	 */
	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private Cast.CastOptions options;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
		}

		public Builder addApi(Object api, Cast.CastOptions options) {
			this.options = options;
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(options, callbacks);
		}
	}
}
