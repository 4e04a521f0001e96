/*
 * Turns a JSON array of clip records into VideoObjects. The constructor sets propNames on the
 * JsonParser base and then parses the inherited ja array, wrapping each element's bundle from
 * PropertiesToBundle in a VideoObject. getItems returns them as an array in input order.
 */
package om.json.datamodel;

import android.util.Log;

import cam.om.objects.VideoObject;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class OmDataModel extends JsonParser {

	Vector<VideoObject> vov = new Vector<VideoObject>();

	public OmDataModel(JSONArray jArray) {
		super(jArray);
		propNames = new String[] { "idioma_original", "hastags", "streaming",
				"ciudad", "descripcion", "nombre", "@tipo#nombre",
				"@tipo#nombre_plural", "@tipo#slug", "@tipo#descripcion",
				"@tipo#orden", "@programa#nombre", "@programa#slug",
				"@programa#imagen_url", "@programa#descripcion", "archivo_url",
				"archivo_subtitulado_url", "fecha", "entrevistado",
				"corresponsal", "titulo", "tags", "entrevistador", "pais",
				"slug", "geotag", "tema", "duracion", "idioma", "personajes",
				"thumbnail_grande", "thumbnail_mediano", "thumbnail_pequeno",
				"imagen_url", "descarga_url", "audio_url", "nitf_url",
				"navegador_url", "subtitulos_url", "api_url",
				"metodo_preferido", "@categoria#slug", "@categoria#nombre" };

		do_parse(ja);
	}

	public void do_parse(JSONArray jArray) {

		// A JSONException stops the loop at the failing element; items added before it remain in
		// vov.
		try {

			for (int i = 0; i < jArray.length(); i++) {
				vov.add(new VideoObject(PropertiesToBundle(jArray
						.getJSONObject(i))));
			}

		} catch (JSONException e) {
			Log.v("JSON PARSE ERROR ", e.toString());
		}

	}

	public VideoObject[] getItems() {

		return vov.toArray(new VideoObject[0]);
	}

}
