/*
 * Shows one download notification under a fixed id and rewrites it as the download goes on.
 * createNotification must run first: it fetches the NotificationManager, stores the file Uri and
 * builds an ongoing, non-dismissible builder. progressUpdate, error and completed reuse that
 * builder, change its text and post it again under the same id, so the shown notification is
 * replaced. completed makes it dismissible and opens the stored Uri with an ACTION_VIEW intent
 * when tapped, while cancelled removes it.
 */
package cam.aedes.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import app.draberel.R;

public class NotificationHelper {

	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;
	private Notification mNotification;
    private Context mContext;
    /**
     * Every call uses this one id, so each notify replaces the single download notification
     * instead of adding another.
     */
    private int NOTIFICATION_ID = 1;
    private Uri myfilename;
    private PendingIntent mContentIntent;
	private CharSequence mContentTitle;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void createNotification(Uri filename) {
    	myfilename=filename;
    	mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = mContext.getString(R.string.download_ticker);
        long when = System.currentTimeMillis();
        mContentTitle = mContext.getString(R.string.content_title);
        CharSequence contentText = mContext.getString(R.string.zero_completed);
        Intent cancelintent = new Intent("cam.om.news.OmNewsPage.CANCEL");
        PendingIntent.getActivity(mContext, 0, cancelintent, 0);
        builder  = new NotificationCompat.Builder(mContext)
        .setSmallIcon(icon)
        .setTicker(tickerText)
        .setWhen(when)
        .setAutoCancel(false)
        .setOngoing(true)
        .setContentTitle(mContentTitle)
        .setContentText(contentText)
        ;
        mNotification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    public void cancelled() {
    	mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Needs createNotification first, since builder and mNotificationManager are set only there.
     * The number is put in front of the x_completed text, so 40 gives "40" followed by that
     * string.
     */
    public void progressUpdate(int percentageComplete) {

        CharSequence contentText = percentageComplete
        + mContext.getString(R.string.x_completed);
        
        builder.setContentText(contentText);
        
        mNotification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    public void error() {

    	CharSequence contentText = mContext.getString(R.string.download_error);
    	builder.setContentText(contentText);
    	mNotification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);



    }

    public void completed() {
    	CharSequence contentText = mContext.getString(R.string.download_done);
    	Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW, myfilename);
    	notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
    	// Tapping the finished notification opens the saved Uri. autoCancel clears it on tap, and
    	// ongoing false lets the user swipe it away.
    	builder
    	.setContentText(contentText)
    	.setSmallIcon(R.drawable.ic_launcher)
    	.setAutoCancel(true)
    	.setOngoing(false)
    	.setContentIntent(mContentIntent);

    	mNotification = builder.build();
    	mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }
}
