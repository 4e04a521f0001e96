/*
 * Shows one video item or a live stream in an activity, playing it in the layout's VideoView and
 * optionally sending it to a Cast device. onCreate reads the "content" extra: "vivo" leads to
 * startLive, and anything else leads to startContent, which builds a VideoObject from the "video"
 * bundle and binds its fields to the views. The binding methods set vidurl, and toggle_play_stop,
 * saved-state restore, casting and DownloadTask all read that URL. fullscrmode is shared by the
 * full-screen toggles, the key handler and the saved state. When the castEnabled resource is true,
 * MediaRouter discovery fills parallel route lists; picking a route connects a GoogleApiClient
 * that loads vidurl on the device.
 */
package cam.om.news;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.draberel.R;

import cam.aedes.CActivity;
import cam.aedes.CDeviceMetrics;
import cam.aedes.Semantics;
import cam.aedes.services.StreamService;
import cam.async.DownloadTask;
import cam.om.objects.VideoObject;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import om.json.datamodel.OmDataModel;
import om.json.datamodel.OmWebApi;

import org.json.JSONArray;
import org.json.JSONException;

public class OmNewsPage extends CActivity {

	/**
	 * Log tag used by the Cast and media-router callbacks.
	 */
	private final static String TAG = OmNewsPage.class.getSimpleName();
	
	
	/**
	 * Process-wide loader instance; onCreate re-initialises it with this activity's configuration.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Counter behind getNewId; it starts at 0, so the first id handed out is 1.
	 */
	int elementCount;
	
	/**
	 * Filled by completed_download_callback, one for the "related" tag and one for the "crelated"
	 * tag.
	 */
	OmDataModel odm_rel,odm_typ;
	VideoObject[] vov_rel,vov_typ;
	/**
	 * Item currently shown, built in startContent and read only by startBinding.
	 */
	VideoObject vo;
	
	Semantics semantics;
	MediaController mc;
	/**
	 * vidurl is set by startBinding or startLiveBinding. Playback, restore, casting and download
	 * all read it. vidtitle is set only for on-demand items.
	 */
	String vidurl,vidtitle;
	
	private Handler mHandler = new Handler();
	/**
	 * Action name of the local broadcast that cancels the running download; the receiver for it is
	 * registered in onCreate.
	 */
	public static final String STOP_DOWNLOAD = "cam.om.news.OmNewsPage.CANCEL";
	private StreamService AudioService;

	/**
	 * True between goFullScr and returnFromFullScr; it is saved under "full" and decides what a
	 * key press does.
	 */
	private  boolean fullscrmode=false;
	private boolean castEnabled=false;
	/**
	 * Holds "vivo" for the live stream; startBinding later overwrites it with the item's type
	 * slug, and returnFromFullScr closes the activity only while it is "vivo".
	 */
	private String content="";
	private String filter="";
	/**
	 * When non-null, onConfigurationChanged forces this locale on every configuration change.
	 */
	Locale locale = null;
	
	DisplayImageOptions options;
	ImageLoaderConfiguration iconfig;
	

	
	
	/**
	 * Playback position in milliseconds and play flag, restored from the saved state bundle.
	 */
	int prepos=0,preplay=0;
	

	/**
	 * Text sent by the share chooser; it stays empty in live mode because startBinding never runs
	 * there.
	 */
	String this_share_url="";
	/**
	 * Height-to-width ratio of the video area; for example, a holder 720 px wide gets 720*0.685 =
	 * 493.2, stored as 493 px high.
	 */
	final double aspect=0.6850;
	

    // ChromeCast
    private GoogleApiClient mApiClient;
    private RemoteMediaPlayer mRemoteMediaPlayer;
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteSelector mMediaRouteSelector;
    private CastDevice mSelectedDevice;
    private MediaRouter mMediaRouter;
    /**
     * Number of currently discovered routes; the cast button is lit on the change from 0 to 1 and
     * dimmed on the change from 1 to 0.
     */
    private int mRouteCount = 0;
    /**
     * Set when the Cast connection is suspended, so the next onConnected only clears it instead of
     * loading the media again.
     */
    private boolean mWaitingForReconnect = false;
    private boolean mApplicationStarted = false;
    /**
     * Kept in step with mRouteNames: index i in both lists refers to the same route, which the
     * device dialog relies on to map a tapped name back to its route.
     */
    private final ArrayList<MediaRouter.RouteInfo> mRouteInfos = new ArrayList<MediaRouter.RouteInfo>();
    private ArrayList<String> mRouteNames=new ArrayList<String>();
   
    private ArrayAdapter<String> mAdapter;
    private ImageView castBtn;


    
    
    
   
