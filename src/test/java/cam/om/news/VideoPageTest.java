/*
 * Drives the video page through the app's own screens. Each test taps a clip in the Noticias video
 * section, or the live button, and opens OmNewsPage with the intent that tap started. It then
 * checks what the page shows, plays, shares, downloads or casts. Playback is made to go on by
 * calling the shadow VideoView's prepared listener by hand. Start.settle runs the main looper
 * until background tasks have ended, and the download's notification is read from the shadow
 * NotificationManager.
 */
package cam.om.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import app.draberel.AppTestCase;
import app.draberel.R;
import app.draberel.Start;

import cam.async.DownloadTask;

import com.google.android.gms.cast.CastDevice;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class VideoPageTest extends AppTestCase {

	/**
	 * Base of every clip file URL that the page plays or downloads; the tests append the expected
	 * file name to it.
	 */
	static final String MEDIA = "http://media.news.example/video/";

	/** The intent that tapping the clip at this place of the Noticias video section starts. */
	static Intent clip(int index) throws Exception {
		// The child at this index of flMain is the clip's tile; tapping it starts the intent that
		// nextStarted returns, and that intent is then handed to OmNewsPage.
		OmNewsMain main = MainScreenTest.section(R.id.menuVideosNoticias);
		click(((ViewGroup) main.findViewById(R.id.flMain)).getChildAt(index));
		return nextStarted(main);
	}

	static ShadowVideoView video(OmNewsPage page) {
		return shadowOf((VideoView) page.findViewById(R.id.vv));
	}

	static Notification download(OmNewsPage page) throws Exception {
		click(page, R.id.pbtnDownload);
		NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the finished and the failed download are checked through notification id 1, so the
		// final state ends up under that id.
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void clipPageShowsTheClipAndATapPlaysItsSubtitledFile() throws Exception {
		OmNewsPage page = open(OmNewsPage.class, clip(0));
		assertEquals("Cumbre regional sobre energía", text(page, R.id.ptvTitle));
		assertEquals("Los presidentes firmaron un acuerdo de integración energética.", text(page, R.id.ptvDescr));
		assertEquals("May 20, 2014", text(page, R.id.ptvDate));
		assertEquals("00:02", text(page, R.id.ptvDur));
		assertEquals("POLÍTICA", text(page, R.id.ptvSection));
		ImageView thumbnail = (ImageView) page.findViewById(R.id.iVideoPortrait);
		// The thumbnail is loaded in the background, so the looper is settled up to 50 times until
		// a drawable arrives, instead of asserting at once.
		for (int i = 0; i < 50 && thumbnail.getDrawable() == null; i++)
			Start.settle();
		assertTrue(thumbnail.getDrawable() != null);

		// Tapping the holder shows the VideoView and sets the subtitled file of clip 0; preparing
		// is reported by hand, after which the page starts playing and hides the loading view.
		click(page, R.id.llVidHolder);
		assertEquals(View.VISIBLE, page.findViewById(R.id.vv).getVisibility());
		assertEquals(MEDIA + "cumbre-regional-sub.mp4", video(page).getVideoURIString());
		video(page).getOnPreparedListener().onPrepared(null);
		assertTrue(((VideoView) page.findViewById(R.id.vv)).isPlaying());
		assertEquals(View.GONE, page.findViewById(R.id.llLoading).getVisibility());
	}

	@Test
	public void clipWithoutSubtitlesPlaysItsFile() throws Exception {
		OmNewsPage page = open(OmNewsPage.class, clip(1));
		// Clip 1 has no subtitled file, so the play overlay loads its plain file.
		click(page, R.id.imageOverPlay);
		assertEquals(MEDIA + "mercados-cierre.mp4", video(page).getVideoURIString());
	}

	@Test
	public void fullScreenTogglesShareSendsTheClipAndBackCloses() throws Exception {
		OmNewsPage page = open(OmNewsPage.class, clip(0));
		click(page, R.id.aciFullScre);
		assertEquals(View.GONE, page.findViewById(R.id.llHead).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.llDer).getVisibility());
		// Key code 4 is KEYCODE_BACK: in full screen it only leaves full screen, and the page
		// stays open.
		page.onKeyDown(4, null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.llHead).getVisibility());
		// Two taps enter and leave full screen again, and leaving must bring llSubTitle back as
		// well as the header.
		click(page, R.id.aciFullScre);
		click(page, R.id.aciFullScre);
		assertEquals(View.VISIBLE, page.findViewById(R.id.llSubTitle).getVisibility());

		click(page, R.id.aciCompartir);
		// The share tap starts an intent that wraps the ACTION_SEND intent in EXTRA_INTENT; the
		// text sent is the clip's web page, not its media file.
		Intent share = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.news.example/video/cumbre-regional", share.getStringExtra(Intent.EXTRA_TEXT));

		click(page, R.id.iback);
		assertTrue(page.isFinishing());
	}

	@Test
	public void playingPositionSurvivesRecreation() throws Exception {
		ActivityController<OmNewsPage> controller = controller(OmNewsPage.class, clip(0));
		click(controller.get(), R.id.llVidHolder);
		video(controller.get()).getOnPreparedListener().onPrepared(null);
		((VideoView) controller.get().findViewById(R.id.vv)).seekTo(5000);
		// Recreation rebuilds the activity. The new VideoView must get the same file, and once
		// prepared it must be back at 5000 ms and playing, so the page has to keep both across the
		// rebuild.
		controller.recreate();
		Start.settle();
		ShadowVideoView again = video(controller.get());
		assertEquals(MEDIA + "cumbre-regional-sub.mp4", again.getVideoURIString());
		again.getOnPreparedListener().onPrepared(null);
		VideoView vv = (VideoView) controller.get().findViewById(R.id.vv);
		assertEquals(5000, vv.getCurrentPosition());
		assertTrue(vv.isPlaying());
	}

	@Test
	public void downloadSavesTheClipAndItsNotificationOpensIt() throws Exception {
		OmNewsPage page = open(OmNewsPage.class, clip(1));
		Notification done = download(page);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				"NewsChannel/mercados-cierre.mp4");
		// 256 * 1024 is the size NewsServer.video() returns for every clip file, so the whole body
		// was written under Movies/NewsChannel.
		assertEquals(256 * 1024, saved.length());
		assertEquals("Descarga completa", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent opens the saved file itself, with ACTION_VIEW on its
		// file URI.
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(saved), open.getData());
	}

	@Test
	public void failedDownloadEndsWithTheErrorNotification() throws Exception {
		// A bundle holding only archivo_url points the page at a file the server does not serve,
		// so the download fails.
		Bundle missing = new Bundle();
		missing.putString("archivo_url", MEDIA + "missing.mp4");
		OmNewsPage page = open(OmNewsPage.class, new Intent().putExtra("video", missing));
		Notification error = download(page);
		assertEquals("Error en la descarga", error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** A download that has not begun, so it has no notification for its cancel to clear. */
	static DownloadTask waiting(OmNewsPage page) {
		return new DownloadTask(page, MEDIA + "mercados-cierre.mp4") {
			// The task is never executed; the test only reads its cancelled flag.
			@Override
			protected void onCancelled() {
			}
		};
	}

	@Test
	public void stopDownloadBroadcastCancelsTheDownloadOnlyWhileThePageLives() throws Exception {
		ActivityController<OmNewsPage> controller = controller(OmNewsPage.class, clip(1));
		OmNewsPage page = controller.get();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(page);
		page.task = waiting(page);
		// sendBroadcastSync delivers before returning, so the page's receiver has already run when
		// the flag is read.
		broadcasts.sendBroadcastSync(new Intent(OmNewsPage.STOP_DOWNLOAD));
		assertTrue(page.task.isCancelled());

		page.task = waiting(page);
		// After destroy the page no longer receives the broadcast, so the new task stays
		// uncancelled.
		controller.pause().stop().destroy();
		broadcasts.sendBroadcastSync(new Intent(OmNewsPage.STOP_DOWNLOAD));
		assertFalse(page.task.isCancelled());
	}

	@Test
	public void liveButtonOpensThePageThatPlaysTheLiveSignal() throws Exception {
		OmNewsMain main = MainScreenTest.home();
		click(main, R.id.aciVivo);
		Intent live = nextStarted(main);
		// The live button sends content=vivo instead of a clip bundle; the page then plays the
		// url_live resource and hides the side panel and the share button.
		assertEquals("vivo", live.getStringExtra("content"));
		OmNewsPage page = open(OmNewsPage.class, live);
		assertEquals(main.getString(R.string.url_live), video(page).getVideoURIString());
		assertEquals(View.GONE, page.findViewById(R.id.llDer).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.aciCompartir).getVisibility());
	}

	@Test
	public void castButtonListsTheDeviceAndCastsTheClipToIt() throws Exception {
		OmNewsPage page = open(OmNewsPage.class, clip(0));
		ImageView cast = (ImageView) page.findViewById(R.id.aciCast);
		// With no route the icon is the disabled drawable. CastDevice.appear adds a MediaRouter
		// route whose callbacks run at once, so the icon has already switched to the on drawable
		// on the next line.
		assertEquals(R.drawable.ic_media_route_disabled_holo_light, shadowOf(cast.getDrawable()).getCreatedFromResId());
		CastDevice tv = CastDevice.appear(app, "Sala");
		assertEquals(R.drawable.ic_media_route_on_0_holo_light, shadowOf(cast.getDrawable()).getCreatedFromResId());

		click(cast);
		// The cast tap opens a dialog listing the route names; choosing Sala connects to that
		// device and loads the clip, which writes url, title and content type onto it.
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sala", devices.getListView().getAdapter().getItem(0));
		shadowOf(devices).clickOnItem(0);
		Start.settle();
		assertEquals(MEDIA + "cumbre-regional-sub.mp4", tv.url);
		assertEquals("Cumbre regional sobre energía", tv.title);
		assertEquals("video/mp4", tv.contentType);
		// The clip is loaded on the device but not playing.
		assertFalse(tv.playing);
	}
}
