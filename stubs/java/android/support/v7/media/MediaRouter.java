/*
 * Stand-in for mediarouter-v7's MediaRouter, which no registry here serves. It keeps the
 * callbacks and the routes, and tells the callbacks when a route is added, removed or selected.
 * No cast device exists here: addRoute is the one call that makes a device appear as a route.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {
	public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

	private static MediaRouter instance;
	private final List<Callback> callbacks = new ArrayList<Callback>();
	private final List<RouteInfo> routes = new ArrayList<RouteInfo>();
	private RouteInfo selected;

	public static MediaRouter getInstance(Context context) {
		if (instance == null)
			instance = new MediaRouter();
		return instance;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	/** A device appears: the route carries its extras, such as a cast device. */
	public RouteInfo addRoute(String name, Bundle extras) {
		RouteInfo route = new RouteInfo(name, extras);
		routes.add(route);
		for (Callback c : new ArrayList<Callback>(callbacks))
			c.onRouteAdded(this, route);
		return route;
	}

	public void removeRoute(RouteInfo route) {
		if (routes.remove(route))
			for (Callback c : new ArrayList<Callback>(callbacks))
				c.onRouteRemoved(this, route);
	}

	public void selectRoute(RouteInfo route) {
		for (Callback c : new ArrayList<Callback>(callbacks)) {
			if (selected != null)
				c.onRouteUnselected(this, selected);
			c.onRouteSelected(this, route);
		}
		selected = route;
	}

	public static final class RouteInfo {
		private final String name;
		private final Bundle extras;

		RouteInfo(String name, Bundle extras) {
			this.name = name;
			this.extras = extras;
		}

		public String getName() {
			return name;
		}

		public Bundle getExtras() {
			return extras;
		}
	}

	public static abstract class Callback {
		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}
	}
}
