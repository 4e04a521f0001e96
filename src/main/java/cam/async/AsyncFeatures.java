package cam.async;

import org.xml.sax.InputSource;

/**
 * Interface for Asyncfeatures callbacks with info about DownloadFile calls
 */
public interface AsyncFeatures {
	
	/*AsyncTask.onPostExecute callback*/
	abstract void completed_download_callback(InputSource isp, String x, String p);
	
	/*AsyncTask.onPostExecute callback version 2*/
	abstract void completed_download_callback(String... params);
	
	/* Progress callback */
	abstract void progress_download_callback(String bytes, int length,long s, long b);
	
	/* Error callback */
	abstract void error_download_callback(String error,String filecallback,String params);
}
