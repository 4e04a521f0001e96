/*
 * Reads the default display's pixel size and density once, when constructed; DPToPixels scales by
 * that stored density.
 */
package cam.aedes;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels, its orientation, and dp to pixel conversion.
 */
public class CDeviceMetrics {

	public int dWidth;
	public int dHeight;
	public boolean dLandscape;
	float density;

	public CDeviceMetrics(Activity activity, Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		dWidth = dm.widthPixels;
		dHeight = dm.heightPixels;
		dLandscape = dWidth > dHeight;
		density = context.getResources().getDisplayMetrics().density;
	}

	public int DPToPixels(int dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5.
		return (int) (dp * density + 0.5f);
	}
}
