/*
 * Stand-in for mediarouter-v7's MediaRouteSelector, which no registry here serves. The stand-in
 * MediaRouter offers its one kind of route to every selector, so the categories are not kept.
 */
package android.support.v7.media;

public final class MediaRouteSelector {

	public static final class Builder {
		public Builder addControlCategory(String category) {
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector();
		}
	}
}
