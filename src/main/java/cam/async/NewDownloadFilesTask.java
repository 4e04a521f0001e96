package cam.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cam.om.objects.VideoObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import om.json.datamodel.OmDataModel;
import om.json.datamodel.OmXMLDataModel;

import org.json.JSONArray;
import org.xml.sax.InputSource;

/**
 * Downloads params[0], caches it under params[1], and parses it as "json" or "xml" per kind into
 * VideoObject items. It reports through AsyncCallback on the UI thread.
 */
public class NewDownloadFilesTask extends AsyncTask<String, Void, String> {
	InputSource isp;
	String uri, name, content, hash;
	VideoObject[] vov;
	String adparam = "";
	boolean usecache = true;
	boolean success = false;
	final AsyncCallback callback;
	final Context context;
	final String kind;
	final long CACHE_TIME = (600000L);

	public NewDownloadFilesTask(AsyncCallback cback, Context c, String kind,
			boolean usecache) {
		this.callback = cback;
		this.context = c;
		this.usecache = usecache;
		this.kind = kind;
	}

	@Override
	protected String doInBackground(String... params) {
		this.uri = params[0];
		this.name = params[1];
		// The URI hash goes into the cache file name, so one name used with different URIs gets
		// separate files: cacheDir/news_<32 hex>.json.
		hash = md5(this.uri);
		// An optional third argument is passed back unchanged as metadata to
		// completed_api_callback; it defaults to "".
		if (params.length > 2) {
			adparam = params[2];
		}
		Log.v("download and caching", "using cache");
		getContent(uri);
		return name;
	}

	/* (AsyncTask) implementation passes error or completed callback */
	protected void onPostExecute(String result) {
		// Success needs a parse that set vov. A kind other than json or xml never parses, so it
		// always reports failure.
		if (success && vov != null) {
			callback.completed_api_callback(true, result, adparam, vov);
		} else {
			callback.failure_api_callback(result, name);
		}
	}

	/*
	 * sets content variable with cached or downloaded xml content. uri is the
	 * string key of the place in the web to download
	 */
	public void getContent(String uri) {
		// if no cache present do normal download
		if (usecache && hasCache(name)) {
			Log.v("download and caching", "using cache");
			content = readCache(name); // read cache if exists and valid
			// A failed read returns "". The task then disables the cache and recurses once; the
			// recursion ends because usecache is now false.
			if (content == "") {// if not read properly
				usecache = false; // set usecache to false
				getContent(uri); // get content again calling this method
									// recursively
			}
		} else {
			Log.v("download and caching", "NOT using cache");
			try {
				URL url = new URL(uri);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(12000); // 12s connection timeout
				conn.setReadTimeout(12000); // 12s read timeout
				// On any failure content keeps its previous value and nothing is saved.
				this.isp = new InputSource(conn.getInputStream());
				content = StreamToString(isp.getByteStream()); // set content
				// Saved even when empty. Rewriting the file resets the lastModified time that
				// hasCache measures age from.
				saveCache(this.name, this.content); // save cache
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("IO EXCEPTION::::::::::::::::::", uri);
			}
		}
		// parse the content to the proper model(xml or json?)
		if (kind.equalsIgnoreCase("json")) {
			getJSON(content);
		} else if (kind.equalsIgnoreCase("xml")) {
			getXML(content);
		}
	}

	public void getJSON(String content) {
		try {
			JSONArray json = new JSONArray(content);
			OmDataModel odm = new OmDataModel(json);
			vov = odm.getItems();
			this.success = true; // we got the items correctly
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getXML(String content) {
		try {
			OmXMLDataModel oxdm = new OmXMLDataModel(content);
			vov = oxdm.getItems();
			this.success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * StreamToString reads line by line through BufferedReader to store in a
	 * StringBuilder buffer, then closes the stream. A read error is passed on,
	 * so a cut download is neither cached nor parsed
	 */
	public String StreamToString(InputStream is) {
		String rstr;
		if (is != null) {
			// 16384-char buffer. readLine drops line breaks.
			BufferedReader r = new BufferedReader(new InputStreamReader(is),
					16384); // 8kB*2
			StringBuilder total = new StringBuilder();
			String line;
			try {
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				r.close();
			} catch (Exception e1) {
				Log.v("STREAM TO STRING ERROR:::", e1.toString());
				throw new RuntimeException(e1);
			}
			rstr = total.toString();
		} else {
			rstr = "";
		}
		return rstr;
	}

	/* cache stuff */
	public boolean hasCache(String name) {
		File cDir = context.getCacheDir();
		File tempFile = new File(cDir.getPath() + "/" + name + "_" + hash + ".json");
		try {
			Log.v("download and caching", "will check cache validity");
			if (tempFile.exists()) {
				Log.v("download and caching", "cache file exists");
				long now = (new Date()).getTime();
				long cache = tempFile.lastModified();
				long delta = now - cache;
				Log.v("cache has time of", "time of cache: " + name
						+ " is: " + delta);
				// Example: a file written 300000 ms ago is valid; one exactly 600000 ms old is
				// still valid.
				if (delta <= this.CACHE_TIME) {
					return true;
				}
			} else {
				Log.v("download and caching", "cache file not exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String readCache(String name) {
		File cDir = context.getCacheDir();
		File tempFile = new File(cDir.getPath() + "/" + name + "_" + hash
				+ ".json");
		Log.v("download and caching", "reading cache " + cDir.getPath() + "/"
				+ name + "_" + hash + ".json");
		StringBuilder text = new StringBuilder();
		try {
			FileReader fReader = new FileReader(tempFile);
			BufferedReader bReader = new BufferedReader(fReader);
			String strLine;
			while ((strLine = bReader.readLine()) != null) {
				text.append(strLine + "\n");
			}
			bReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return text.toString();
	}

	public boolean saveCache(String name, String content) {
		File cDir = context.getCacheDir();
		File tempFile = new File(cDir.getPath() + "/" + name + "_" + hash
				+ ".json");
		Log.v("download and caching", "saving cache " + cDir.getPath() + "/"
				+ name + "_" + hash + ".json");
		try {
			FileWriter writer = new FileWriter(tempFile);
			writer.write(content);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Log.v("download and caching", "did saved");
		return true;
	}

	/* md5 encoder for differential */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			// Masking with 0xFF stops sign extension, and padding keeps two digits per byte: -1
			// gives "ff", 10 gives "0a", 32 chars in all. If MD5 is unavailable the method returns
			// "".
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
