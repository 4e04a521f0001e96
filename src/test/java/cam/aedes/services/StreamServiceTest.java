/*
 * Checks StreamService's play, pause and stop actions against ShadowMediaPlayer, and checks that
 * playback can be prepared again after a stop.
 */
package cam.aedes.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.draberel.AppTestCase;
import app.draberel.R;
import app.draberel.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class StreamServiceTest extends AppTestCase {

	@Test
	public void intentActionsPlayPauseAndStopTheStream() throws Exception {
		String url = app.getString(R.string.url_audio);
		// The MediaInfo has a 60000 ms duration and no preparation delay, so the shadow player
		// accepts this URL as a data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		StreamService service = Robolectric.setupService(StreamService.class);
		// EMULATE makes calls in an invalid state act as they would on a real player instead of
		// throwing.
		shadowOf(service.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		service.preparePlayback(url);
		Start.settle();
		assertTrue(service.isAudioPlaying());

		service.onStartCommand(new Intent(StreamService.ACTION_PAUSE), 0, 1);
		assertFalse(service.isAudioPlaying());
		service.onStartCommand(new Intent(StreamService.ACTION_PLAY), 0, 2);
		assertTrue(service.isAudioPlaying());
		// An action the service does not know must leave playback as it was.
		service.onStartCommand(new Intent("otra.accion"), 0, 3);
		assertTrue(service.isAudioPlaying());
		service.onStartCommand(new Intent(StreamService.ACTION_STOP), 0, 4);
		assertFalse(service.isAudioPlaying());

		service.preparePlayback(url);
		Start.settle();
		assertTrue(service.isAudioPlaying());
	}
}
