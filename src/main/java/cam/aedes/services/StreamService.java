/*
 * Android service that owns one MediaPlayer and streams audio from a URL. Clients can bind and get
 * the instance through AudioBinder, then call preparePlayback, play, pause and the other public
 * methods directly. They can also send start intents carrying ACTION_PLAY, ACTION_PAUSE or
 * ACTION_STOP, which onStartCommand routes to startPlay, pausePlay or stopPlay. preparePlayback
 * prepares asynchronously, and onPrepared starts playback once the stream is ready.
 * createForegroundSvc and destroyForegroundSvc move the service into and out of the foreground
 * with an ongoing notification, and onDestroy does both cleanups and releases the player.
 */
package cam.aedes.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.draberel.R;

import cam.om.news.OmNewsMain;

public class StreamService extends Service implements
	OnPreparedListener, OnErrorListener {
	final int NOTIFICATION_ID=10440;

	// controlling actions
	public static final String ACTION_PLAY = "app.draberel.ACTION_PLAY"; 
	public static final String ACTION_PAUSE = "app.draberel.ACTION_PAUSE"; 
	public static final String ACTION_STOP = "app.draberel.ACTION_STOP"; 

	private static final String TAG = "audio play try";

	private final IBinder audioBind = new AudioBinder();
	
    /**
     * Created once in onCreate and reused. After stopPlay's reset it is idle again, which is the
     * state preparePlayback's setDataSource needs.
     */
    MediaPlayer mp;
    String url;
    
    Notification notification;
    
    public class AudioBinder extends Binder {
        public StreamService getService() { 
        	// Return this instance so clients can call public methods
            return StreamService.this;
        }
    }
    
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		mp = new MediaPlayer();
		mp.setOnErrorListener(this);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		destroyForegroundSvc();
		if (mp != null) {mp.release();}
		}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		Log.d(TAG, "onStart");
		// A sticky service restarted by the system gets a null intent. That case and any unknown
		// action fall through and do nothing.
		String action = intent != null ? intent.getAction() : null;
		if ( action != null ) {
	    	if (action.equals(ACTION_PLAY)){ startPlay();}
	    	else if (action.equals(ACTION_PAUSE)) {pausePlay();}
	    	else if (action.equals(ACTION_STOP)) {stopPlay();}
			}
		return START_STICKY; // makes this service sticky
    	}

	/** Prepares the stream for playback; playback starts once prepared */
    public void preparePlayback(String url) {
        // Errors here, such as a bad url or a player that is not idle, are caught and dropped, so
        // nothing plays and the caller is not told.
        try {
            mp.setDataSource(url);
            mp.setOnPreparedListener(this);
            mp.prepareAsync();
       	} catch (Exception e) {}
    }

    /** Begins the playback */
     public void startPlay() {
    	mp.start();
    	 }
    
    /** Pauses the playback. */
    public void pausePlay() {
   		mp.pause();
    }

    /** Stops the playback and resets the player, so that preparePlayback can start it again. */
    public void stopPlay() {
    	mp.stop();
		// onDestroy releases the player.
		mp.reset();
    }

    /** Returns true when audio is playing */
    public boolean isAudioPlaying() {
    	return mp.isPlaying();
        }

 	public void createForegroundSvc() {
 		
		String ticker_text="drabeRel";
		String notification_text="Audio en Vivo";
		
		// The null check turns repeat calls into no-ops, so startForeground runs only once until
		// destroyForegroundSvc clears the notification.
		if (notification==null){
		notification = new Notification();

		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(context, OmNewsMain.class);
		PendingIntent pi=PendingIntent.getActivity(getApplicationContext(), 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.tickerText = ticker_text;
		notification.icon = R.drawable.ic_launcher;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(getApplicationContext(), notification_text,notification_text, pi);
		// Creating this service as foreground
		startForeground(NOTIFICATION_ID, notification);
		}
	}

	public void destroyForegroundSvc() {
		 if (notification!=null) { stopForeground(true); notification = null;}
	}

	public void play(){
		// Unlike startPlay and pausePlay, play and pause check isPlaying first, so calling them
		// again leaves the player as it is.
		if (!mp.isPlaying()){
	    	 mp.start();
	     }
		}
	    
	public void pause(){
		if (mp.isPlaying()){
		mp.pause();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return audioBind;
    }

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, which makes MediaPlayer call its
        // completion listener. No completion listener is set here.
        return false;
    }

}
