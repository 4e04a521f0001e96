/*
 * Runs NewDownloadFilesTask with a recording callback against JSON and RSS endpoints. It checks
 * the parsed items, when the cached file is used, bypassed or replaced by a download, and what
 * failures report.
 */
package cam.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.draberel.AppTestCase;
import app.draberel.Start;

import cam.om.objects.VideoObject;

import java.io.File;

import om.json.datamodel.OmWebApi;

import org.junit.Test;

public class NewDownloadFilesTaskTest extends AppTestCase {

	/** Records what the task reports. */
	static class Report implements AsyncCallback {
		/**
		 * Stays empty when neither completion nor failure is reported.
		 */
		String outcome = "";
		VideoObject[] items;

		public void completed_api_callback(boolean using_cache, String call, String metadata, VideoObject[] vitems) {
			outcome = "completed " + call + " " + metadata;
			items = vitems;
		}

		public void failure_api_callback(String call, String resulttext) {
			outcome = "failed " + call + " " + resulttext;
		}

		public void cancelled_api_callback(String call) {
		}

		public void progress_api_callback(float progress, String call) {
		}
	}

	Report run(String kind, boolean usecache, String url) throws Exception {
		Report report = new Report();
		// The three arguments are the URL and two names. Completion reports the names as call and
		// metadata, which gives "completed videos noticia", while failures report "videos" as both
		// the call and the text.
		new NewDownloadFilesTask(report, app, kind, usecache).execute(url, "videos", "noticia");
		Start.settle();
		return report;
	}

	File cacheFile(String url) {
		// Builds the cache path from the URL's md5 under the app's cache dir, which is where the
		// tests expect the task to store it.
		return new File(app.getCacheDir(), "videos_" + NewDownloadFilesTask.md5(url) + ".json");
	}

	@Test
	public void downloadsParsesAndReportsTheItems() throws Exception {
		Report report = run("json", true, new OmWebApi(app).getContent("entrevista"));
		assertEquals("completed videos noticia", report.outcome);
		assertEquals(2, report.items.length);
		assertEquals("Entrevista con la ministra de salud", report.items[0].getP("titulo"));
		assertEquals("politica", report.items[0].getP("categoria_slug"));
	}

	@Test
	public void freshCacheIsUsedUnlessTheCallerSkipsIt() throws Exception {
		String json = new OmWebApi(app).getDefault(), rss = new OmWebApi(app).getXML("mundo");
		run("json", true, json);
		run("xml", true, rss);
		// With both feeds cached, the network is cut: the cached JSON and RSS still complete, but
		// usecache false must download, and so it fails.
		cutNetwork();
		assertEquals("completed videos noticia", run("json", true, json).outcome);
		Report feed = run("xml", true, rss);
		assertEquals("completed videos noticia", feed.outcome);
		assertEquals("Europa discute su presupuesto", feed.items[0].getP("titulo"));
		assertEquals("failed videos videos", run("json", false, json).outcome);
	}

	@Test
	public void staleCacheIsDownloadedAgain() throws Exception {
		String url = new OmWebApi(app).getDefault();
		run("json", true, url);
		// Moving the file 601000 ms, or 601 seconds, into the past must make the task treat it as
		// stale and download it again.
		assertTrue(cacheFile(url).setLastModified(System.currentTimeMillis() - 601000L));
		cutNetwork();
		assertEquals("failed videos videos", run("json", true, url).outcome);
	}

	@Test
	public void unreadableCacheFallsBackToTheDownload() throws Exception {
		String url = new OmWebApi(app).getDefault();
		// mkdirs turns the cache path into a directory, so reading it fails and the task downloads
		// instead.
		assertTrue(cacheFile(url).mkdirs());
		assertEquals("completed videos noticia", run("json", true, url).outcome);
	}

	@Test
	public void failuresReportTheTaskName() throws Exception {
		assertEquals("failed videos videos", run("json", true, "http://multimedia.news.example/es/api/nada/x").outcome);
		// An unknown kind fails in the same way as an unknown API path.
		assertEquals("failed videos videos", run("csv", true, new OmWebApi(app).getDefault()).outcome);
	}
}
