/*
 * Loads a failing image URL through AsyncImage with its fit-to-width flag, into an ImageView made
 * on an OmNewsText page, and expects the page's loading text to show the error string.
 */
package cam.async;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.draberel.AppTestCase;
import app.draberel.R;
import app.draberel.Start;

import cam.om.news.OmNewsText;

import org.junit.Test;

public class AsyncImageTest extends AppTestCase {

	@Test
	public void fitToWidthTaskReportsAFailedImageToItsActivity() throws Exception {
		// An empty newsItem bundle is enough to open the page.
		OmNewsText page = open(OmNewsText.class, new Intent().putExtra("newsItem", new Bundle()));
		ImageView image = new ImageView(page);
		new AsyncImage("http://media.news.example/img/missing.png", image, true).execute();
		Start.settle();
		assertEquals(page.getString(R.string.errorload), ((TextView) page.findViewById(R.id.tvLoading)).getText().toString());
	}
}
