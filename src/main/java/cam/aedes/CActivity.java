package cam.aedes;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import cam.async.AsyncCallback;
import cam.async.AsyncFeatures;
import cam.om.objects.VideoObject;

import org.xml.sax.InputSource;

/**
 * Base of the app's screens. It takes the download callbacks, which do nothing unless a screen
 * overrides them, and holds the screen's metrics in cdm.
 */
public class CActivity extends Activity implements AsyncCallback, AsyncFeatures {

	public CDeviceMetrics cdm;

	/**
	 * Gives the ImageView with this id the full width of its parent, and the height that keeps
	 * its drawable's aspect ratio.
	 */
	public void FixImageSize(int id) {
		ImageView iv = (ImageView) findViewById(id);
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv.setAdjustViewBounds(true);
		iv.setLayoutParams(params);
	}

	/**
	 * Returns the int stored under key in the app's preferences, or 0 when there is none.
	 */
	public int getDataInt(String key) {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0);
	}

	public void completed_api_callback(boolean using_cache, String call, String metadata, VideoObject[] vitems) {
	}

	public void failure_api_callback(String call, String resulttext) {
	}

	public void cancelled_api_callback(String call) {
	}

	public void progress_api_callback(float progress, String call) {
	}

	public void completed_download_callback(InputSource isp, String x, String p) {
	}

	public void completed_download_callback(String... params) {
	}

	public void progress_download_callback(String bytes, int length, long s, long b) {
	}

	public void error_download_callback(String error, String filecallback, String params) {
	}
}
