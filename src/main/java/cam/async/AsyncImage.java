package cam.async;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cam.aedes.CActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncImage
 * This task will asynchronously download an image and set
 * the image to the ImageView object passed.
 * If a errorcaption is set, that error message will be used when an error
 * occurs.
 */
public class AsyncImage extends AsyncTask<String, Void, String> {

	String imgurl;
	ImageView iv;
	InputStream is;
	Drawable d;
	CActivity mycontext;
	String errorcaption;
	boolean errorocurred=false;
	boolean maxsize=false;
	int maxwidth=0;
	public AsyncImage(CActivity context,String url,
			ImageView imageView){
		this.imgurl=url;
		this.iv=imageView;
		this.mycontext=context;
	}
	
	AsyncImage(String url, ImageView imageView,boolean fit_to_width){	
		this.imgurl=url;
		this.iv=imageView;
		this.mycontext=(CActivity) imageView.getContext();
		maxsize=fit_to_width;
		
	}

	public void setResizeToMax(boolean resize){
		maxsize=resize;
	}
	
	public void setMaxWidth(int width){
		this.maxwidth=width;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// Reads and decodes the image here, off the UI thread; SetDrawable only shows it. When it
		// cannot be read or decoded the drawable stays null, and onPostExecute treats that as
		// failure.
		try {
			URL url= new URL(imgurl);
			URLConnection curl=url.openConnection();
			curl.setReadTimeout(15000); //15 seg read timeout
			curl.setConnectTimeout(10000); //10 seg conn timeout
	    	is=curl.getInputStream();
	    	d=Drawable.createFromStream(is, "async");
	    	is.close();
		}
		catch(IOException e)
		{
			Log.v("ERROR IMAGE_____" + e.toString(),"at: "+imgurl);
		}
		
    	return "";
	}

	/**
	 * Runs on the UI thread. On failure the error callback gets the view id as text, plus
	 * errorcaption, which is null unless setErrorCaption was called.
	 */
	protected void onPostExecute(String result) {
		if(d!=null && errorocurred==false){
			SetDrawable();
			}
			else{
				mycontext.error_download_callback("image", iv.getId()+"",errorcaption);
				}
	}
	
	public void SetDrawable(){

			try {
				iv.setImageDrawable(d);
				// maxsize comes from fit_to_width or setResizeToMax. The activity adjusts the view
				// only after the new drawable is set.
				if(maxsize==true){
				mycontext.FixImageSize(iv.getId());
				}
			} catch (Exception e) {
			}
	}

	public void setErrorCaption(String s){
		this.errorcaption=s;
	}
	
}