    /*-----------------------------------> On Create Method
	  ----------------------------------->
	  ----------------------------------->----------------------------------- */
    
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must run before setContentView below, because Android rejects window feature requests
    	// after content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// setup imageloader
       	
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(false)
		.build();
		
		// Five loader threads at one step below normal priority, a single cached size per image,
		// and a memory cache of 20*1024*1024 = 20,971,520 bytes.
		iconfig = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(20 * 1024 * 1024)
		.build();
		
		// Universal Image Loader ignores init on an already initialised instance, so destroy runs
		// first to make this configuration take effect.
		if(imageLoader.isInited()){
			imageLoader.destroy();
			imageLoader.init(iconfig);
		}else{
			imageLoader.init(iconfig);
		}
	

		
		
		// Local broadcasts with STOP_DOWNLOAD reach stopDownloadReceiver; onDestroy unregisters
		// it.
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(OmNewsPage.STOP_DOWNLOAD);
		bManager.registerReceiver(stopDownloadReceiver, intentFilter);
		
		
		
		setContentView(R.layout.page);
		// The MediaRouter objects and castBtn are created only when this flag is true, and every
		// lifecycle method that touches them checks the same flag.
		castEnabled=getResources().getBoolean(R.bool.castEnabled); 
		if(castEnabled){
        // Configure Cast device discovery
         mMediaRouter = MediaRouter.getInstance(getApplicationContext());
         // Discovery only reports routes that support these control categories; the resulting
         // routes feed mRouteInfos through MyMediaRouterCallback.
         mMediaRouteSelector = new MediaRouteSelector.Builder()
                 .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST")
                 .addControlCategory("CC1AD845")
                 .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                 .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                 .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                 .build();
         mMediaRouterCallback = new MyMediaRouterCallback();
         castBtn = (ImageView) findViewById(R.id.aciCast);
		}	
         
