package cam.async;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cam.aedes.services.NotificationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file from a fileurl file is downloaded into the app folder
 * on external storage Movies
 * 
 */
@SuppressLint("NewApi")
public class DownloadTask extends AsyncTask<Integer, Integer, Void> {
	Context context;
	String fileurl = "";
	String filename = "video.mp4";
	boolean abort = false;
	SharedPreferences settings;
	Editor editor;
	private NotificationHelper mNotificationHelper;

	public DownloadTask(Context context, String fileurl) {
		this.context = context;
		this.fileurl = fileurl;
		filename = fileurl.substring(fileurl.lastIndexOf('/') + 1,
				fileurl.length());
		mNotificationHelper = new NotificationHelper(context);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the download. It builds the same
		// Movies/NewsChannel/filename path as doInBackground, so the notification refers to the
		// file being written.
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		File underdir = new File(dir, "NewsChannel/");
		underdir.mkdirs();
		File videodownload = new File(underdir, filename);
		Uri file = Uri.fromFile(videodownload);
		mNotificationHelper.createNotification(file);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected Void doInBackground(Integer... integers) {
		try {
			URL url = new URL(fileurl);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			int lenghtOfFile = conexion.getContentLength();
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			InputStream input = new BufferedInputStream(url.openStream());
			File dir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			File underdir = new File(dir, "NewsChannel/");
			underdir.mkdirs();
			File videodownload = new File(underdir, filename);
			Uri file = Uri.fromFile(videodownload);
			OutputStream output = new FileOutputStream(file.getPath());
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// Percent of bytes read so far: 512000 of 1024000 gives 50. The 100L keeps the
				// product in long, so it cannot overflow int on large files. An unknown (-1) or zero
				// length gives no progress.
				if (lenghtOfFile > 0)
					onProgressUpdate((int) (100L * total / lenghtOfFile));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();				
		} catch (Exception e) {
			// The exception is swallowed here; abort keeps onPostExecute from reporting completion
			// over the error.
			abort = true;
			mNotificationHelper.error();
			Log.e("error download", "is " + e.toString());
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		// cancel notification
		mNotificationHelper.cancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mNotificationHelper.progressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!abort)
			mNotificationHelper.completed();
	}
}
