package cam.async;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cam.aedes.CActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * FilesDownload
 * attempts to download a file from a string url(murl).
 * If the file is already cached on system, cache data will be loaded locally.
 */
public class FilesDownload extends AsyncTask<String, Void, String>{
	
int errorcode=0;
CActivity mycontext;
InputStream is;
String section,istr="",murl,icache="";
long cachedate,nowdate;
public static final String PREFS_NAME="CAEDES_CACHE_DOCS";
public static final int CONN_TIME=25000;
public static final int READ_TIMEOUT=120000;
/**
 * Entries count as fresh for 600000 ms (10 minutes). The timeouts are 25 s to connect and 120 s to
 * read.
 */
public static final long REFRESH_TIME=600000L;
View.OnClickListener mylistener;
	
	/**Constructor
	 * @param context refers the current activity
	 * @param listener refers onclick events for loading failures
	 * @param section refers a section tag in the application
	 * @param url refers to the url where the file is located in the internet
	 * */
	FilesDownload(CActivity context, View.OnClickListener listener, String section, String url){
		this.mycontext=context;
		this.mylistener=listener;
		this.section=section;
		this.murl=url;
	}
	
	@Override
	protected String doInBackground(String... params) {
			try {
				// When the saved time is fresh but nothing is stored for murl, it downloads
				// anyway. When stale, UseCache has already cleared the cache, so the else branch
				// always downloads.
				if(UseCache()){
					  if(icache!=""){
					      	Log.v("USING CACHE",istr);
					      	is=new ByteArrayInputStream(icache.getBytes());
					      }else{
					    			Log.v("NOT USING CACHE","DOWNLOADING "+murl);
					    			URL url= new URL(murl);
					    			URLConnection curl=url.openConnection();
					    			curl.setReadTimeout(READ_TIMEOUT/*ms*/);
					    			curl.setConnectTimeout(CONN_TIME/*ms*/);
					    	    	is=curl.getInputStream();
					    	    	if(is!=null){
					    	    		// The stream can be read only once, so it is turned into
					    	    		// istr and rewrapped for the parser. The text is then
					    	    		// saved under murl with the current time.
					    	    		istr=StreamToString(is);
					    	    		if(!istr.equals("")){
					    	    			Log.v("ISTR",istr);
					    	    			//repeat inputstream for json parsing
					    	    			is=new ByteArrayInputStream(istr.getBytes());
					    	    			//save as cache
					    	    			saveCache(murl,istr);
					    	    		}
					    	    	}else{
					    	    		Log.v("ERROR DOWNLOADING","NULL INPUTSTREAM");
					    	    	}
					    	     }
				}else{
						    			Log.v("NOT USING CACHE","DOWNLOADING "+murl);
						    			URL url= new URL(murl);
						    			URLConnection curl=url.openConnection();
						    			curl.setReadTimeout(READ_TIMEOUT/*ms*/);
						    			curl.setConnectTimeout(CONN_TIME/*ms*/);
						    	    	is=curl.getInputStream();
						    	    	if(is!=null){
						    	    		istr=StreamToString(is);
						    	    		if(!istr.equals("")){
						    	    			Log.v("ISTR",istr);
						    	    			//repeat inputstream for json parsing
						    	    			is=new ByteArrayInputStream(istr.getBytes());
						    	    			//save as cache
						    	    			saveCache(murl,istr);
						    	    		}
						    	    	}else{
						    	    		Log.v("ERROR DOWNLOADING","NULL INPUTSTREAM");
						    	    	}		
				}
			}
			catch(IOException e){
				Log.v("ERROR DOWNLOAD",e.toString());
			}
          // Execute must get at least two arguments; with fewer this throws
          // ArrayIndexOutOfBoundsException.
          return (params[1]);
	}
	protected void onPostExecute(String result) {
	}
	
