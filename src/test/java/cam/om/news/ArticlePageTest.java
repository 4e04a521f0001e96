/*
 * Opens OmNewsText from the Mundo section's first row and from hand-built item bundles. It checks
 * the title, author, date and body, the image fitted to the column width, and the share and back
 * buttons. It also checks how the page handles an item with no image and an image that fails.
 */
package cam.om.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.draberel.AppTestCase;
import app.draberel.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class ArticlePageTest extends AppTestCase {

	static ImageView image(OmNewsText page) {
		// Takes the fourth child of the content text's parent; a change in that layout's order
		// breaks this lookup.
		return (ImageView) ((ViewGroup) page.findViewById(R.id.ptvContent).getParent()).getChildAt(3);
	}

	static OmNewsText article(String imagen) throws Exception {
		Bundle item = new Bundle();
		item.putString("titulo", "Sin imagen");
		if (imagen != null)
			item.putString("imagen", imagen);
		return open(OmNewsText.class, new Intent().putExtra("newsItem", item));
	}

	@Test
	public void articleShowsTheItemAndItsImageFittedToTheWidth() throws Exception {
		OmNewsMain main = MainScreenTest.section(R.id.menuNoticiasMundo);
		click(((ViewGroup) main.findViewById(R.id.flMain)).getChildAt(0));
		// Opens the article with the intent the main screen started for its first grid row.
		OmNewsText page = open(OmNewsText.class, nextStarted(main));
		assertEquals("Europa discute su presupuesto", text(page, R.id.ptvTitle));
		assertEquals("Redacción", text(page, R.id.ptvAuthor));
		assertEquals("Tue, 20 May 2014 13:30:00 GMT", text(page, R.id.ptvDate));
		assertEquals("La cumbre terminó sin acuerdo.\n\nMás información en breve.", text(page, R.id.ptvContent).trim());
		assertEquals(View.VISIBLE, page.findViewById(R.id.llBody).getVisibility());

		ImageView image = image(page);
		ViewGroup column = (ViewGroup) image.getParent();
		// Room inside the column's padding; the fitted image must span it.
		int width = column.getWidth() - column.getPaddingLeft() - column.getPaddingRight();
		assertTrue(image.getDrawable() != null);
		assertEquals(width, image.getWidth());
		assertEquals(width, image.getHeight());

		click(page, R.id.aciCompartir);
		// The started intent is a chooser that carries the share intent in its EXTRA_INTENT.
		Intent share = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.news.example/noticias/crisis-europa", share.getStringExtra(Intent.EXTRA_TEXT));
		click(page, R.id.iback);
		assertTrue(page.isFinishing());
	}

	@Test
	public void itemWithoutImageHidesTheImage() throws Exception {
		OmNewsText page = article(null);
		assertEquals(View.GONE, image(page).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.llLoading).getVisibility());
	}

	/**
	 * NATIVE graphics decodes bitmaps for real, so a download that is not an image fails to
	 * decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void failedImageShowsTheErrorMessage() throws Exception {
		OmNewsText page = article("http://media.news.example/img/missing.png");
		assertEquals(View.VISIBLE, page.findViewById(R.id.llLoading).getVisibility());
		assertEquals(page.getString(R.string.errorload), text(page, R.id.tvLoading));

		// A feed served where an image is expected must give the same message.
		OmNewsText notImage = article("http://www.news.example/rss/RssMundo.xml");
		assertEquals(page.getString(R.string.errorload), text(notImage, R.id.tvLoading));
	}
}