		// cdm provides the display width, height and landscape flag that the sizing code and the
		// full-screen choice rely on.
		cdm = new CDeviceMetrics(this,this);
		semantics = new Semantics(this);
		mc = new MediaController(this); 

		
		// A missing "content" key leaves content as "", which takes the on-demand path; without
		// extras, startContent finds no extras either and binds nothing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			if(extras.containsKey("content")){
				content=extras.getString("content");
			}
			Log.d("___CONTENT","_______"+content);
			if(content.equalsIgnoreCase("vivo")){
				startLive();
			}else{
				startContent();				
			}
			
		} else {
			// this is the case, when opening this activity directly 
			startContent();
		}
		
		// A bundle exists only after recreation, for example on rotation. For example, with pos
		// 42000 and play 1, the video reloads, seeks to 42 s and starts again.
		if (savedInstanceState != null) {
		      // Restore value of members from saved state
			prepos = savedInstanceState.getInt("pos");
			preplay = savedInstanceState.getInt("play");
			if(savedInstanceState.getBoolean("full")){
				goFullScr();
			}
			
			// onSaveInstanceState stores nothing at position 0, so prepos keeps its default of 0
			// and nothing is replayed.
			if(prepos >0){
				play_embed_video_at(vidurl,prepos,preplay);	
			}
			
			
		}

    }

    /**
     * Discovery runs with active scanning while the activity is in the foreground.
     */
    protected void onResume() {
        super.onResume();
        if(castEnabled){
        // Start media router discovery
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    /**
     * Stopping discovery here ends active scanning while the activity is paused.
     */
    protected void onPause() {
        if(castEnabled){
        mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        super.onPause();
    }
	
	
    protected void onStart() {
        super.onStart();
        if(castEnabled){
          mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    protected void onStop() {
    	 if(castEnabled){
    		mMediaRouter.removeCallback(mMediaRouterCallback);
    	 }	 
        super.onStop();
    }

    protected void onDestroy() {
        // Pairs with the registration in onCreate; the Cast client, if one was created, is
        // disconnected as well.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopDownloadReceiver);
        if(mApiClient!=null){mApiClient.disconnect();}
        super.onDestroy();
    }

    
	protected void onRestart(){
		super.onRestart();
		Log.v("intent recived", "is: "+getIntent().getAction());
	}
	
	protected void onSaveInstanceState(Bundle outState) { 
	   super.onSaveInstanceState(outState);
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.

		VideoView vw = (VideoView)findViewById(R.id.vv);
				// State is saved only when the video is playing or paused past 0 ms. "play" is 1
				// in both branches, so a restored video always resumes playing.
				if(vw.isPlaying()){
					outState.putBoolean("full", fullscrmode);
					outState.putInt("play", 1);
					outState.putInt("pos", vw.getCurrentPosition());
					
				}else{
					if(vw.getCurrentPosition() >0){
						outState.putBoolean("full", fullscrmode);
						outState.putInt("play", 1);
						outState.putInt("pos", vw.getCurrentPosition());						
					}
				}
	  }
	 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the forced locale to the new configuration, the default locale and the base
		// resources, so a rotation does not switch languages.
		if (locale != null)
		{
		 newConfig.locale = locale;
		 Locale.setDefault(locale);
		 getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled=false;
		// In full screen, any key press leaves full screen and is consumed; in live mode, leaving
		// full screen closes the activity.
		if(fullscrmode){
			returnFromFullScr();	
			handled=true;
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
	return handled;
	}	
	
	
	public void startContent(){
		
    	

    	// vo must exist before startBinding, which reads every field from it.
    	Bundle extras = getIntent().getExtras();
    	Bundle video=null;
			if (extras != null) {

				// Without a "video" entry, null is handed to the VideoObject constructor.
				if(extras.containsKey("video")){
					video = extras.getBundle("video");
				}
				
				vo = new VideoObject(video);
				
				startInterface();
				startBinding();
				
			}
    	
    }
    
    public void startLive(){
 
    	startLiveInterface();
    	startLiveBinding();
    }
    
    public void startInterface(){
    	
    	// The holder, the overlay image and the overlay controller all share the same play/pause
    	// toggle.
    	final RelativeLayout holder = (RelativeLayout) findViewById(R.id.llVidHolder);
    	holder.setOnClickListener(toggle_play_stop);
    	
    	findViewById(R.id.imageOverPlay).setOnClickListener(toggle_play_stop);
    	
    	findViewById(R.id.aciCompartir).setOnClickListener(shareThis);
    	findViewById(R.id.aciFullScre).setOnClickListener(fullScr);
    	
    	findViewById(R.id.iback).setOnClickListener(selfClose);
    	
    	// video download
    	findViewById(R.id.pbtnDownload).setOnClickListener(downloadThisFile);
    	
    	// hide or show overplay layer
    	findViewById(R.id.d_OverVidController).setOnClickListener(toggle_play_stop);
    
    	if(castEnabled){
    		// chromecast
        castBtn.setOnClickListener(show_cast_devices);
    	// Returning false leaves the long press unconsumed, so on release the click listener also
    	// opens the device list.
    	castBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				startCasting();
				return false;
			}
    	});
    	}
    	if(fullscrmode){
    		goFullScr();
    	}else{
    		// The holder's width is known only after layout, so it is resized in a global layout
    		// listener that removes itself after the first pass. For example, width 1080 gives
    		// height 739.
    		ViewTreeObserver vto = holder.getViewTreeObserver(); 
    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
    		    @Override 
    		    public void onGlobalLayout() { 

    		        int w = holder.getWidth(); 
    		        int h = (int) (w*aspect); 
    		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
    		        holder.setLayoutParams(params); 
    		        ViewTreeObserver obs = holder.getViewTreeObserver(); 
    		        obs.removeGlobalOnLayoutListener(this); 
    		    } 
    		}); 
    	}    	
    	
    }
    
    public void startLiveInterface(){
    	
    	final RelativeLayout holder = (RelativeLayout) findViewById(R.id.llVidHolder);
    	holder.setOnClickListener(toggle_play_stop);
    	
    	// Any exception from looking up or hiding this view is swallowed, so the rest of the live
    	// setup still runs.
    	try{
    	findViewById(R.id.llDerScroll).setVisibility(View.GONE);
    	}catch(Exception e){
    		// we don't know the situation so we don't care
    	}
    	findViewById(R.id.aciCompartir).setVisibility(View.GONE);
    	findViewById(R.id.aciFullScre).setOnClickListener(fullScr);
    	
    	findViewById(R.id.iback).setOnClickListener(selfClose);

    	// Live mode hides the side column, the share button and the play overlay, leaving only the
    	// player on a black background.
    	findViewById(R.id.llMain).setBackgroundColor(Color.BLACK);
    	findViewById(R.id.llDer).setVisibility(View.GONE);
  
    	findViewById(R.id.d_OverVidController).setVisibility(View.GONE);

    	
    	if(fullscrmode){
    		goFullScr();
    	}else{
    		ViewTreeObserver vto = holder.getViewTreeObserver(); 
    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
    		    @Override 
    		    public void onGlobalLayout() { 

    		        int w = holder.getWidth(); 
    		        int h = (int) (w*aspect); 
    		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
    		        holder.setLayoutParams(params); 
    		        ViewTreeObserver obs = holder.getViewTreeObserver(); 
    		        obs.removeGlobalOnLayoutListener(this); 
    		    } 
    		}); 	
    	}
    }
    
    
    public void startLiveBinding(){
    	
    	// The local vidurl shadows the field and is copied into it before playback, so
    	// toggle_play_stop and restore use the live URL.
    	OmWebApi owa= new OmWebApi(this);
    	String vidurl=owa.getLive();
    	
    	findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
    	 
    	Log.d("___VIDURL___","vid->"+vidurl);
    	this.vidurl=vidurl;
    	play_embed_video(vidurl);
    }
    
    
    public void startBinding(){

        
        
        // first we read the data fields
        String vid=vo.getP("slug");
        String pdate=vo.getP("fecha");
        String title=vo.getP("titulo");
        String descr=vo.getP("descripcion");
        String vcontent_name=vo.getP("tipo_nombre");
        String vcontent_slug=vo.getP("tipo_slug");
        String vfilter_name=vo.getP("programa_nombre");
        String vfilter_slug=vo.getP("programa_slug");
        String duration=vo.getP("duracion");
        String vidurl=vo.getP("archivo_url");
        String vidurlsub=vo.getP("archivo_subtitulado_url");
        String snap=vo.getP("thumbnail_grande");
        String shareurl =vo.getP("navegador_url");
        String section=vo.getP("categoria_nombre");
        // Upper-casing uses the device's default locale.
        section=section.toUpperCase();
        
        // var used by share
	    this_share_url = shareurl;	
        this.vidurl=vidurl;
        this.vidtitle=title;
        

        
        
        // we convert the date to the human format
        pdate=semantics.date_to_human(pdate);
        
        
		// check that it's a video stream with subtitles
        Resources res = getResources();
        // With forceSubtitles set, the subtitled file is used only when its URL is non-empty;
        // otherwise the plain file is kept.
        if(res.getBoolean(R.bool.forceSubtitles)){
         Log.v("drabeRel--->","forcing subtitles");
         if(!vidurlsub.equalsIgnoreCase("")){
        	 Log.v("drabeRel--->","USING subtitles");
        	 vidurl=vidurlsub;
         }else{
        	 Log.v("drabeRel--->","NOT USING subtitles");
         }
        }
        // we format the video time duration
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        try{
	        Date time = df2.parse(duration);
	        SimpleDateFormat post = new SimpleDateFormat("HH:mm");
	        duration = post.format(time);
        }catch(Exception e){
        	// we don't care
        }
        

	        // The filter slug comes from the category for "noticia" and from the programme for
	        // "programa"; other types keep the programme slug read above.
	        if(vcontent_slug.equalsIgnoreCase("noticia")){
	        	vcontent_name=vo.getP("categoria_nombre");
	        	vfilter_slug=vo.getP("categoria_slug");
	        }else if(vcontent_slug.equalsIgnoreCase("programa")){
	        	vcontent_name=vo.getP("programa_nombre");    	
	        	vfilter_slug=vo.getP("programa_slug");
	        }
	        
	        // This overwrites the "content" value read in onCreate with the item's type slug.
	        content=vcontent_slug;
	        filter =vfilter_slug;
	        
        
    	((TextView)findViewById(R.id.ptvTitle)).setText(title);
    	((TextView)findViewById(R.id.ptvDescr)).setText(descr);
    	((TextView)findViewById(R.id.ptvDur)).setText(duration);
    	((TextView)findViewById(R.id.ptvDate)).setText(pdate);
    	((TextView)findViewById(R.id.ptvSection)).setText(section);
    	
    	ImageView iv = (ImageView)findViewById(R.id.iVideoPortrait);
    	// The loader fetches and decodes the thumbnail on its own threads and sets it on the view
    	// when ready.
    	imageLoader.displayImage(snap, iv);
    	
    	Log.d("___VIDURL___","vid->"+vidurl);
    	this.vidurl=vidurl;
    }
    

    @Override
    public void completed_download_callback(final String... result){
        // result[0] is a tag and result[1] is the JSON array text. Unknown tags are ignored, and a
        // parse error is logged while the earlier model is left unchanged.
        if(result[0].equalsIgnoreCase("related")){
	        try
	        {   
	            // parse the JSON array
	            JSONArray jArray  = new JSONArray(result[1]);

	            odm_rel = new OmDataModel(jArray);
	            vov_rel = odm_rel.getItems();          
			 
	        }catch (JSONException e) {
	        	Log.e("ERROR____JSON____","e->"+e.toString());
			 	e.printStackTrace();
	        }        
        }
        if(result[0].equalsIgnoreCase("crelated")){
	        try
	        {   
	            // parse the JSON array
	            JSONArray jArray  = new JSONArray(result[1]);

	            odm_typ = new OmDataModel(jArray);
	            vov_typ = odm_typ.getItems();          
			 
	        }catch (JSONException e) {
	        	Log.e("ERROR____JSON____","e->"+e.toString());
			 	e.printStackTrace();
	        }        
        }

    }
    
    
    
    
    public void inflateItemList(ViewGroup par,VideoObject vov[]){
    	// Items are inflated into par in array order; an empty array adds nothing.
    	for(int i=0;i<vov.length;i++)
    		{
    		VideoObject vo=vov[i];
    		inflateItem(par, vo);
    		}
    }
    
    
    public void inflateItem(final ViewGroup v,final VideoObject vo){
    	LayoutInflater inflater = LayoutInflater.from(this);	        	
    	// With attachToRoot true, inflate returns the parent v rather than the new item.
    	// cv.findViewById therefore returns the first matching view in the parent, which is why
    	// each found view gets a fresh id so that later calls find only the newest item.
    	final View cv=inflater.inflate(R.layout.vidmicroitem,v,true);
     
    	// we just propagate the width
    	int w = (int) ((cdm.dWidth-10)/(2.8));
   		int h = (int) (w*aspect); 
    	
    	// retrieve the data
        final String title=vo.getP("titulo");
        final String snap=vo.getP("thumbnail_grande");

 		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		LinearLayout llMain = (LinearLayout)cv.findViewById(R.id.viRoot);
 		llMain.setId(getNewId());
 		llMain.setLayoutParams(params);
	
 		ImageView iv = (ImageView)cv.findViewById(R.id.viImage);
 		iv.setId(getNewId());
 		imageLoader.displayImage(snap, iv);
        
		llMain.setOnClickListener(new View.OnClickListener() {
 			
 			public void onClick(View arg0) {
 			// Opens another instance of this activity with only the "video" extra, so it takes the
 			// on-demand path.
 			Intent myIntent = new Intent(getBaseContext(), OmNewsPage.class);	
 			myIntent.putExtra("video", vo.getBundle());
  			startActivityForResult(myIntent,0);	
 			}
 		});  		 
        
 		
 		
 		TextView tvTitle = (TextView)cv.findViewById(R.id.viTitle); 
 		tvTitle.setId(getNewId());
 		tvTitle.setText(title);
    }
    
   
    
    
    private View.OnClickListener fullScr= new View.OnClickListener() {
        public void onClick(View v) {	
        	// A single button switches between the two modes according to fullscrmode.
        	if(fullscrmode){
        		returnFromFullScr();
        	}else{
        		goFullScr();

        	}
        }
    };   

    
	private View.OnClickListener downloadThisFile= new View.OnClickListener() {
        public void onClick(View v) {	
        	downloadThisVid();	
        }
    };          
    
    
    
    private View.OnClickListener shareThis= new View.OnClickListener() {
        public void onClick(View v) {	
        	invokeShareIntent();   	  
        }
    };     
    
    
    private View.OnClickListener selfClose= new View.OnClickListener() {
        public void onClick(View v) {	
        	meClose();	
        }
    };   
    
    
    
    
    public View.OnClickListener toggle_play_stop= new View.OnClickListener() {
        public void onClick(View v) {	
        	toggle_play_stop();
        }
    };
    
    
    public View.OnClickListener show_cast_devices= new View.OnClickListener() {
        public void onClick(View v) {	
        	show_cast_devices();
        }
    };
    
    
    private BroadcastReceiver stopDownloadReceiver = new BroadcastReceiver(){      
		@Override      
		public void onReceive(final Context context, final Intent intent) {      
			Log.v("intent recived", "broadcast Received: " + intent.getAction());
			// Cancels only the most recent download task.
			if (intent.getAction().equals(STOP_DOWNLOAD)) {
				System.out.println("STOP Received.");
				stopThisVid();
			}
		}
    };    
    
    /*-----------------------------------> METHODS
	  ----------------------------------->
	  ----------------------------------->----------------------------------- */
    
   
    
    private void invokeShareIntent(){
    	// Constructor
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	// Shares the item's browser URL as plain text through a chooser titled with share_via.
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, this_share_url);
    	startActivity(Intent.createChooser(intent,getString(R.string.share_via)));
    }
    
    
    
    private void returnFromFullScr(){
		fullscrmode=false;
		

		
		// Live mode has no normal layout to return to, so leaving full screen closes the activity.
		if(content.equalsIgnoreCase("vivo")){
    		meClose();
		}else{
			
			
			// Brings back the thumbnail and overlay in place of the player, then restores the
			// header, side column and white background that goFullScr hid.
			hide_vid_player();
			
			findViewById(R.id.llHead).setVisibility(View.VISIBLE);
			try{
			findViewById(R.id.llDerScroll).setVisibility(View.VISIBLE);
			}catch(Exception e){
				// we don't care
			}
			findViewById(R.id.llDer).setVisibility(View.VISIBLE);
			findViewById(R.id.llSubTitle).setVisibility(View.VISIBLE);
	    	findViewById(R.id.llMain).setBackgroundColor(Color.WHITE);

			final RelativeLayout holder = (RelativeLayout) findViewById(R.id.llVidHolder);
			holder.setOnClickListener(toggle_play_stop);
			
    		// Once the holder has a width, it is resized back to the aspect ratio, and the video
    		// fills its width with wrapped height.
    		ViewTreeObserver vto = holder.getViewTreeObserver(); 
    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
    		    @Override 
    		    public void onGlobalLayout() { 

    		        int w = holder.getWidth(); 
    		        int h = (int) (w*aspect); 
    		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
    		        holder.setLayoutParams(params); 
    		        RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    		        VideoView vv = (VideoView)findViewById(R.id.vv);
    		        vv.setLayoutParams(videoLayout);
    		        ViewTreeObserver obs = holder.getViewTreeObserver(); 
    		        obs.removeGlobalOnLayoutListener(this); 
    		    } 
    		}); 				
		}
    }
    
    private void goFullScr(){
    	 fullscrmode=true;
    	 
    	 // Swaps the thumbnail and overlay for the VideoView before the surrounding views are
    	 // hidden.
    	 show_vid_player();
    	 
 		findViewById(R.id.llHead).setVisibility(View.GONE);
 		try{
 		findViewById(R.id.llDerScroll).setVisibility(View.GONE);
 		}catch(Exception e){
 			// we don't care
 		}
 		findViewById(R.id.llDer).setVisibility(View.GONE);
 		findViewById(R.id.llSubTitle).setVisibility(View.GONE);
    	findViewById(R.id.llMain).setBackgroundColor(Color.BLACK);
    	
		// The holder takes all remaining space in its LinearLayout, with weight 1, centred.
		LinearLayout.LayoutParams holderLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1f);
		holderLayout.gravity=Gravity.CENTER;
		final RelativeLayout vhold = (RelativeLayout) findViewById(R.id.llVidHolder);
    	vhold.setLayoutParams(holderLayout);
    	vhold.setOnClickListener(toggle_play_stop);
    	
		ViewTreeObserver vto = vhold.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		    	
		    	 // In landscape the height drives the width: h 1000 gives 1000/0.685 = 1459 px,
		    	 // centred horizontally. In portrait the width drives the height: w 1080 gives 739
		    	 // px, centred vertically.
		    	 if(cdm.dLandscape){
		    		 int h=vhold.getHeight();
		    		 float widthPerHeight=1/(float) aspect;
	    		     int w = (int) (h*widthPerHeight);
	    		     RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(w,h);
		    		 videoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		 		     VideoView vv = (VideoView)findViewById(R.id.vv);
		 		     vv.setLayoutParams(videoLayout);
		    	 }else{
	    		        int w = vhold.getWidth(); 
	    		        int h = (int) (w*aspect);
	    		        RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(w, h);
	    		        videoLayout.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);	    		        
	    		        VideoView vv = (VideoView)findViewById(R.id.vv);
	    		        vv.setLayoutParams(videoLayout);
		    	 }
		        ViewTreeObserver obs = vhold.getViewTreeObserver(); 
		        obs.removeGlobalOnLayoutListener(this); 
		    } 
		});    	
    }
    
    public void toggle_play_stop(){
    	 VideoView vw = (VideoView)findViewById(R.id.vv);
    	// There are three cases: playing pauses; paused past 0 ms resumes; at 0 ms the full setup
    	// in play_embed_video runs, which loads the URL and shows the loading layer.
    	if(vw.isPlaying()){
    		vw.pause();
    	}else{
        	if(vw.getCurrentPosition() >0){
        		vw.start();
        	}else{
			play_embed_video(vidurl);
        	}
    	}
    }
  
    public void show_cast_devices(){
    	
    	///Dialog Builder class 
        String[] items = mRouteNames.toArray(new String[mRouteNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cast_connect);
        // List view items and listener
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	MediaRouter.RouteInfo info = mRouteInfos.get(item);
                // Selecting the route leads to onRouteSelected, which records the device and calls
                // startCasting.
                mMediaRouter.selectRoute(info);
            }
             
        });
        // Create the Alert dialog
        AlertDialog alert = builder.create();
        alert.show();    	
    	
    }
    
    public void startCasting(){
        // Connect to the selected cast device
    	if(mSelectedDevice!=null){
    		Log.v("selected device", "selected device"+mSelectedDevice.getFriendlyName());
	        // Only one device is cast to at a time, so the previous client is let go.
	        if(mApiClient!=null){mApiClient.disconnect();}
	        // The client is built with the listener and callbacks below; connect returns at once,
	        // and onConnected does the loading when the connection succeeds.
	        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(mSelectedDevice, mCastClientListener);
	        ConnectionCallbacks mConnectionCallbacks = new ConnectionCallbacks();
	        ConnectionFailedListener mConnectionFailedListener = new ConnectionFailedListener();
	        mApiClient = new GoogleApiClient.Builder(this).addApi(Cast.API,apiOptionsBuilder.build())
	                .addConnectionCallbacks(mConnectionCallbacks)
	                .addOnConnectionFailedListener(mConnectionFailedListener).build();
	        
	        mApiClient.connect();
        }	   	
    }
    
    /**
     * Only logs application status and volume changes while a client exists.
     */
    private Cast.Listener mCastClientListener = new Cast.Listener() {
        @Override
        public void onApplicationStatusChanged() {
            if (mApiClient != null) {
                Log.d(TAG, "onApplicationStatusChanged: "
                        + Cast.CastApi.getApplicationStatus(mApiClient));
            }
        }

        @Override
        public void onVolumeChanged() {
            if (mApiClient != null) {
                Log.d(TAG, "onVolumeChanged: " + Cast.CastApi.getVolume(mApiClient));
            }
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
        }
    };
    
        private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        
            @Override
            public void onConnected(Bundle connectionHint) {
                // After a suspension, the reconnect only clears the flag, so the media already on
                // the device is not loaded again.
                if (mWaitingForReconnect) {
                    mWaitingForReconnect = false;

                } else {
                    // The player is created once and reused by later connections; its namespace is
                    // registered on this client so status messages reach it.
                    if (mRemoteMediaPlayer == null) {
                        mRemoteMediaPlayer = new RemoteMediaPlayer();
                    }
                    try {
                        Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                                       mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while creating media channel", e);
                    }
                    mRemoteMediaPlayer.requestStatus(mApiClient).setResultCallback(
                            new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                    if (!result.getStatus().isSuccess()) {
                                        Log.e(TAG, "Failed to request status.");
                                    }
                                }
                            });

                    // Sends vidurl as buffered "video/mp4" titled with vidtitle, with autoplay
                    // set; load failures are only logged.
                    MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, vidtitle);
                    // include the mSelectedMedia metadata with the MediaInfo
                    MediaInfo mediaInfo = new MediaInfo.Builder(vidurl)
                            .setContentType("video/mp4")
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setMetadata(mediaMetadata)
                            .build();
                    try {
                        mRemoteMediaPlayer.load(mApiClient, mediaInfo, true).setResultCallback(
                                new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                                    @Override
                                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                        if (result.getStatus().isSuccess()) {
                                            Log.d(TAG, "Media loaded successfully");
                                        }
                                    }
                                });
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "Problem occurred with media during loading", e);
                    } catch (Exception e) {
                        Log.e(TAG, "Problem opening media during loading", e);
                    }

                    // A pause request is sent right after the load; a failure is logged with its
                    // status code.
                    mRemoteMediaPlayer.pause(mApiClient).setResultCallback(
                            new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                    Status status = result.getStatus();
                                    if (!status.isSuccess()) {
                                        Log.w(TAG, "Unable to toggle pause: "
                                                + status.getStatusCode());
                                    }
                                }
                            });

                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                // Marks the client as suspended so the next onConnected skips the reload.
                mWaitingForReconnect = true;
            }
        }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }
    }
    
    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteAdded");

            // The pre-increment makes only the first discovered route switch the button icon on.
            if (++mRouteCount == 1) {
                // Light up the button when a device is discovered.
                castBtn.setImageResource(R.drawable.ic_media_route_on_0_holo_light);
            }

            Log.d(TAG, "onRouteAdded: info=" + route.getName());
            // Both the add and the remove path lock the same callback object, so the two lists
            // change together.
            synchronized(this) {
                mRouteInfos.add(route);
                mRouteNames.add(route.getName());
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteRemoved");

            // The icon is dimmed only when the last route goes away.
            if (--mRouteCount == 0) {
                // Dim the button if there are no devices discovered.
                castBtn.setImageResource(R.drawable.ic_media_route_disabled_holo_light);
            }
            Log.d(TAG, "onRouteRemoved: info=" + route.getName());
            synchronized(this) {
                // Removes the first equal route together with the name at the same index, keeping
                // the two lists aligned.
                for(int i=0;i<mRouteInfos.size();i++) {
                    MediaRouter.RouteInfo ri = mRouteInfos.get(i);
                    if(ri.equals(route)) {
                        mRouteInfos.remove(i);
                        mRouteNames.remove(i);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
        
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
            // Handle the user route selection.
            mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
            startCasting();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
            // Clearing the device makes later startCasting calls do nothing.
            mSelectedDevice = null;
        }
    }  
    
    
	private void meClose(){
    	finish();
    }       
	  
    private void stopBindedAudio(){
    	Log.d("audio will stop","will stop");
    	// Stops the audio stream service so its sound does not overlap the video.
    	Intent audiointent = new Intent(getApplicationContext(), StreamService.class);
    	stopService(audiointent); 	
    } 
    
    public void play_embed_video(String vidurl){
    	stopBindedAudio();
    	showWait();
    	// A screen wider than tall starts straight in full screen; otherwise the player replaces
    	// the thumbnail in place.
    	if(cdm.dWidth > cdm.dHeight){
    		goFullScr();
    	}else{
    		show_vid_player();
    	}
    	final VideoView vw = (VideoView)findViewById(R.id.vv);
    	Log.d("POStCLICK__________","vid"+vidurl);
     	Uri uri = Uri.parse(vidurl);

    	vw.setVideoURI(uri);
    	// Each call attaches a new MediaController.
    	vw.setMediaController(new MediaController(this));
    	// When playback ends, the player is stopped and the thumbnail and overlay return.
    	vw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	    @Override
    	    public void onCompletion(MediaPlayer mp) {
    	    	stop_embed_video();
    	    }
    	});
    	// Playback starts only once the media is prepared, and the loading layer is hidden at the
    	// same moment.
    	vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    	    @Override
			public void onPrepared(MediaPlayer arg0) {
    	    	hideWait();
    	    	Log.d("READY__________","vid");
    	    	vw.start();
    	    	}
    	});    	
    }

    /**
     * Used on restore: unlike play_embed_video, it leaves the audio service running, seeks to pos
     * once prepared, and starts only when start > 0, otherwise staying paused there.
     */
    public void play_embed_video_at(String vidurl,final int pos,final int start){
    	showWait();
    	if(cdm.dWidth > cdm.dHeight){
    		goFullScr();
    	}else{
    		show_vid_player();
    	}
    	final VideoView vw = (VideoView)findViewById(R.id.vv);
    	Log.d("POStCLICK__________","vid"+vidurl);
     	Uri uri = Uri.parse(vidurl);

    	vw.setVideoURI(uri);
    	vw.setMediaController(new MediaController(this));
    	vw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	    @Override
    	    public void onCompletion(MediaPlayer mp) {
    	    	stop_embed_video();
    	    }
    	});
    	vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    	    @Override
			public void onPrepared(MediaPlayer arg0) {
    	    	hideWait();
    	    	Log.d("READY__________","vid");
    	    	vw.seekTo(pos);
    	    	if(start>0){vw.start();}
    	    	}
    	});    	
    }    
    
    public void stop_embed_video(){
    	final VideoView vw = (VideoView)findViewById(R.id.vv);
    	// Runs when playback completes, when the player no longer plays: it is stopped and the
    	// thumbnail comes back.
    	vw.stopPlayback();
    	hide_vid_player();
    }
    
    
    
    /**
     * Exact mirror of hide_vid_player: the overlay and thumbnail are hidden and the VideoView is
     * shown.
     */
    public void show_vid_player(){
		findViewById(R.id.d_OverVidController).setVisibility(View.GONE);
    	findViewById(R.id.iVideoPortrait).setVisibility(View.GONE);
    	findViewById(R.id.vv).setVisibility(View.VISIBLE);
    }
    
    public void hide_vid_player(){
		findViewById(R.id.d_OverVidController).setVisibility(View.VISIBLE);
    	findViewById(R.id.iVideoPortrait).setVisibility(View.VISIBLE);
    	findViewById(R.id.vv).setVisibility(View.GONE);
    }
    
    
    
    
    
    /*-----------------------------------> DOWNLOAD THIS VIDEO
	  ----------------------------------->
	  ----------------------------------->----------------------------------- */    
    
	DownloadTask task;	
	
	public void downloadThisVid(){
		// Each tap starts a new task on the current vidurl; the field keeps only the latest task,
		// so stopThisVid cancels only that one.
		task = new DownloadTask(this, vidurl);
		task.execute(0);		
	}
	
	
	public void stopThisVid(){
		if(task != null){
			// cancel(true) also interrupts the task's worker thread if it is running.
			task.cancel(true);	
		}
	}	
    
	
	/*-----------------------------------> UTILS
	  ----------------------------------->
	  ----------------------------------->----------------------------------- */
	
    private void showWait(){
    	// The same loading layer is hidden by hideWait once the video is prepared.
    	findViewById(R.id.llLoading).setVisibility(View.VISIBLE);	
    }
    
    private void hideWait(){
    	findViewById(R.id.llLoading).setVisibility(View.GONE);	
    }    

	/**
	 * Hides the loading layer and puts the message into tvLoading.
	 */
	private void showError(String error){
		findViewById(R.id.llLoading).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tvLoading)).setText(error);
	}    
    
    public int getNewId(){
        // Pre-increment, so the ids run 1, 2, 3 and so on for this activity instance.
        elementCount++;
        return elementCount;    	
    }
}
