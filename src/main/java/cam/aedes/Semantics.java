package cam.aedes;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the dates of the API ("2014-05-20 13:45:00") and of RSS feeds ("Tue, 20 May 2014 13:45:00
 * GMT") into a short readable date in the default locale.
 */
public class Semantics {

	static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy HH:mm:ss zzz" };

	public Semantics(Context context) {
	}

	/**
	 * Text that matches neither format comes back unchanged.
	 */
	public String date_to_human(String date) {
		for (String format : FORMATS) {
			try {
				return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
						.format(new SimpleDateFormat(format, Locale.US).parse(date));
			} catch (ParseException e) {
			}
		}
		return date;
	}
}
