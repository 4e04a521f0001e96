/*
 * Wraps a Bundle of string properties. getP returns a key's value, or an empty string when the key
 * is absent; setP overwrites only keys already present and reports whether it did; getBundle hands
 * back the wrapped Bundle itself.
 */
package cam.om.objects;

import android.os.Bundle;

public class VideoObject {

	Bundle abstractProperties;

	public VideoObject(Bundle properties) {
		abstractProperties = properties;
		autoFillProperties();
	}

	public void autoFillProperties() {

	}



	public Bundle getBundle() {
		return abstractProperties;

	}

	public String getP(String name) {
		String ret = "";
		if (abstractProperties.containsKey(name)) {
			ret = abstractProperties.getString(name);
		}
		return ret;
	}

	public boolean setP(String name, String val) {
		boolean ret = false;
		if (abstractProperties.containsKey(name)) {
			abstractProperties.putString(name, val);
			ret = true;
		}

		return ret;
	}
}
