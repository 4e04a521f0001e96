/*
 * Shows one news item on a full-screen page. onCreate forces the language given by the stored
 * ilang value, inflates the page and builds a VideoObject from the newsItem extra. It then calls
 * startInterface to wire the back and share buttons and startBinding to fill the title, author,
 * date, body and image; startBinding reads videoObject, so it must run after the extras are read.
 * The download callbacks either parse an NITF response into dataModel and videoObjects or put an
 * error message in the loading panel.
 */
package cam.om.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.draberel.R;

import cam.aedes.CActivity;
import cam.aedes.CDeviceMetrics;
import cam.aedes.Semantics;
import cam.async.AsyncImage;
import cam.om.objects.VideoObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

import om.json.datamodel.OmNITFDataModel;

public class OmNewsText extends CActivity {

	VideoObject[] videoObjects;
	OmNITFDataModel dataModel;
	Semantics semantics;
	String url = "";
	/**
	 * Text sent by the share button; startBinding fills it from the item's url property, or with
	 * an empty string when that key is missing.
	 */
	String this_share_url = "";
	VideoObject videoObject;
	Locale locale = null;
	CActivity activity = this;
	int elementCount;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode is looked up by reflection to allow network access on the main thread
		try {
			// If any reflective lookup or call fails, the exception is swallowed and the activity
			// continues under the thread policy already in force.
			Class<?> strictModeClass = Class.forName("android.os.StrictMode",
					true,
					Thread.currentThread().getContextClassLoader());
			Class<?> threadPolicyClass = Class
					.forName("android.os.StrictMode$ThreadPolicy", true,
							Thread.currentThread().getContextClassLoader());
			Class<?> threadPolicyBuilderClass = Class
					.forName("android.os.StrictMode$ThreadPolicy$Builder",
							true,
							Thread.currentThread().getContextClassLoader());
			Method setThreadPolicyMethod = strictModeClass.getMethod(
					"setThreadPolicy", threadPolicyClass);
			Method permitAllMethod = threadPolicyBuilderClass
					.getMethod("permitAll");
			Method penaltyMethod = threadPolicyBuilderClass
					.getMethod("penaltyLog");
			Method buildMethod = threadPolicyBuilderClass.getMethod("build");
			Constructor threadPolicyBuilderConstructor = threadPolicyBuilderClass
					.getConstructor();
			Object threadPolicyBuilderObject = threadPolicyBuilderConstructor
					.newInstance();
			Object obj = permitAllMethod.invoke(threadPolicyBuilderObject);
			obj = penaltyMethod.invoke(obj);
			Object threadPolicyObject = buildMethod.invoke(obj);
			// setThreadPolicy is static, so the receiver passed to invoke is ignored.
			setThreadPolicyMethod.invoke(strictModeClass, threadPolicyObject);
		} catch (Exception e) {

		}
		
	    // Must be called before setContentView below, or the platform throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
	    Configuration config = getBaseContext().getResources().getConfiguration();
	    
	    
	    
	    // ilang 0 selects Spanish, 1 Portuguese and 2 English; any other value falls back to
	    // Spanish.
	    if(this.getDataInt("ilang") == 0) {
		    locale = new Locale("es");
		    Log.e("LANG IS","------->ES");
	    } else if(this.getDataInt("ilang") == 1) {
		    locale = new Locale("pt");
		    Log.e("LANG IS","------->PT");
	    } else if(this.getDataInt("ilang") == 2) {
		    locale = Locale.ENGLISH;
		    Log.e("LANG IS","------->EN");
	    } else {
		    locale = new Locale("es");
		    Log.e("LANG IS","------->DEF ES");
	    }
	    
