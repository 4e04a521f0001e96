/*
 * Drives OmNewsMain through Robolectric: the home grid, the navigation drawer, each section its
 * entries open, the section popup's filters, back-key handling, search, failed and cached
 * downloads, the live audio entry and the About page. The static helpers open the screen or a
 * section, pick popup entries, press back, and play the drawer animation or a pull gesture,
 * calling Start.settle after acting. Rows are often reached by their position in flMain, so the
 * tests depend on the order in which the screen adds them.
 */
package cam.om.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.draberel.AppTestCase;
import app.draberel.R;
import app.draberel.Start;

import cam.aedes.services.StreamService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

public class MainScreenTest extends AppTestCase {

	static OmNewsMain home() throws Exception {
		// home() uses the launcher intent; the audio test opens the screen with ACTION_MAIN alone.
		return open(OmNewsMain.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static ViewGroup grid(OmNewsMain main) {
		return (ViewGroup) main.findViewById(R.id.flMain);
	}

	/**
	 * Clicks a drawer entry on a fresh home screen and returns that activity, whose grid the entry
	 * reloads or which starts another page.
	 */
	static OmNewsMain section(int entry) throws Exception {
		OmNewsMain main = home();
		click(main, entry);
		return main;
	}

	/** Opens the section label's popup and chooses the entry with this title. */
	static void choose(OmNewsMain main, String title) throws Exception {
		click(main, R.id.llSectionLabelHolder);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				// The shadow exposes the popup's item listener, so the entry is chosen by calling
				// that listener directly.
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
				Start.settle();
				return;
			}
		// The error lists the titles found, which opens the popup once more to read them.
		throw new AssertionError(title + " not in " + popupTitles(main));
	}

	static List<String> popupTitles(OmNewsMain main) throws Exception {
		click(main, R.id.llSectionLabelHolder);
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		String[] titles = new String[menu.size()];
		for (int i = 0; i < menu.size(); i++)
			titles[i] = menu.getItem(i).getTitle().toString();
		return Arrays.asList(titles);
	}

	static void back(OmNewsMain main) throws Exception {
		// onKeyDown gets a BACK down event directly; the screen decides whether to undo a filter
		// or ask to exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Start.settle();
	}

	/** Runs the drawer's slide to its end, as the frames of its animation would. */
	static void slide(DrawerLayout drawer) {
		// 100 steps of 10 ms advance the main looper one second in all, and computeScroll after
		// each step moves the drawer's scroller as an animation frame would.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			drawer.computeScroll();
		}
	}

	/** Drags the view down from its top and lets go. */
	static void pull(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The arguments are obtain(downTime, eventTime, action, x, y, metaState): x stays at 100
		// while y goes from 0 to 400 in steps of 10, all at one timestamp.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
		for (int y = 10; y <= 400; y += 10)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		Start.settle();
	}

	static List<String> titles(ViewGroup grid) {
		return Start.texts(grid);
	}

