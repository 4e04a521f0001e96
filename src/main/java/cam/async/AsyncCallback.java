package cam.async;

import cam.om.objects.VideoObject;

/**
 * Interface for Asyncfeatures callbacks with info about FilesDownload calls
 */
public interface AsyncCallback{
	
	/*
	 * AsyncFeatures.DownloadFiles callback methods
	 * */
	abstract void completed_api_callback(boolean using_cache,String call,String metadata,VideoObject[] vitems);
	/**
	 * NewDownloadFilesTask passes its task name as both arguments when it ends up with no items.
	 */
	abstract void failure_api_callback(String call,String resulttext);
	abstract void cancelled_api_callback(String call);
	abstract void progress_api_callback(float progress,String call);
}
