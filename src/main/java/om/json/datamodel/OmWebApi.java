/*
 * Produces the request URLs the app fetches. The constructor replaces each field default with a
 * string resource, and each getter fills placeholders in those templates. %START% and %END% become
 * start and end, which this class keeps at 1 and 20; the search templates also fill %TEXT%, %MAX%
 * and %DETAIL%, and some getters append query parameters. A template without a given placeholder
 * passes through that replace unchanged.
 */
package om.json.datamodel;

import android.content.Context;
import android.content.res.Resources;

import app.draberel.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OmWebApi {
	
	
	int start = 1;
	int end = 20;
	int curr = 1;
	int step = 20;
	int mult = 1;
	
	 
	
	 
	String searchurl = "http://multimedia.news.example/%LANG%/api/clip/?detalle=%DETAIL%&primero=1&ultimo=%MAX%&texto=%TEXT%";
	String baseurl = "http://multimedia.news.example/%LANG%/api/";
	String defurl  = "http://multimedia.news.example/%LANG%/api/clip/?detalle=completo&primero=1&ultimo=19";
	String noteurl = "http://multimedia.news.example/%LANG%/api/clip/?detalle=completo&primero=1&ultimo=19";
	String liveurl = "rtsp://streaming.news.example/live/media.stream";
	String audiourl= "rtsp://streaming.news.example/live/media.stream";

	String xml_portada  = "http://www.news.example/rss/RssPortada.xml";
	String xml_latam  = "http://www.news.example/rss/RssLatinoamerica.xml"; 
	String xml_mundo  = "http://www.news.example/rss/RssMundo.xml"; 
	String xml_deporte  = "http://www.news.example/rss/RssDeporte.xml"; 
	String xml_cultura  = "http://www.news.example/rss/RssCultura.xml"; 
	String xml_opinion_articulos  = "http://www.news.example/rss/RssOpinion.xml";
	String xml_opinion_entrevistas  = "http://www.news.example/rss/RssInterviews.xml"; 
	String xml_blogs  = "http://www.news.example/rss/RssBlogs.xml";
	String xml_galerias  = "http://www.news.example/rss/RssGaleria.xml";
	
	
	final Context context;

	/**
	 * Needs a Context with resources; every URL field, including the nine feed URLs, is
	 * overwritten here, so the inline defaults above are never returned.
	 */
	public OmWebApi(Context context) {
		super();
		this.context = context;
		Resources res = context.getResources();
		this.baseurl = res.getString(R.string.url_base);
		this.defurl = res.getString(R.string.url_default);
		this.noteurl = res.getString(R.string.url_note);
		this.searchurl = res.getString(R.string.url_search);
		this.liveurl = res.getString(R.string.url_live);
		this.audiourl = res.getString(R.string.url_audio);
		
		this.xml_portada = res.getString(R.string.url_xml_portada);
		this.xml_latam =  res.getString(R.string.url_xml_latam);
		this.xml_mundo =  res.getString(R.string.url_xml_mundo);
		this.xml_deporte =  res.getString(R.string.url_xml_deporte);
		this.xml_cultura =  res.getString(R.string.url_xml_cultura);
		this.xml_opinion_articulos = res.getString(R.string.url_xml_opinion_articulos);
		this.xml_opinion_entrevistas =  res.getString(R.string.url_xml_opicion_entrevistas);
		this.xml_blogs =  res.getString(R.string.url_xml_blogs);
		this.xml_galerias =  res.getString(R.string.url_xml_galerias);
		
		

	}

	public String getDefault() {
		
		return defurl.replace("%START%", "" + start).replace("%END%", "" + end);
	}
	
	public String getLive() {
		return liveurl;
	}	
	
	public String getAudio() {
		return audiourl;
	}

	/**
	 * Matches the filter ignoring case, so DEPORTE gives xml_deporte; any unrecognised name falls
	 * back to xml_portada, the same result as portada itself.
	 */
	public String getXML(String filter) {
		
		return  (filter.equalsIgnoreCase("portada"))? xml_portada :
				(filter.equalsIgnoreCase("latam"))? xml_latam : 
				(filter.equalsIgnoreCase("mundo"))? xml_mundo :
				(filter.equalsIgnoreCase("deporte"))? xml_deporte :
				(filter.equalsIgnoreCase("cultura"))? xml_cultura :
				(filter.equalsIgnoreCase("opinion_entrevistas"))? xml_opinion_entrevistas :
				(filter.equalsIgnoreCase("opinion_articulos"))? xml_opinion_articulos :
				(filter.equalsIgnoreCase("blogs"))? xml_blogs :
				(filter.equalsIgnoreCase("galerias"))? xml_galerias : xml_portada;
	}
	
	public String getContent(String kind) {
		return defurl.replace("%START%", "" + start).replace("%END%", "" + end)
				+ "&" + "tipo" + "=" + kind;
	}

	/**
	 * Kind noticia is filtered by categoria; other kinds use a parameter named after the kind
	 * itself. For example, (noticia, x) appends &categoria=x&tipo=noticia and (entrevista, x)
	 * appends &entrevista=x&tipo=entrevista. Values are appended as given, without URL encoding.
	 */
	public String getFiltered(String kind, String filter) {
		String filterby = kind;

		if (kind.equalsIgnoreCase("noticia"))
			filterby = "categoria";

		return defurl.replace("%START%", "" + start).replace("%END%", "" + end)
				+ "&" + filterby + "=" + filter + "&" + "tipo" + "=" + kind;
	}

	/**
	 * Each of the six listed kinds becomes a categoria listing narrowed by tipo. After a match
	 * kind equals categoria, which no later check matches, so at most one applies. Example:
	 * reportaje gives baseurl/categoria/?ultimo=100&tipo=reportaje, while autor gives
	 * baseurl/autor/?ultimo=100.
	 */
	public String getMenu(String kind) {

		String subkind = "";

		if (kind.equalsIgnoreCase("noticia")) {
			kind = "categoria";
			subkind = "&tipo=noticia";
		}

		if (kind.equalsIgnoreCase("entrevista")) {
			kind = "categoria";
			subkind = "&tipo=entrevista";
		}

		if (kind.equalsIgnoreCase("reportaje")) {
			kind = "categoria";
			subkind = "&tipo=reportaje";
		}

		if (kind.equalsIgnoreCase("documental")) {
			kind = "categoria";
			subkind = "&tipo=documental";
		}

		if (kind.equalsIgnoreCase("especial-web")) {
			kind = "categoria";
			subkind = "&tipo=especial-web";
		}

		if (kind.equalsIgnoreCase("infografia")) {
			kind = "categoria";
			subkind = "&tipo=infografia";
		}

		return baseurl + "/" + kind + "/?ultimo=100" + subkind;
	}

	/**
	 * The id is appended directly to the filled note template.
	 */
	public String getNote(String id) {
		return noteurl.replace("%START%", "" + start).replace("%END%", "" + end)
				+ id;
	}
	
	public String getSearchUrl(String text) {
		String detail = "normal";
		int MAX = 9 * 2; 
		
		try {
			// Encoding first also turns any % in the text into %25, so the later %MAX% and
			// %DETAIL% replacements cannot alter user text; tax 100% becomes tax+100%25. If
			// encoding throws, the raw text is used.
			text = URLEncoder.encode(text,"utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return searchurl.replace("%START%", "" + start).replace("%END%", "" + end).replace("%TEXT%", text).replace("%MAX%", ""+MAX).replace("%DETAIL%", detail);
	}
	
	/**
	 * Builds the same search URL as getSearchUrl, but with detail minimo and a smaller %MAX%.
	 */
	public String getFastSearchUrl(String text) {
		String detail = "minimo";
		// Solo cargamos 6 elementos
		int MAX = 3 * 2;
		
		try {
			text = URLEncoder.encode(text,"utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return searchurl.replace("%START%", "" + start).replace("%END%", "" + end).replace("%TEXT%", text).replace("%MAX%", ""+MAX).replace("%DETAIL%", detail);
	}

}