	    // The locale goes into both the JVM default and the base resources configuration, so
	    // setContentView and later getString calls resolve strings in the chosen language.
	    Locale.setDefault(locale);
	    config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.npage);
		cdm = new CDeviceMetrics(this,this);
		semantics = new Semantics(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("newsItem")) {
				videoObject = new VideoObject(extras.getBundle("newsItem"));
			}
			if (extras.containsKey("url")) {
				url = extras.getString("url");
			}

		}

		
		startInterface();
		startBinding();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
		// Keeps the chosen language
		
		if(locale!=null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	public void startInterface() {
		findViewById(R.id.iback).setOnClickListener(selfClose);
		findViewById(R.id.aciCompartir).setOnClickListener(shareThis);

	}

	public void startBinding() {
		// Expects videoObject built in onCreate; getP yields an empty string for any missing key,
		// so absent fields show as blank text.
		this_share_url = videoObject.getP("url");

		((TextView) findViewById(R.id.ptvTitle)).setText(Html.fromHtml(videoObject.getP("titulo")));
		((TextView) findViewById(R.id.ptvAuthor)).setText(Html.fromHtml(videoObject.getP("autor")));
		((TextView) findViewById(R.id.ptvDate)).setText(videoObject.getP("fecha"));
		((TextView) findViewById(R.id.ptvContent)).setText(Html.fromHtml(videoObject.getP("contenido")));
		
		ImageView iv = ((ImageView) findViewById(R.id.iVideoPortrait));
		// The image view gets a fresh id from getNewId, so after this line
		// findViewById(R.id.iVideoPortrait) no longer finds it.
		iv.setId(this.getNewId());
		
		// An empty imagen, for example from an NITF document with no image/jpeg remoteContent,
		// hides the view instead of starting AsyncImage.
		if(!"".equals(videoObject.getP("imagen"))) {
			AsyncImage ai = new AsyncImage(this,videoObject.getP("imagen"),iv);
			ai.setResizeToMax(true);
			ai.execute();
		} else {
			iv.setVisibility(View.GONE);
		}
		findViewById(R.id.llLoading).setVisibility(View.GONE);
		findViewById(R.id.llBody).setVisibility(View.VISIBLE);

	}

	// region inflateItem
	public void inflateItem(ViewGroup v,VideoObject videoObject) {
	}

	// endregion

	@Override
	public void completed_download_callback(String... result ) {

		// result[0] tags the download; only an rss result is handled, with result[1] parsed as
		// NITF XML, and other tags are ignored.
		if( result[0].equalsIgnoreCase("rss") ) {
			Log.d("AT RSS PROCESS:::::","inrss->");
			
			try {
				dataModel = new OmNITFDataModel(result[1]);
				videoObjects  = dataModel.getItems();
				
			} catch (Exception e) {
				showError(getString(R.string.errorload));
			}
			
		}
	}

	private void hideWait() {
		findViewById(R.id.llLoading).setVisibility(View.GONE);
	}

	private void showWait() {
		findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
	}

	@Override
	public void error_download_callback(String param, String result, String adparam) {
		showError(getString(R.string.errorload));
	}

	/**
	 * Reuses the loading panel as an error panel: it is made visible again, its progress bar is
	 * hidden and its label is set to the message.
	 */
	private void showError(String error) {
		findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvLoading)).setText(error);
	}

	private OnClickListener shareThis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			invokeShareIntent();
		}
	};

	private OnClickListener selfClose = new OnClickListener() {
		@Override
		public void onClick(View v) {
			meClose();
		}
	};

	private void meClose() {
		this.finish();
	}

	private void invokeShareIntent() {

		// Shares only the item's url as plain text through a system chooser titled with share_via;
		// an empty url is still sent.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, this_share_url);
		startActivity(Intent.createChooser(i, getString(R.string.share_via)));
	}
	
	public int getNewId() {
		elementCount++;
		// Math.random() * Math.random() lies in [0, 1), so rint adds 0 or 1 (1 only above 0.5),
		// and the compound assignment narrows the sum back to int. Ids therefore rise by 1 or 2
		// per call: from 4 to 5 when the product is 0.3, or to 6 when it is 0.7.
		elementCount += Math.rint( Math.random() * Math.random() );
		return elementCount;
	}

	public void selfClose() {
		this.finish();
	}
}
