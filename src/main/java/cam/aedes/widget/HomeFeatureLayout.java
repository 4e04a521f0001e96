/*
 * A horizontal carousel that shows one page per VideoObject and snaps to whole pages.
 * setFeatureItems builds the content: a horizontal LinearLayout inside the scroll view, one
 * inflated item per object with its title, subtitle and image filled in, and a click listener that
 * opens OmNewsText with that item's bundle and url. The touch listener passes each event to the
 * GestureDetector first. A fling moves mActiveFeature one page, and releasing or cancelling a drag
 * snaps to the nearest page. mActiveFeature is shared by both paths, so a fling always steps from
 * the page the last snap or fling chose.
 */
package cam.aedes.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.draberel.R;

import cam.om.news.OmNewsText;
import cam.om.objects.VideoObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeFeatureLayout extends HorizontalScrollView {
    private GestureDetector mGestureDetector;
    private ArrayList<VideoObject> mItems = null;
    private int mActiveFeature = 0;
    /**
     * Fling limits: the finger must move more than 250 px along x, at more than 10 px per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 10;

    public HomeFeatureLayout(Context context) {
        super(context);
    }
    
    public HomeFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setFeatureItems(final ArrayList<VideoObject> items, int w, int h, final Activity activity, ImageLoader imageLoader) {
        LinearLayout internalWrapper = new LinearLayout(getContext());
        internalWrapper.setLayoutParams(new LayoutParams(w, h));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so this method is meant to run once
        // per view.
        addView(internalWrapper);
        
        mItems = items;
        for(int i = 0; i < items.size(); i++) {
        	final VideoObject vo=mItems.get(i);
       	
        	int layout=R.layout.scrollmainitem;
        	String section = vo.getP("categoria");
        	String title = vo.getP("titulo");
        	String subtitle = vo.getP("descripcion");
        	String image = vo.getP("imagen");
        	
        	// categoria and titulo must be non-null, because toUpperCase here and SpannableString
        	// below would throw on null.
        	section=section.toUpperCase(); 
        		
        	LayoutInflater inflater = LayoutInflater.from(internalWrapper.getContext());
            // With attachToRoot true, inflate returns internalWrapper itself, so each findViewById
            // below searches every item added so far. Giving each found view a new id right away
            // stops the next pass from finding an earlier item's views instead of its own.
            View cv = inflater.inflate(layout,internalWrapper,true);
            
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w,h);
            
            RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
            llMain.setId(getNewId());
            llMain.setLayoutParams(params);
            
            ImageView iv=(ImageView)  cv.findViewById(R.id.viImage);
            iv.setId(getNewId());
            
            TextView tvSection = (TextView)  cv.findViewById(R.id.viSection);
            tvSection.setId(getNewId());
            tvSection.setVisibility(View.GONE);
            
            TextView tvTitle = (TextView)  cv.findViewById(R.id.viTitle);
            tvTitle.setId(getNewId());

            Spannable wordtoSpan = new SpannableString(title);
            // Paints a black background behind the whole title, from character 0 to its length.
            wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText( wordtoSpan);            
            
          
            TextView tvDate = (TextView)  cv.findViewById(R.id.viSubtitle);
            tvDate.setId(getNewId());
            tvDate.setText(Html.fromHtml(subtitle));    
            
            
            imageLoader.displayImage(image, iv);
            // Set an onclick listener to launch the corresponding activity 
            llMain.setOnClickListener(new View.OnClickListener(){
			       @Override
			       public void onClick(View arg0) {
						// vo is captured for each pass of the loop, so each page opens its own
						// item.
						Intent myIntent=new Intent(activity.getBaseContext(),OmNewsText.class);
						myIntent.putExtra("newsItem",vo.getBundle());
						myIntent.putExtra("url", vo.getP("url"));
						activity.startActivity(myIntent);
			          }
			      });
            
            
        }
        
        // Set touch listener
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector handles flings. Otherwise, lifting or cancelling the touch snaps to
                // the nearest page, and other events return false so normal dragging still
                // scrolls.
                if (mGestureDetector.onTouchEvent(event))
                    return true;
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    // Rounds to the nearest page. With width 480, scrollX 700 gives (700+240)/480
                    // = 1 and snaps to 480, while scrollX 800 gives 1040/480 = 2 and snaps to 960.
                    mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
                    int scrollTo = mActiveFeature*featureWidth;
                    smoothScrollTo(scrollTo, 0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        
        mGestureDetector = new GestureDetector(new MyGestureDetector());
    }
    
    public int getNewId() {
    	// Gives an int from 0 to 11: two values in [0,1) multiplied together, times 12, then
    	// truncated.
    	return (int) (Math.random()*12*Math.random());
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                //right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    int featureWidth = getMeasuredWidth();
                    // Clamped to the last index, so with three items page 2 stays at 2.
                    mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                    smoothScrollTo(mActiveFeature*featureWidth, 0);
                    return true;
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    //left to right swipe
                    int featureWidth = getMeasuredWidth();
                    // Clamped at the first page.
                    mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                    smoothScrollTo(mActiveFeature*featureWidth, 0);
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

}