	/**
	 * saveCache
	 * saves (in preferences) a data inputstring and uses label as label to get the data when pulled.
	 * it also records the current time.
	 * @param label a name to identify the data
	 * @param data string data to be saved in the cache
	 * */
	public void saveCache(String label,String data){
		Calendar d=Calendar.getInstance();
		cachedate=d.getTimeInMillis();
		storeCacheData(label,data);
		// There is one "time" key for all labels, so saving any URL renews the age of every cached
		// entry.
		storeCacheTime(cachedate);
		Log.v("SAVED CACHE", label+" ::: "+data.substring(0,Math.min(20,data.length())));
		Log.v("CACHE DATE",cachedate+"");
	}
	
	/**
	 * StreamToString
	 * reads line by line through BufferedReader to store in a StringBuilder buffer.
	 * On Exception, it will return a empty string
	 * @param is the InputStream to be converted to a string
	 * */
	public String StreamToString(InputStream is){
		 String rstr;
		 if (is != null) {
		     BufferedReader r = new BufferedReader(new InputStreamReader(is));
		     StringBuilder total = new StringBuilder();
		     String line;
		     rstr = "";
		     try {
				// readLine drops line breaks, so "a\nb" becomes "ab". On IOException the partial
				// text is discarded and "" is returned.
				while ((line = r.readLine()) != null) {
				    total.append(line);
				    }
				    rstr = total.toString();
				    r.close();
			} catch (IOException e1) {
				return rstr;
			}
		 }else{
			 rstr = "";
		 }
		 return rstr;
	}
	
	/**
	 * StringToStream
	 * reads every byte of the string and converts it to InputStream.
	 * @param s the String to be converted to a inputstream
	 * */
	public InputStream StringToStream(String s){
		// getBytes uses the platform default charset, as StreamToString's reader does.
		return new ByteArrayInputStream(s.getBytes());
	}
		
	/**
	 * UseCache
	 * Retrieves cache data from label , verifies if <REFRESH TIME> time has passed. 
	 * If it has passed then it resets cache.
	 * If hasn't passed then it will return true to use cache
	 * 
	 * */
	public boolean UseCache(){
		boolean result=false;
		cachedate=getCacheTime();
		icache=getCacheData(murl);
		Log.v("CACHE TIME AND DATA",cachedate+icache);
		Calendar c=Calendar.getInstance();
		nowdate=c.getTimeInMillis();
		// Example: saved at 1000000, now 1500000, delta 500000 < 600000, so the cache is used.
		// With no saved time getCacheTime gives 0, so the delta is the whole epoch time and the
		// cache is cleared.
		if((nowdate-cachedate)<REFRESH_TIME){
			result=true;
		}else{
			// This clears every entry in PREFS_NAME, not only murl.
			resetCache();
		}
		Log.v("DELTA TIME",(nowdate-cachedate)+"s");
		return result;}
	
	/**
	 * UpToDate checks if cache file is still up to date and returns true
	 * else returns false
	 * */
	
	public boolean UpToDate(){
		// Same age test as UseCache, but it neither reads nor clears cached data.
		boolean result=false;
		cachedate=getCacheTime();
		Calendar c=Calendar.getInstance();
		nowdate=c.getTimeInMillis();
		if((nowdate-cachedate)<REFRESH_TIME){
			result=true;
		}
		Log.v("DELTA TIME",(nowdate-cachedate)+"s");
		return result;}
	
	private void storeCacheData(String label, String data){
		SharedPreferences settings = mycontext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor= settings.edit();
		editor.putString(label, data );
		editor.commit();
	}
	
	private void storeCacheTime(long time){
		SharedPreferences settings = mycontext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor= settings.edit();
		// Written with putLong and read back with getLong in getCacheTime; both must change
		// together.
		editor.putLong("time", time );
		editor.commit();
	}
	
	private void resetCache(){
		Log.v("CACHE CLEARED","cleared ");
		SharedPreferences settings = mycontext.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor= settings.edit();
		editor.clear();
		editor.commit();
	}
	
	private String getCacheData(String label){
		SharedPreferences settings = mycontext.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString(label,"");
	}
	
	private long getCacheTime(){
		SharedPreferences settings = mycontext.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong("time", 0);
	}
}
