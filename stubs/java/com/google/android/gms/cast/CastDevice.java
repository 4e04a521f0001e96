/*
 * Stand-in for play-services-cast's CastDevice: the cast receiver is a device, and none exists
 * here. appear() makes one show up as a MediaRouter route. The device keeps what was loaded on it
 * (url, content type, title) and whether it plays, so that a run can see what the app cast.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import java.util.HashMap;
import java.util.Map;

public final class CastDevice {
	private static final String EXTRA = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";
	private static final Map<String, CastDevice> devices = new HashMap<String, CastDevice>();

	private final String friendlyName;
	public String url, contentType, title;
	public boolean playing;

	private CastDevice(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	/** A stand-in device with this name appears as a route. */
	public static CastDevice appear(Context context, String friendlyName) {
		CastDevice device = new CastDevice(friendlyName);
		devices.put(friendlyName, device);
		Bundle extras = new Bundle();
		extras.putString(EXTRA, friendlyName);
		MediaRouter.getInstance(context).addRoute(friendlyName, extras);
		return device;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		return extras == null ? null : devices.get(extras.getString(EXTRA));
	}

	public String getFriendlyName() {
		return friendlyName;
	}
}