	@Test
	public void homeShowsFrontPageStripThenVideosAndProgrammes() throws Exception {
		OmNewsMain main = home();
		assertEquals("Inicio", text(main, R.id.tvSection));
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.homescroll)).getChildAt(0);
		assertEquals(10, strip.getChildCount());
		assertTrue(Start.texts(strip).contains("Acuerdo de integración energética"));
		List<String> grid = titles(grid(main));
		assertEquals("Videos", grid.get(0));
		assertTrue(grid.contains("Programas"));
		assertTrue(grid.contains("Cumbre regional sobre energía"));
		assertTrue(grid.contains("Análisis económico: la inflación"));
		// 1 + 6 + 1 + 3 totals 11, the home grid count that the reload and cache tests expect too.
		assertEquals(1 + 6 + 1 + 3, grid(main).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.llLoading).getVisibility());
	}

	@Test
	public void drawerOpensAndClosesAndFoldsItsHeaders() throws Exception {
		OmNewsMain main = home();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View holder = main.findViewById(R.id.left_drawer_holder);
		// The drawer is opened by the navigation icon, closed by the header logo and reopened by
		// the menu key; each slide ends the animation before isDrawerOpen is read.
		click(main, R.id.llNavigationIcon);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(holder));
		click(main, R.id.llHeaderLogo);
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(holder));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(holder));

		// Each pair is a header and the block it folds; one click shows the block and a second
		// hides it.
		int[][] headers = { { R.id.menuNoticias, R.id.menuNoticiasContent }, { R.id.menuVideos, R.id.menuVideosContent },
				{ R.id.menuOpinion, R.id.menuOpinionContent } };
		for (int[] header : headers) {
			assertEquals(View.GONE, main.findViewById(header[1]).getVisibility());
			click(main, header[0]);
			assertEquals(View.VISIBLE, main.findViewById(header[1]).getVisibility());
			click(main, header[0]);
			assertEquals(View.GONE, main.findViewById(header[1]).getVisibility());
		}
		// The Seriados entry is expected to be visible even with the video block folded again.
		assertTrue(main.findViewById(R.id.menuVideosSeriados).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newsSectionShowsTheFeedFirstItemLargeAndOpensTheArticle() throws Exception {
		OmNewsMain main = section(R.id.menuNoticiasMundo);
		assertEquals("Mundo", text(main, R.id.tvSection));
		ViewGroup grid = grid(main);
		// Child 0 is the feed's first item shown large, headed by the section name in capitals;
		// child 1 is the next item as a plain row.
		assertEquals(3, grid.getChildCount());
		assertTrue(grid.getChildAt(0) instanceof RelativeLayout);
		assertTrue(grid.getChildAt(1) instanceof LinearLayout);
		assertEquals("MUNDO", Start.texts(grid.getChildAt(0)).get(0));
		click(grid.getChildAt(1));
		Intent article = nextStarted(main);
		assertEquals(OmNewsText.class.getName(), article.getComponent().getClassName());
		assertEquals("Asia y el comercio del Pacífico", article.getBundleExtra("newsItem").getString("titulo"));
		// The article link travels as its own url extra beside the newsItem bundle.
		assertEquals("http://www.news.example/noticias/asia-comercio", article.getStringExtra("url"));
	}

	@Test
	public void videoSectionFiltersByCategoryAndBackReturnsThenAsks() throws Exception {
		OmNewsMain main = section(R.id.menuVideosNoticias);
		assertEquals("Noticias", text(main, R.id.tvSection));
		assertEquals(7, grid(main).getChildCount());
		assertTrue(grid(main).getChildAt(0) instanceof RelativeLayout);
		assertEquals(Arrays.asList("Todos", "Política", "Economía", "Deportes", "Cultura"), popupTitles(main));

		choose(main, "Economía");
		assertEquals("Economía", text(main, R.id.tvSection));
		assertEquals(2, grid(main).getChildCount());
		// The comparison is exact, so the trailing space in the expected title counts.
		assertTrue(titles(grid(main)).contains("Los mercados cierran al alza "));

		// The first back only undoes the filter and keeps the activity. The second, with no filter
		// left, shows the exit dialog, whose positive button finishes the activity.
		back(main);
		assertEquals("Noticias", text(main, R.id.tvSection));
		assertEquals(7, grid(main).getChildCount());
		assertFalse(main.isFinishing());

		back(main);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
	}

	@Test
	public void todosClearsTheCategoryFilter() throws Exception {
		OmNewsMain main = section(R.id.menuVideosNoticias);
		choose(main, "Cultura");
		assertEquals(1, grid(main).getChildCount());
		choose(main, "Todos");
		assertEquals(7, grid(main).getChildCount());
	}

	@Test
	public void seriadosShowsTheSerialClipsUnderItsLabel() throws Exception {
		OmNewsMain main = section(R.id.menuVideosSeriados);
		assertEquals("Seriados", text(main, R.id.tvSection));
		List<String> shown = titles(grid(main));
		assertTrue(shown.contains("Los ríos del sur: capítulo 1 "));
		assertTrue(shown.contains("Cocina de la abuela: capítulo 1"));
		assertEquals(2, grid(main).getChildCount());
		assertEquals(Arrays.asList("Todos", "Los ríos del sur", "Cocina de la abuela"), popupTitles(main));
	}

	@Test
	public void programmesPopupFiltersAndShowsTheProgrammeRow() throws Exception {
		OmNewsMain main = section(R.id.menuProgramas);
		assertEquals("Programas", text(main, R.id.tvSection));
		assertEquals(3, grid(main).getChildCount());
		assertEquals(Arrays.asList("Cultura al día", "Análisis económico"), popupTitles(main));

		choose(main, "Cultura al día");
		assertEquals(2, grid(main).getChildCount());
		// Choosing a programme shows the tab row, which holds the programme's description, or for
		// the second programme its name.
		assertEquals(View.VISIBLE, main.findViewById(R.id.hsvTabMenu).getVisibility());
		assertEquals(Arrays.asList("Las noticias de la cultura de la semana."),
				Start.texts(main.findViewById(R.id.llTabMenuHost)));

		choose(main, "Análisis económico");
		assertEquals(Arrays.asList("Análisis económico"), Start.texts(main.findViewById(R.id.llTabMenuHost)));
	}

	@Test
	public void blogsAreDealtIntoTwoColumns() throws Exception {
		OmNewsMain main = section(R.id.menuBlogs);
		assertEquals("Blogs", text(main, R.id.tvSection));
		ViewGroup grid = grid(main);
		assertEquals(2, grid.getChildCount());
		View first = grid.getChildAt(0), second = grid.getChildAt(1);
		// The first column holds 2 entries and the second holds 1, and they sit side by side at
		// the same top.
		assertEquals(2, ((ViewGroup) first).getChildCount());
		assertEquals(1, ((ViewGroup) second).getChildCount());
		assertEquals(first.getTop(), second.getTop());
		assertTrue(second.getLeft() >= first.getRight());
		// The author name is accepted in capitals or as written.
		assertTrue(Start.texts(first).contains("ANA TORRES") || Start.texts(first).contains("Ana Torres"));
	}

	/**
	 * The land qualifier runs the screen in landscape, where this section gives three columns.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeDealsOpinionIntoThreeColumns() throws Exception {
		OmNewsMain main = section(R.id.menuOpinionArticulos);
		assertEquals(3, grid(main).getChildCount());
	}

	@Test
	public void opinionInterviewsPopupListsTheOpinionFeeds() throws Exception {
		OmNewsMain main = section(R.id.menuOpinionEntrevistas);
		assertEquals("Entrevistas", text(main, R.id.tvSection));
		assertTrue(titles(grid(main)).contains("Un economista explica la crisis"));
		// Both opinion feeds are listed, Artículos first, and choosing one switches the section
		// label and the grid.
		assertEquals(Arrays.asList("Artículos", "Entrevistas"), popupTitles(main));
		choose(main, "Artículos");
		assertEquals("Artículos", text(main, R.id.tvSection));
		assertTrue(titles(grid(main)).contains("Los medios y la democracia"));
	}

	@Test
	public void searchHighlightsTheQueryAndCancelReturns() throws Exception {
		OmNewsMain main = section(R.id.menuBuscar);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llSearchHolder).getVisibility());
		EditText search = (EditText) main.findViewById(R.id.eSearch);

		// Two letters are expected to show no rows and no loading or error message.
		search.setText("pa");
		Start.settle();
		assertEquals(0, grid(main).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.llLoading).getVisibility());

		search.setText("paz");
		Start.settle();
		assertEquals(1, grid(main).getChildCount());
		// The title TextView is child 1 of child 1 of the first row.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) grid(main).getChildAt(0)).getChildAt(1)).getChildAt(1);
		Spanned spanned = (Spanned) title.getText();
		BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
		assertEquals("Elecciones y paz en el centro del debate", spanned.toString());
		// "Elecciones y " is 13 characters long, so the highlight of "paz" runs from 13 to 16.
		assertEquals(13, spanned.getSpanStart(spans[0]));
		assertEquals(16, spanned.getSpanEnd(spans[0]));

		search.setText("zzzz");
		Start.settle();
		// When nothing is found, the loading text quotes the query.
		assertEquals("No hay resultados para \"zzzz\"", text(main, R.id.tvLoading));

		// Cancel hides the search bar, brings back the section label and reloads a grid with the
		// Videos heading.
		click(main, R.id.ivCancelSearch);
		assertEquals(View.GONE, main.findViewById(R.id.llSearchHolder).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.llSectionLabelHolder).getVisibility());
		assertTrue(titles(grid(main)).contains("Videos"));
	}

	@Test
	public void failedDownloadShowsTheMessageAndATapReloads() throws Exception {
		// Downloads fail from the first load, so the message and the reload area show. startServer
		// is then called again before the tap, and the tap fills the 11 home rows.
		cutNetwork();
		OmNewsMain main = home();
		assertEquals(main.getString(R.string.broken_download), text(main, R.id.tvLoading));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llLoading).getVisibility());
		startServer();
		click(main, R.id.llLoading);
		assertEquals(View.GONE, main.findViewById(R.id.llLoading).getVisibility());
		assertEquals(11, grid(main).getChildCount());
	}

	@Test
	public void feedsComeFromTheCacheButPullToRefreshDownloads() throws Exception {
		OmNewsMain main = home();
		cutNetwork();
		// With the network cut after the first load, Inicio still fills 11 rows from the cache,
		// while the pull forces a download that fails.
		click(main, R.id.menuInicio);
		assertEquals(11, grid(main).getChildCount());
		pull(main.findViewById(R.id.scrollView1));
		assertEquals(main.getString(R.string.broken_download), text(main, R.id.tvLoading));
	}

	@Test
	public void audioEntryPlaysTheLiveStreamAndStopsIt() throws Exception {
		StreamService service = Robolectric.setupService(StreamService.class);
		// bindService from the app hands back this service's binder, so the screen drives the same
		// instance that the test checks.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
				service.onBind(null));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.url_audio)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The controller is kept so the test can drive the activity's lifecycle later.
		ActivityController<OmNewsMain> controller = controller(OmNewsMain.class, new Intent(Intent.ACTION_MAIN));
		OmNewsMain main = controller.get();
		ImageView icon = (ImageView) main.findViewById(R.id.menuAudioIcon);

		click(main, R.id.menuAudio);
		assertTrue(service.isAudioPlaying());
		// While the stream plays, the icon shows the cancel drawable and the service has been
		// started.
		assertEquals(R.drawable.ic_action_cancel, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(StreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Stopping the activity during playback is expected to move the service into the
		// foreground with a notification; the activity then comes back.
		controller.pause().stop();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		controller.restart().start().resume();
		Start.settle();

		click(main, R.id.menuAudio);
		// The second tap stops playback: the icon returns to audio and the service is stopped.
		assertEquals(R.drawable.audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(StreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aboutEntryOpensTheAboutPage() throws Exception {
		OmNewsMain main = section(R.id.menuAbout);
		// About starts a new activity instead of changing the section; that page shows about_text,
		// and its back button finishes it.
		Intent about = nextStarted(main);
		assertEquals(OmNewsAbout.class.getName(), about.getComponent().getClassName());
		OmNewsAbout page = open(OmNewsAbout.class, about);
		assertTrue(Start.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.about_text)));
		click(page, R.id.iback);
		assertTrue(page.isFinishing());
	}
}
