/*
 * Stand-in for the news and video server, which can't be had here. It listens on 127.0.0.1 and
 * the JVM's HTTP proxy points at it, so the app's own URLs (and the image loader's) reach it. It
 * serves the data set in stubs/data:
 *   <lang>/api/clip/     clips, filtered by tipo or by any clip object's slug, searched by texto
 *                        in the titles, cut to primero..ultimo;
 *   <lang>/api/<kind>/   the distinct <kind> objects (categoria, programa, seriado) of the clips
 *                        that the other parameters select;
 *   rss/Rss<Feed>.xml    an RSS feed of the news items that name <Feed>;
 *   the images and video files that the data names, with a Content-Length.
 * Any other path answers 404.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

	static final String DATA = "stubs/data/";
	static final int VIDEO_BYTES = 256 * 1024;
	static NewsServer running;

	final HttpServer server;
	final String clipsText, newsText;
	final JSONArray clips, news;

	NewsServer() throws IOException, JSONException {
		clipsText = new String(Files.readAllBytes(Paths.get(DATA + "clips.json")), StandardCharsets.UTF_8);
		newsText = new String(Files.readAllBytes(Paths.get(DATA + "news.json")), StandardCharsets.UTF_8);
		clips = new JSONArray(clipsText);
		news = new JSONArray(newsText);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server once, on a free port, and points the JVM's HTTP proxy at it. */
	public static synchronized NewsServer start() throws Exception {
		if (running == null)
			running = new NewsServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + running.server.getAddress().getPort());
		return running;
	}

	void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String url = "http://" + (uri.getHost() == null ? ex.getRequestHeaders().getFirst("Host") : uri.getHost())
				+ uri.getPath();
		String[] path = uri.getPath().replaceAll("^/+|/+$", "").split("/+");
		Map<String, String> params = query(uri.getRawQuery());
		try {
			if (path.length == 3 && path[1].equals("api") && path[2].equals("clip"))
				send(ex, "application/json", clipList(params).toString().getBytes(StandardCharsets.UTF_8));
			else if (path.length == 3 && path[1].equals("api"))
				send(ex, "application/json", menu(path[2], params).toString().getBytes(StandardCharsets.UTF_8));
			else if (path.length == 2 && path[0].equals("rss") && path[1].matches("Rss\\w+\\.xml")
					&& newsText.contains("\"" + path[1].substring(3, path[1].length() - 4) + "\""))
				send(ex, "application/rss+xml", rss(path[1].substring(3, path[1].length() - 4)));
			else if (url.endsWith(".png") && (clipsText + newsText).contains("\"" + url + "\""))
				send(ex, "image/png", Files.readAllBytes(Paths.get(DATA + "placeholder.png")));
			else if (url.endsWith(".mp4") && clipsText.contains("\"" + url + "\""))
				send(ex, "video/mp4", video());
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return params;
	}

	/** The clips that every filter parameter and the text select, in the data's order. */
	JSONArray select(Map<String, String> params) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < clips.length(); i++) {
			JSONObject clip = clips.getJSONObject(i);
			boolean keep = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				String key = p.getKey();
				if (key.equals("texto"))
					keep &= clip.optString("titulo").toLowerCase().contains(p.getValue().toLowerCase());
				else if (!key.equals("detalle") && !key.equals("primero") && !key.equals("ultimo")) {
					Object field = clip.opt(key);
					String slug = field instanceof JSONObject ? ((JSONObject) field).optString("slug") : "" + field;
					keep &= p.getValue().equalsIgnoreCase(slug);
				}
			}
			if (keep)
				out.put(clip);
		}
		return out;
	}

	/** Cuts a list to its items primero..ultimo, counted from 1. */
	static JSONArray cut(JSONArray list, Map<String, String> params) throws JSONException {
		int first = params.containsKey("primero") ? Integer.parseInt(params.get("primero")) : 1;
		int last = params.containsKey("ultimo") ? Integer.parseInt(params.get("ultimo")) : list.length();
		JSONArray out = new JSONArray();
		for (int i = Math.max(first, 1) - 1; i < Math.min(last, list.length()); i++)
			out.put(list.get(i));
		return out;
	}

	JSONArray clipList(Map<String, String> params) throws JSONException {
		return cut(select(params), params);
	}

	JSONArray menu(String kind, Map<String, String> params) throws JSONException {
		JSONArray selected = select(params), out = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < selected.length(); i++) {
			JSONObject entry = selected.getJSONObject(i).optJSONObject(kind);
			if (entry != null && seen.add(entry.optString("slug")))
				out.put(entry);
		}
		return cut(out, params);
	}

	byte[] rss(String feed) throws JSONException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>"
				+ feed + "</title>\n");
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (!n.getJSONArray("feeds").toString().contains("\"" + feed + "\""))
				continue;
			x.append("<item><title>").append(cdata(n, "title")).append("</title><link>").append(n.getString("link"))
					.append("</link><pubDate>").append(n.getString("pubDate")).append("</pubDate><category>")
					.append(cdata(n, "category")).append("</category><author>").append(cdata(n, "author"))
					.append("</author><description>").append(cdata(n, "description"))
					.append("</description><content>").append(cdata(n, "content"))
					.append("</content><enclosure url=\"").append(n.getString("image"))
					.append("\" type=\"image/png\"/><thumbnails url=\"").append(n.getString("image"))
					.append("\"/></item>\n");
		}
		return x.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String cdata(JSONObject o, String key) throws JSONException {
		return "<![CDATA[" + o.getString(key) + "]]>";
	}

	static byte[] video() {
		byte[] bytes = new byte[VIDEO_BYTES];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (i % 251);
		return bytes;
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		send(ex, 200, type, body);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
