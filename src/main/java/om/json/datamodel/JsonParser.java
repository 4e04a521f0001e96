package om.json.datamodel;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the properties named in propNames out of the API's JSON objects.
 */
public class JsonParser {

	JSONArray ja;
	String[] propNames;

	public JsonParser(JSONArray ja) {
		this.ja = ja;
	}

	/**
	 * Stores one string for each name in propNames. A name such as "@tipo#slug" takes slug inside
	 * the nested object tipo and is stored as "tipo_slug". An absent or null value is stored as "".
	 */
	public Bundle PropertiesToBundle(JSONObject jo) {
		Bundle b = new Bundle();
		for (String name : propNames) {
			JSONObject holder = jo;
			String key = name;
			if (name.startsWith("@")) {
				String[] path = name.substring(1).split("#", 2);
				holder = jo.optJSONObject(path[0]);
				key = path[1];
				name = path[0] + "_" + path[1];
			}
			b.putString(name, holder == null || holder.isNull(key) ? "" : holder.optString(key));
		}
		return b;
	}
}
