/*
 * Runs the main browsing screen. It turns a section key (content) and a sub-section slug (filter)
 * into web requests, starts background downloads for the section's items and sub-menu, and fills
 * the FlowLayout grid as the downloads report back through completed_api_callback.
 * transformActivity is the common path for switching sections: it stores content, filter and
 * formal, empties the view hosts, then calls startContent to fetch and startInterface to rebuild
 * the header, drawer and popup. The drawer entries, pull-to-refresh, the error overlay, text
 * search and the sub-section menus all lead back into that path. A live audio stream is started
 * and bound from StreamService and is tracked in the audio flags.
 */
package cam.om.news;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import app.draberel.R;

import cam.aedes.CActivity;
import cam.aedes.CDeviceMetrics;
import cam.aedes.Semantics;
import cam.aedes.services.StreamService;
import cam.aedes.widget.FlowLayout;
import cam.aedes.widget.HomeFeatureLayout;
import cam.async.NewDownloadFilesTask;
import cam.om.objects.VideoObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import om.json.datamodel.OmDataModel;
import om.json.datamodel.OmWebApi;
import om.json.datamodel.OmXMLDataModel;

/**
 * Extends CActivity, which supplies the inherited cdm field and the completed_api_callback and
 * failure_api_callback hooks this class overrides to receive download results.
 */
public class OmNewsMain extends CActivity {

	// own models
	OmDataModel odm_menu;
	OmDataModel odm;
	OmXMLDataModel oxdm;
	// infrastructure
	Semantics semantics;
	// media model
	VideoObject[] vov_menu;
	/**
	 * Holds the items from the latest "videos" or "search" download. Both callback branches
	 * overwrite it, so a search result replaces the section's video list.
	 */
	VideoObject[] vov;
	/**
	 * Holds the news items from the latest "rss" download. startNews, startHomeNews and
	 * startTextualHomeNews read it.
	 */
	VideoObject[] von;
	// media grid config
	int[][] divs = { { 2, 3 }, { 2, 3 } };
	int[][] mains = { { 1, 3 }, { 1, 3 } };
	/**
	 * Section key passed to OmWebApi. When it is empty, startContent resolves it to "rss" (the
	 * home page, when enabled) or to "noticia".
	 */
	String content = "";
	/**
	 * Sub-section slug, where empty means the whole section. A non-empty value enables back
	 * navigation unless the home page was showing.
	 */
	String filter = "";
	String kind = "";
	/**
	 * When non-empty, startInterface shows this as the header label instead of the name derived
	 * from content and filter.
	 */
	String formal = "";
	/**
	 * Height-to-width ratio for video cards: a 720 px wide card gets (int)(720 * 0.685) = 493 px
	 * of height.
	 */
	final double aspect = 0.685; // arbitrary good aspect
	/**
	 * Ratio for the first news card and the portrait home strip: a 720 px width gives (int)(720 *
	 * 0.585) = 421 px.
	 */
	final double aspect2 = 0.585; // arbitrary good aspect
	/**
	 * Ratio for the landscape home strip, which is shorter because it spans a wide screen: 1280 px
	 * gives (int)(1280 * 0.42) = 537 px.
	 */
	final double aspect_narrow = 0.420;
	final double over = 0.54; // arbitrary good aspect
	final double fover = 0.40; // arbitrary good aspect
	/**
	 * When non-null, onConfigurationChanged forces this locale back onto each new configuration,
	 * so a rotation does not switch the language.
	 */
	Locale locale = null;
	CActivity activity = this;

	/**
	 * Set in audioConnection once the bind completes. Outside that callback it is used behind a
	 * null check or behind isBoundedSvc.
	 */
	private StreamService AudioService;
	private Intent audiointent;
	/**
	 * Floating live-video window created by inflatePopUpWindow; its dismiss icon stops playback
	 * and closes it.
	 */
	private PopupWindow popUpWindow;

	/**
	 * Sub-section popup anchored on the section label. Its item order is used as an index into
	 * mSubSections and mSubSectionsNames, so the popup and both arrays have to be rebuilt
	 * together.
	 */
	private PopupMenu popup;
	// holder for arrays of sub menu itens
	private String[] mSubSections;
	/**
	 * Display names parallel to mSubSections: the same index gives the slug and the label for one
	 * entry.
	 */
	private String[] mSubSectionsNames;
	/**
	 * When true, the back key returns to the unfiltered section through retroTransformActivity
	 * instead of asking to exit.
	 */
	private boolean canGoBack = false;
	/**
	 * True from a pull-to-refresh or error-overlay tap until the next download callback. It
	 * suppresses the loading overlay, and its negation is passed to each download task.
	 */
	private boolean isRefreshing = false;
	/**
	 * Tracks whether audioConnection is currently bound. unbindAudio checks it so it never unbinds
	 * twice.
	 */
	private boolean isBoundedSvc = false;
	private boolean isAudioPlaying = false;
	/**
	 * Set when audio is requested before the service is bound; onServiceConnected starts playback
	 * once and then clears it.
	 */
	private boolean isAudioToBePlayed = false;
	/**
	 * True while the combined home page is showing (front-page news, latest videos, programmes).
	 * It decides which start method completed_api_callback uses.
	 */
	private boolean showingHome = false;
	/**
	 * Read from a boolean resource in startContent. It decides whether an empty content value
	 * opens the home page or the "noticia" section.
	 */
	private boolean isHomeEnabled = false;
	/**
	 * Set by startContent for the blogs and opinion filters. It routes rss results to the column
	 * layout of startTextualHomeNews.
	 */
	private boolean isTextualHome = false;
	private String Title;
	private DrawerLayout mDrawerLayout;

	private View mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Process-wide image loader singleton. onCreate reconfigures it, and the inflate methods use
	 * it to fill thumbnails.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Loader setup: five threads just below normal priority, one cached size per image, and a 20 *
	 * 1024 * 1024 = 20971520 byte memory cache.
	 */
	ImageLoaderConfiguration iconfig;

	/**
	 * Latest search download. It is kept so that a newer keystroke, a section switch or a cancel
	 * can cancel it before it reports back.
	 */
	private NewDownloadFilesTask searchtask;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// StrictMode exists from API level 9. permitAll lifts the thread policy, so disk or
		// network work on the main thread raises no violation.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// default content view
		setContentView(R.layout.main);

		// cdm supplies dWidth, dHeight, dLandscape and DPToPixels, which every card-sizing method
		// below reads.
		cdm = new CDeviceMetrics(this, this);
		semantics = new Semantics(this);
		Bundle extras = getIntent().getExtras();

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(false).build();
		iconfig = new ImageLoaderConfiguration.Builder(this).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory().memoryCacheSize(20 * 1024 * 1024).build();
		// An ImageLoader that is already initialised does not take a new configuration, so it is
		// destroyed first when the activity is created again.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
			imageLoader.init(iconfig);
		} else
			imageLoader.init(iconfig);

		// Launch extras can preset content and filter. With no extras, both stay empty and
		// startContent picks the default section.
		if (extras != null) {
			if (extras.containsKey("content"))
				content = extras.getString("content");
			if (extras.containsKey("filter"))
				filter = extras.getString("filter");
			Log.d("___CONTENT", "_______" + content);
			Log.d("___FILTER_", "_______" + filter);

			startInterface();

		}

		// Drawer wiring must finish before startContent and startInterface, because the drawer
		// listeners and closeDrawers use mDrawerLayout and mDrawer.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setFocusableInTouchMode(false);
		mDrawer = findViewById(R.id.left_drawer_holder);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// The toggle's open and closed callbacks both restore Title on the action bar and
		// invalidate the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* drawable icon to replace 'Up' caret */
		R.string.app_name, /* "open drawer" description */
		R.string.app_name /* "close drawer" description */
		) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle(Title);
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActionBar().setTitle(Title);
				invalidateOptionsMenu();
			}
		};

		// startContent goes first: it resolves an empty content and sets showingHome, and
		// startInterface reads both to choose the header label.
		startContent();
		startInterface();

	}

	@Override
	public void onBackPressed() {
		// The back key closes an open drawer before it does anything else.
		if (mDrawerLayout.isDrawerOpen(mDrawer) == true)
			mDrawerLayout.closeDrawer(mDrawer);
		else
			super.onBackPressed();
	}

	@Override
	protected void onRestart() {
		// Rebinding on return lets audioConnection refresh isAudioPlaying and the audio icon after
		// the activity was stopped.
		super.onRestart();
		bindAudio();

	}

	@Override
	protected void onStop() {
		// If audio is playing, the service is moved to the foreground and unbound so the stream
		// keeps running. Otherwise it is unbound and stopped outright.
		super.onStop();
		if (isAudioPlaying) {
			if (AudioService != null)
				AudioService.createForegroundSvc();
			if (isBoundedSvc)
				unbindAudio();
		} else {
			unbindAudio();
			destroyAudio();
		}
	}

	private void selectSubItem(int position) {
		transformActivity(content, mSubSections[position], mSubSectionsNames[position]);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer. The back key either asks to confirm exiting or steps
		// back to the unfiltered section, depending on canGoBack.
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDrawer();

			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no sub-section to back out of, a dialog asks before finishing. The cancel
			// button only closes the dialog.
			if (canGoBack == false) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(R.string.verify_exit);
				adb.setPositiveButton(R.string.verify_exit_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				adb.setNegativeButton(R.string.verify_exit_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				adb.show();
			} else {
				retroTransformActivity();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Opens OmNewsAbout; nothing is passed to it.
	 */
	public void loadExtraActivity() {
		Intent extra = new Intent(getBaseContext(), OmNewsAbout.class);
		startActivity(extra);

	}

	/**
	 * Opens OmNewsPage with a content key. The live buttons pass "vivo".
	 */
	public void loadDetailActivity(String content) {
		Intent detail = new Intent(getBaseContext(), OmNewsPage.class);
		detail.putExtra("content", content);
		startActivity(detail);
	}

	/**
	 * Switches to a section and redraws it. canGoBack is computed before startContent updates
	 * showingHome: leaving the home for ("rss","portada") gives false, so back still asks to exit,
	 * while ("noticia","x") from the noticia section gives true.
	 */
	public void transformActivity(String content, String filter, String formal) {
		this.content = content;
		this.filter = filter;
		this.formal = formal;
		isTextualHome = false;

		canGoBack = !filter.equalsIgnoreCase("") && !showingHome;

		// Empties the grid, the tab strip and the unscrollable host, because the download
		// callbacks append views without clearing them first.
		FlowLayout par = (FlowLayout) findViewById(R.id.flMain);
		par.removeAllViews();

		ViewGroup men = (ViewGroup) findViewById(R.id.llTabMenuHost);
		men.removeAllViews();

		ViewGroup uns = (ViewGroup) findViewById(R.id.llUnscrollable);
		uns.removeAllViews();

		// During a pull-to-refresh, the refresh view already shows progress, so the loading
		// overlay is skipped.
		if (isRefreshing == false)
			showWait();
		// Cancels any pending search and restores the section header, so a late search result
		// cannot redraw the grid over the new section.
		preCancelSearch();
		startContent();
		startInterface();

	}

	/**
	 * Keeps the section and drops the sub-section and its label: ("noticia","deportes") becomes
	 * ("noticia","").
	 */
	public void retroTransformActivity() {
		filter = "";
		formal = "";
		transformActivity(content, filter, formal);
	}

	/**
	 * On the home page, content was resolved to "rss", so it is cleared here and startContent can
	 * detect the home again and set showingHome.
	 */
	public void reloadActivity() {
		isRefreshing = true;
		if (showingHome)
			content = "";
		transformActivity(content, filter, formal);
	}

	/**
	 * Builds the request URLs from content and filter and starts the downloads. Results come back
	 * later through completed_api_callback, so nothing is drawn here.
	 */
	public void startContent() {
		isHomeEnabled = getResources().getBoolean(R.bool.homeEnabled);
		// The home stays only while its front page feed, "rss" without a filter, is asked for.
		if (!content.equalsIgnoreCase("rss") || !filter.equalsIgnoreCase(""))
			showingHome = false;
		// An empty content opens the home page when the resource enables it, and the "noticia"
		// video section otherwise.
		if (content == "" && isHomeEnabled) {
			showingHome = true;
			content = "rss";
		} else if (content == "") {
			content = "noticia";
			showingHome = false;
		}
		// These three filters are laid out as text columns instead of cards.
		if (filter.equalsIgnoreCase("blogs") || filter.equalsIgnoreCase("opinion_articulos") || filter.equalsIgnoreCase("opinion_entrevistas"))
			isTextualHome = true;

		OmWebApi owa = new OmWebApi(this);
		String url;
		Log.d("REQUETED CONTENT:::::", "_______" + content);

		// rss sections use the XML feed for the filter. Other sections use the filtered JSON
		// endpoint when a filter is set, and the section endpoint when it is not.
		if (content.equalsIgnoreCase("rss"))
			url = owa.getXML(filter);
		else if (filter != "" && content != "")
			url = owa.getFiltered(content, filter);
		else if (content != "")
			url = owa.getContent(content);
		else
			url = owa.getDefault();

		// The sub-menu URL is built for every section, but it is requested only on the non-rss
		// path.
		String menu = owa.getMenu(content);
		Log.d("REQUESTED MENU:::::", "_______" + menu);
		Log.d("REQUETED URL:::::", "_______" + url);

		// The home page runs three downloads: the front-page rss, the latest "noticia" videos and
		// the "programa" list. The order in which their callbacks arrive decides the order of the
		// blocks appended to flMain.
		if (showingHome) {
			String news_url = owa.getXML("");
			// "xml" and "json" choose the parser. The trailing flag gets !isRefreshing, so a
			// refresh-triggered request passes false.
			NewDownloadFilesTask task = new NewDownloadFilesTask(this, this, "xml", !isRefreshing);
			task.execute(news_url, "rss", "");

			String vid_url = owa.getDefault();
			NewDownloadFilesTask ft = new NewDownloadFilesTask(this, this, "json", !isRefreshing);
			ft.execute(vid_url, "videos", "noticia");

			String show_url = owa.getContent("programa");
			NewDownloadFilesTask st = new NewDownloadFilesTask(this, this, "json", !isRefreshing);
			st.execute(show_url, "videos", "programa");
		} else {
			// A single XML download serves an rss section; its sub-menu comes from resource arrays
			// in populateTextMenus.
			if (content.equalsIgnoreCase("rss")) {
				Log.d("TO RSS:::::", "_______" + url);
				NewDownloadFilesTask task = new NewDownloadFilesTask(this, this, "xml", !isRefreshing);
				task.execute(url, content, filter);

			} else {
				Log.d("TO JSON:::::", "_______" + url);
				// A JSON section makes two requests: its sub-category list, tagged "menu", and its
				// items, tagged "videos". Each carries the current filter as the third argument.
				NewDownloadFilesTask mn = new NewDownloadFilesTask(this, this, "json", !isRefreshing);
				mn.execute(menu, "menu", filter);

				NewDownloadFilesTask ft = new NewDownloadFilesTask(this, this, "json", !isRefreshing);
				ft.execute(url, "videos", filter);

			}

		}

	}

	/**
	 * Rebuilds the header label, the popup, the drawer visibility and listeners, and the audio
	 * icon from the current content, filter, formal and showingHome. It is re-run after each
	 * section switch, so the listeners set here replace earlier ones.
	 */
	public void startInterface() {

		isAudioPlaying = isServiceAudioPlaying();

		// top part, navbar
		popup = new PopupMenu(this, findViewById(R.id.llSectionLabelHolder));
		popup.getMenu().clear();

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				selectSubItem(item.getOrder());
				return true;
			}
		});

		// The label falls through the checks in order, so later matches win: content "rss" with
		// filter "mundo" gives label_mundo, showingHome overrides that with label_home, and a
		// non-empty formal overrides both.
		String text = getString(R.string.menu_news);

		if (content.equalsIgnoreCase("rss")) {
			if (filter.equalsIgnoreCase("portada"))
				text = getString(R.string.label_portada);
			if (filter.equalsIgnoreCase("latam"))
				text = getString(R.string.label_latam);
			if (filter.equalsIgnoreCase("mundo"))
				text = getString(R.string.label_mundo);
			if (filter.equalsIgnoreCase("deporte"))
				text = getString(R.string.label_deporte);
			if (filter.equalsIgnoreCase("cultura"))
				text = getString(R.string.label_cultura);
			if (filter.equalsIgnoreCase("opinion_entrevistas"))
				text = getString(R.string.label_entrevistas);
			if (filter.equalsIgnoreCase("opinion_articulos"))
				text = getString(R.string.label_articulos);
			if (filter.equalsIgnoreCase("galerias"))
				text = getString(R.string.label_galerias);
			if (filter.equalsIgnoreCase("blogs"))
				text = getString(R.string.menu_blogs);
		}
		if (content.equalsIgnoreCase("noticia"))
			text = getString(R.string.menu_news);
		if (content.equalsIgnoreCase("programa"))
			text = getString(R.string.menu_programme);
		if (content.equalsIgnoreCase("entrevista"))
			text = getString(R.string.menu_interview);
		if (content.equalsIgnoreCase("reportaje"))
			text = getString(R.string.menu_reports);
		if (content.equalsIgnoreCase("documental"))
			text = getString(R.string.menu_documental);
		if (content.equalsIgnoreCase("infografia"))
			text = getString(R.string.menu_infographs);
		if (content.equalsIgnoreCase("seriado"))
			text = getString(R.string.menu_serials);
		if (content.equalsIgnoreCase("especial-web"))
			text = getString(R.string.menu_specials);

		if (showingHome)
			text = getString(R.string.label_home);

		if (formal != "")
			text = formal;

		TextView tvSectionLabel = (TextView) findViewById(R.id.tvSection);
		tvSectionLabel.setText(text);

		// The live shortcut in the header opens the detail page in live mode.
		findViewById(R.id.aciVivo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetailActivity("vivo");
			}

		});

		this.findViewById(R.id.llSectionLabelHolder).setOnClickListener(showSubSectionMenu);
		this.findViewById(R.id.llNavigationIcon).setOnClickListener(toggleDrawer);
		this.findViewById(R.id.llHeaderLogo).setOnClickListener(toggleDrawer);

		// The three group headers expand and collapse their sub-lists. An open group is tinted
		// rgb(196, 22, 21) and a closed one turns transparent.
		findViewById(R.id.menuVideos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.menuVideosContent).getVisibility() == View.VISIBLE) {
					findViewById(R.id.menuVideosContent).setVisibility(View.GONE);
					findViewById(R.id.menuVideos).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.menuVideosContent).setVisibility(View.VISIBLE);
					findViewById(R.id.menuVideos).setBackgroundColor(Color.rgb(196, 22, 21));
				}
			}
		});

		findViewById(R.id.menuNoticias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.menuNoticiasContent).getVisibility() == View.VISIBLE) {
					findViewById(R.id.menuNoticiasContent).setVisibility(View.GONE);
					findViewById(R.id.menuNoticias).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.menuNoticiasContent).setVisibility(View.VISIBLE);
					findViewById(R.id.menuNoticias).setBackgroundColor(Color.rgb(196, 22, 21));
				}
			}
		});

		findViewById(R.id.menuOpinion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.menuOpinionContent).getVisibility() == View.VISIBLE) {
					findViewById(R.id.menuOpinionContent).setVisibility(View.GONE);
					findViewById(R.id.menuOpinion).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.menuOpinionContent).setVisibility(View.VISIBLE);
					findViewById(R.id.menuOpinion).setBackgroundColor(Color.rgb(196, 22, 21));
				}
			}
		});
		// Each drawer entry is shown or hidden by its own boolean resource, so a build can trim
		// the menu without code changes.
		Resources res = getResources();
		// drawer entries shown according to boolean resources
		findViewById(R.id.menuInicio).setVisibility(res.getBoolean(R.bool.menuInicio) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticias).setVisibility(res.getBoolean(R.bool.menuNoticias) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticiasPortada).setVisibility(res.getBoolean(R.bool.menuNoticiasPortada) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticiasLatam).setVisibility(res.getBoolean(R.bool.menuNoticiasLatam) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticiasMundo).setVisibility(res.getBoolean(R.bool.menuNoticiasMundo) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticiasDeporte).setVisibility(res.getBoolean(R.bool.menuNoticiasDeporte) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuNoticiasCultura).setVisibility(res.getBoolean(R.bool.menuNoticiasCultura) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosNoticias).setVisibility(res.getBoolean(R.bool.menuVideosNoticias) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosEntrevistas).setVisibility(res.getBoolean(R.bool.menuVideosEntrevistas) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosSeriados).setVisibility(res.getBoolean(R.bool.menuVideosSeriados) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosDocumentales).setVisibility(res.getBoolean(R.bool.menuVideosDocumentales) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosEspeciales).setVisibility(res.getBoolean(R.bool.menuVideosEspeciales) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuVideosInfografias).setVisibility(res.getBoolean(R.bool.menuVideosInfografias) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuMultimedia).setVisibility(res.getBoolean(R.bool.menuMultimedia) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuBlogs).setVisibility(res.getBoolean(R.bool.menuBlogs) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuOpinion).setVisibility(res.getBoolean(R.bool.menuOpinion) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuOpinionArticulos).setVisibility(res.getBoolean(R.bool.menuOpinionArticulos) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuOpinionEntrevistas).setVisibility(res.getBoolean(R.bool.menuOpinionEntrevistas) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuProgramas).setVisibility(res.getBoolean(R.bool.menuProgramas) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuReportajes).setVisibility(res.getBoolean(R.bool.menuReportajes) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuAbout).setVisibility(res.getBoolean(R.bool.menuAcerca) ? View.VISIBLE : View.GONE);
		findViewById(R.id.llIntraDrawer).setVisibility(res.getBoolean(R.bool.menuLiveBox) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuLive).setVisibility(res.getBoolean(R.bool.menuVivo) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuAudio).setVisibility(res.getBoolean(R.bool.menuAudio) ? View.VISIBLE : View.GONE);
		findViewById(R.id.menuBuscar).setVisibility(res.getBoolean(R.bool.menuBuscar) ? View.VISIBLE : View.GONE);

		// Empty arguments send startContent down its default path: the home page if enabled,
		// otherwise "noticia".
		findViewById(R.id.menuInicio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("", "", "");
				closeDrawers();
			}
		});

		// The news entries are rss feeds told apart only by filter. Switching closes the drawer.
		findViewById(R.id.menuNoticiasPortada).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "portada", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuNoticiasLatam).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "latam", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuNoticiasMundo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "mundo", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuNoticiasDeporte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "deporte", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuNoticiasCultura).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "cultura", "");
				closeDrawers();
			}
		});

		// The video entries set content to a video category with no filter, so startContent
		// requests both the section items and its sub-menu.
		findViewById(R.id.menuVideosNoticias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("noticia", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuVideosEntrevistas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("entrevista", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuVideosSeriados).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("seriado", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuVideosDocumentales).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("documental", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuVideosEspeciales).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("especial-web", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuVideosInfografias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("infografia", "", "");
				closeDrawers();
			}
		});

		// Galleries and blogs are also rss feeds with their own filter.
		findViewById(R.id.menuMultimedia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "galerias", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuBlogs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "blogs", "");
				closeDrawers();
			}
		});

		// The opinion filters set isTextualHome in startContent and render as text columns.
		findViewById(R.id.menuOpinionArticulos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "opinion_articulos", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuOpinionEntrevistas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("rss", "opinion_entrevistas", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuProgramas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("programa", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuReportajes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity("reportaje", "", "");
				closeDrawers();
			}
		});

		findViewById(R.id.menuAbout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadExtraActivity();
				closeDrawers();
			}
		});

		findViewById(R.id.menuLive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadDetailActivity("vivo");
				closeDrawers();
			}
		});

		// Toggling audio may first have to bind the service; playback then starts in
		// onServiceConnected.
		findViewById(R.id.menuAudio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggleAudio();
				closeDrawers();
			}
		});

		findViewById(R.id.menuBuscar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSearch();
				closeDrawers();
			}
		});

		// Closing the search bar cancels the pending search and reloads the current section.
		this.findViewById(R.id.ivCancelSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				cancelSearch();
			}

		});

		// Pulling the scroll view down reloads the current section through reloadActivity.
		PullToRefreshScrollView pullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.scrollView1);
		pullToRefreshView.setOnRefreshListener(refreshListener);

		// Visible again: a playing stream leaves foreground mode, which onStop entered when the
		// activity was hidden.
		if (AudioService != null) {
			isAudioPlaying = AudioService.isAudioPlaying();
			if (isAudioPlaying)
				AudioService.destroyForegroundSvc();
		}

		// play button icon
		setAudioButtonPlayState(isAudioPlaying);

	}

	/**
	 * Kept as a field so the same listener is registered on each startInterface call.
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			reloadActivity();
		}
	};

	private View.OnClickListener toggleDrawer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleDrawer();
		}
	};

	/**
	 * Shows whichever items the last populateTextMenus or startMenu call put into popup.
	 */
	private View.OnClickListener showSubSectionMenu = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popup.show();
		}
	};

	/**
	 * Opens the drawer when it is closed and closes it when it is open.
	 */
	private void toggleDrawer() {
		Log.v("open drawe", "dr status------->" + mDrawerLayout.isDrawerOpen(mDrawer));
		if (mDrawerLayout.isDrawerOpen(mDrawer) == false) {
			mDrawerLayout.openDrawer(mDrawer);
		} else {
			mDrawerLayout.closeDrawer(mDrawer);
		}
	}

	/**
	 * Closes any open drawer, then the left drawer explicitly.
	 */
	private void closeDrawers() {
		mDrawerLayout.closeDrawers();
		mDrawerLayout.closeDrawer(mDrawer);
	}

	/**
	 * When bound, this toggles between stop and play. When not bound, it records the request and
	 * binds; playback starts in the connection callback.
	 */
	private void toggleAudio() {
		if (isBoundedSvc) {
			if (isAudioPlaying)
				stopAudio();
			else
				playAudio();
		} else {
			isAudioToBePlayed = true;
			bindAudio();
		}
	}

	/**
	 * The service is started before binding, so it keeps running after onStop unbinds. A started
	 * service lives until stopService is called.
	 */
	private void bindAudio() {
		Log.d("audio play try ", "will start");
		audiointent = new Intent(this, StreamService.class);
		audiointent.putExtra("url", new OmWebApi(this).getAudio());
		startService(audiointent);

		bindService(audiointent, audioConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stops the started service. This is paired with unbindAudio, because a bound service is not
	 * destroyed while a binding remains.
	 */
	private void destroyAudio() {

		audiointent = new Intent(this, StreamService.class);
		stopService(audiointent);

	}

	/**
	 * Unbinding a connection that is not bound throws in Android, so the flag guards the call and
	 * is cleared afterwards.
	 */
	private void unbindAudio() {

		if (isBoundedSvc && audioConnection != null) {
			unbindService(audioConnection);
			isBoundedSvc = false;
		}
	}

	/**
	 * Reports false until the service is bound, so the audio icon starts in the play state.
	 */
	private boolean isServiceAudioPlaying() {
		if (AudioService != null)
			return AudioService.isAudioPlaying();
		else
			return false;
	}

	/**
	 * Reached only after binding, from toggleAudio or onServiceConnected, so AudioService is set
	 * here.
	 */
	private void playAudio() {
		AudioService.preparePlayback(new OmWebApi(this).getAudio());
		isAudioPlaying = true;
		setAudioButtonPlayState(isAudioPlaying);
	}

	/**
	 * Stops the stream, then unbinds and stops the service. The next toggle goes through bindAudio
	 * again, with isAudioToBePlayed set.
	 */
	private void stopAudio() {
		if (AudioService != null)
			AudioService.stopPlay();
		isAudioPlaying = false;
		setAudioButtonPlayState(isAudioPlaying);
		unbindAudio();
		destroyAudio();
	}

	/**
	 * Every caller passes isAudioPlaying: when playing, a cancel icon is shown, otherwise the
	 * audio icon.
	 */
	private void setAudioButtonPlayState(boolean isPlaying) {
		if (isAudioPlaying)
			((ImageView) findViewById(R.id.menuAudioIcon)).setImageResource(R.drawable.ic_action_cancel);
		else
			((ImageView) findViewById(R.id.menuAudioIcon)).setImageResource(R.drawable.audio);

	}

	/**
	 * On connect, it caches the service, syncs isAudioPlaying and the icon with what the service
	 * reports, then runs a pending play request.
	 */
	private ServiceConnection audioConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			StreamService.AudioBinder audioBinder = (StreamService.AudioBinder) binder;
			AudioService = audioBinder.getService();
			isAudioPlaying = AudioService.isAudioPlaying();
			setAudioButtonPlayState(isAudioPlaying);
			isBoundedSvc = true;
			if (isAudioToBePlayed) {
				playAudio();
				isAudioToBePlayed = false;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			isBoundedSvc = false;
		}
	};

	/**
	 * Switches the header into search mode and clears the grid and tab strip. Results arrive
	 * through the "search" callback as the user types.
	 */
	public void startSearch() {
		hideWait();
		findViewById(R.id.llSectionLabelHolder).setVisibility(View.GONE);
		findViewById(R.id.llSearchHolder).setVisibility(View.VISIBLE);
		FlowLayout par = (FlowLayout) findViewById(R.id.flMain);
		par.removeAllViews();

		ViewGroup men = (ViewGroup) findViewById(R.id.llTabMenuHost);
		men.removeAllViews();

		startInterface();
		((EditText) findViewById(R.id.eSearch)).setText("");
		((EditText) findViewById(R.id.eSearch)).requestFocus();
		((EditText) findViewById(R.id.eSearch)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.v("text did changed", "is " + s.toString());
				isSearching(s.toString());

			}

		});
	}

	/**
	 * Searches start at three characters: "cu" sends nothing, "cul" sends a request. Any earlier
	 * search task is cancelled, so only the newest query reports back.
	 */
	public void isSearching(String text) {
		if (text.length() >= 3) {
			showWait(getString(R.string.searching_for).replace("_TEXT_", text));
			OmWebApi owa = new OmWebApi(this);
			String url = owa.getSearchUrl(text);
			Log.d("TO JSON:::::", "_______" + url);
			if (searchtask != null)
				searchtask.cancel(true);
			searchtask = new NewDownloadFilesTask(this, this, "json", false);
			searchtask.execute(url, "search", text);
		}
	}

	/**
	 * Leaves search mode without reloading. transformActivity calls this because it redraws the
	 * section itself.
	 */
	public void preCancelSearch() {
		if (searchtask != null)
			searchtask.cancel(true);
		findViewById(R.id.llSectionLabelHolder).setVisibility(View.VISIBLE);
		findViewById(R.id.llSearchHolder).setVisibility(View.GONE);

	}

	/**
	 * Leaves search mode and redraws the section that was showing before the search.
	 */
	public void cancelSearch() {
		if (searchtask != null)
			searchtask.cancel(true);
		findViewById(R.id.llSectionLabelHolder).setVisibility(View.VISIBLE);
		findViewById(R.id.llSearchHolder).setVisibility(View.GONE);
		transformActivity(content, filter, formal);
	}

	/**
	 * Each result set replaces the previous one. A null result and an empty result both show the
	 * no-results message with the query filled in.
	 */
	public void startSearchVideos(String text) {
		Log.d("result from searching ->", "searching ->" + text);

		FlowLayout par = (FlowLayout) findViewById(R.id.flMain);
		par.removeAllViews();
		if (vov == null) {
			showError(getString(R.string.no_search_results_for).replace("_TEXT_", text));
		} else {
			if (vov.length >= 1) {
				hideWait();
				for (int i = 0; i < vov.length; i++) {
					VideoObject vo = vov[i];
					inflateSpannedItem(par, vo, text);
				}
			} else
				showError(getString(R.string.no_search_results_for).replace("_TEXT_", text));
		}

	}

	/**
	 * In portrait, the first item gets the large card and the rest get small cards: five noticia
	 * items give one large and four small. The programa section has no large lead card, and
	 * landscape uses large cards throughout.
	 */
	public void startVideos() {

		FlowLayout par = (FlowLayout) findViewById(R.id.flMain);
		if (vov == null)
			showError(getString(R.string.errorload));
		else {
			hideWait();
			for (int i = 0; i < vov.length; i++) {
				VideoObject vo = vov[i];
				if (i == 0 && !content.equalsIgnoreCase("programa"))
					inflateFirstVideoItem(par, vo);
				else {
					if (cdm.dLandscape)
						inflateFirstVideoItem(par, vo);
					else
						inflateVideoItem(par, vo);
				}

			}
		}

	}

	/**
	 * Appends a block of at most six items under a header chosen by adparam, "noticia" for videos
	 * or "programa" for programmes. Eight items are cut to six, and four stay four.
	 */
	public void startHomeVideos(String adparam) {

		FlowLayout par = (FlowLayout) findViewById(R.id.flMain);
		if (vov == null) {
			showError(getString(R.string.errorload));
		} else {
			hideWait();

			int max = 6;
			if (vov.length < 6)
				max = vov.length;

			String title = "";
			int imageres = R.id.icon;
			if (adparam.equalsIgnoreCase("noticia")) {
				title = getString(R.string.menu_videos);
				imageres = R.drawable.video;
			}
			if (adparam.equalsIgnoreCase("programa")) {
				title = getString(R.string.menu_programme);
				imageres = R.drawable.programas;
			}
			inflateLabelItem(par, title, imageres);

			for (int i = 0; i < max; i++) {
				VideoObject vo = vov[i];

				if (cdm.dLandscape)
					inflateFirstVideoItem(par, vo);
				else
					inflateVideoItem(par, vo);
			}
		}
	}

	/**
	 * Fills the sub-section popup first, then lays out the rss items with the same first-large
	 * rule as startVideos.
	 */
	public void startNews() {

		populateTextMenus();

		ViewGroup par = (ViewGroup) findViewById(R.id.flMain);
		if (von == null)
			showError(getString(R.string.errorload));
		else {
			hideWait();
			for (int i = 0; i < von.length; i++) {
				VideoObject vo = von[i];
				if (i == 0 && !content.equalsIgnoreCase("programa"))
					inflateFirstNewsItem(par, vo);
				else {

					if (cdm.dLandscape)
						inflateFirstNewsItem(par, vo);
					else
						inflateNewsItem(par, vo);
				}

			}
		}

	}

	/**
	 * Passes at most ten items to the feature strip. In portrait the strip goes into
	 * llUnscrollable, outside the scrolling grid; in landscape it joins the grid in flMain.
	 */
	public void startHomeNews() {
		if (von != null) {
			hideWait();
			int max = 10;
			ArrayList<VideoObject> items = new ArrayList<VideoObject>();
			if (von.length < 10)
				max = von.length;

			for (int i = 0; i < max; i++) {
				VideoObject vo = von[i];
				items.add(vo);
			}

			if (cdm.dLandscape) {
				ViewGroup par = (ViewGroup) findViewById(R.id.flMain);
				inflateHomeHScrollParent(par, items);
			} else {
				ViewGroup par = (ViewGroup) findViewById(R.id.llUnscrollable);
				inflateHomeScrollParent(par, items);
			}
		} else {
			showError(getString(R.string.errorload));
		}
	}

	/**
	 * Deals the items round-robin into columns. With five items and two columns, the first list
	 * gets items 0, 2 and 4 and the second gets 1 and 3; in landscape, three columns get 0 and 3,
	 * 1 and 4, and 2.
	 */
	public void startTextualHomeNews() {
		populateTextMenus();

		ViewGroup par = (ViewGroup) findViewById(R.id.flMain);
		if (von != null) {
			hideWait();
			ArrayList<VideoObject> items1 = new ArrayList<VideoObject>();
			ArrayList<VideoObject> items2 = new ArrayList<VideoObject>();
			ArrayList<VideoObject> items3 = new ArrayList<VideoObject>();

			int columns = 2;
			if (cdm.dLandscape)
				columns = 3;

			int j = 1;
			for (int i = 0; i < von.length; i++) {
				VideoObject vo = von[i];
				if (j == 1)
					items1.add(vo);
				if (j == 2)
					items2.add(vo);
				if (j == 3)
					items3.add(vo);

				j++;
				if (j > columns)
					j = 1;
			}

			// Each filled list becomes one column; the third list is used only when there are
			// three columns.
			if (columns >= 1)
				inflateTextualParent(par, columns, items1);
			if (columns >= 2)
				inflateTextualParent(par, columns, items2);
			if (columns >= 3)
				inflateTextualParent(par, columns, items3);

		} else {
			showError(getString(R.string.errorload));
		}

	}

	/**
	 * rss sections take their sub-sections from resource arrays: opinion slugs for the two opinion
	 * filters, and the video news arrays otherwise. Popup order i matches array index i.
	 */
	public void populateTextMenus() {
		Resources res = getResources();

		if (filter.equalsIgnoreCase("opinion_entrevistas")) {
			mSubSections = res.getStringArray(R.array.menuOpinionSlugs);
			mSubSectionsNames = res.getStringArray(R.array.menuOpinionNames);
		} else if (filter.equalsIgnoreCase("opinion_articulos")) {
			mSubSections = res.getStringArray(R.array.menuOpinionSlugs);
			mSubSectionsNames = res.getStringArray(R.array.menuOpinionNames);
		} else if (filter.equalsIgnoreCase("blogs")) {
			mSubSections = res.getStringArray(R.array.menuVideoNewsSlugs);
			mSubSectionsNames = res.getStringArray(R.array.menuVideoNewsNames);
		} else {
			mSubSections = res.getStringArray(R.array.menuVideoNewsSlugs);
			mSubSectionsNames = res.getStringArray(R.array.menuVideoNewsNames);
		}

		popup.getMenu().clear();
		for (int i = 0; i < mSubSectionsNames.length; i++) {
			this.popup.getMenu().add(0, getNewId(), i, mSubSectionsNames[i]);
		}

	}

	public void startMenu() {

		ViewGroup par = (ViewGroup) findViewById(R.id.llTabMenuHost);
		// video sections: popup menu with an "all" entry first
		if (content.equalsIgnoreCase("noticia") || content.equalsIgnoreCase("entrevista") || content.equalsIgnoreCase("documental") || content.equalsIgnoreCase("infografia") || content.equalsIgnoreCase("especial-web") || content.equalsIgnoreCase("seriado")) {
			// prep menu itens
			ArrayList<String> slugs = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			slugs.add("");
			names.add("Todos");

			popup.getMenu().clear();
			this.popup.getMenu().add(0, getNewId(), 0, "Todos");

			for (int i = 0; i < vov_menu.length; i++) {
				VideoObject vo = vov_menu[i];
				slugs.add(vo.getP("slug"));
				names.add(vo.getP("nombre"));
				this.popup.getMenu().add(0, getNewId(), i + 1, vo.getP("nombre"));
			}
			// sets references to sub Items
			mSubSections = slugs.toArray(new String[slugs.size()]);
			mSubSectionsNames = names.toArray(new String[names.size()]);

		}

		// programmes: popup menu plus an image item for the selected one
		if (content.equalsIgnoreCase("programa")) {
			// prep menu itens
			ArrayList<String> images = new ArrayList<String>();
			ArrayList<String> slugs = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();

			popup.getMenu().clear();

			for (int i = 0; i < vov_menu.length; i++) {
				VideoObject vo = vov_menu[i];
				images.add(vo.getP("imagen_url"));
				slugs.add(vo.getP("slug"));
				names.add(vo.getP("nombre"));
				this.popup.getMenu().add(0, getNewId(), i, vo.getP("nombre"));
			}
			// sets references to sub Items
			mSubSections = slugs.toArray(new String[slugs.size()]);
			mSubSectionsNames = names.toArray(new String[names.size()]);

			// With a programme selected, the tab strip is shown and the programme whose slug
			// matches the filter gets an image item.
			if (filter.equalsIgnoreCase("") == false) {
				findViewById(R.id.hsvTabMenu).setVisibility(View.VISIBLE);
				for (int i = 0; i < vov_menu.length; i++) {
					VideoObject vo = vov_menu[i];
					if (vo.getP("slug").equalsIgnoreCase(filter))
						inflateMenuImageItem(par, vo);
				}
			}

		}

	}

	/**
	 * Portrait home strip at full width: a 720 px screen gives a 720 by (int)(720 * 0.585) = 421
	 * px strip. The feature items are then handed to the HomeFeatureLayout found in the window.
	 */
	public void inflateHomeScrollParent(ViewGroup v, ArrayList<VideoObject> items) {
		LayoutInflater inflater = LayoutInflater.from(v.getContext());

		int w = cdm.dWidth;
		int h = (int) (w * aspect2);
		int layout = R.layout.homescroll;
		// With attachToRoot true, inflate returns the parent v, so cv.findViewById searches the
		// whole parent. Renaming viRoot right after makes the next inflate's lookup hit the new
		// child, not an older one.
		View cv = inflater.inflate(layout, v, true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		HomeFeatureLayout home = (HomeFeatureLayout) findViewById(R.id.homescroll);
		home.setFeatureItems(items, w, h, this, imageLoader);

	}

	/**
	 * Landscape home strip: full width, aspect_narrow height and 8 dp margins on each side, placed
	 * in the scrolling grid.
	 */
	public void inflateHomeHScrollParent(ViewGroup v, ArrayList<VideoObject> items) {
		LayoutInflater inflater = LayoutInflater.from(v.getContext());

		int w = cdm.dWidth;
		int h = (int) (w * aspect_narrow);
		int layout = R.layout.homescroll;
		View cv = inflater.inflate(layout, v, true);

		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		params.setMargins(cdm.DPToPixels(8), cdm.DPToPixels(8), cdm.DPToPixels(8), cdm.DPToPixels(8));

		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		HomeFeatureLayout home = (HomeFeatureLayout) findViewById(R.id.homescroll);
		home.setFeatureItems(items, w, h, this, imageLoader);

	}

	/**
	 * Column width is the screen width split evenly, less 2 px: 720 px over 2 columns gives 358
	 * px.
	 */
	public void inflateTextualParent(ViewGroup v, int columns, ArrayList<VideoObject> items) {
		LayoutInflater inflater = LayoutInflater.from(v.getContext());
		int w = (cdm.dWidth / columns) - 2;
		int layout = R.layout.textuallist;
		View cv = inflater.inflate(layout, v, true);

		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, FlowLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		for (int i = 0; i < items.size(); i++) {
			VideoObject vo = items.get(i);
			inflateTextualNewsItem(llMain, w, vo);
		}
	}

	/**
	 * Opens the live stream in a floating window at the bottom right. A 1280 px screen gives a
	 * width of (int)(1280 / 1.6) = 800 and a height of (int)(800 * 0.685) + 40 = 588.
	 */
	public void inflatePopUpWindow() {
		OmWebApi owa = new OmWebApi(this);
		String vidurl = owa.getLive();
		Uri uri = Uri.parse(vidurl);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View cv = inflater.inflate(R.layout.floatingvv, null, true);

		int w = (int) ((cdm.dWidth / 1.6));
		int h = (int) (w * aspect);
		h += 40;
		popUpWindow = new PopupWindow(cv, w, h, false);

		VideoView vw = (VideoView) cv.findViewById(R.id.vvw);
		vw.setId(getNewId());

		View dismissIcon = cv.findViewById(R.id.ivDismissWindow);
		dismissIcon.setId(getNewId());
		dismissIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vw.stopPlayback();
				popUpWindow.dismiss();
			}
		});

		Log.v("try to start pop up", "try to popup");
		// update(0, 0, w, h) pins the window to the shown gravity corner and size after
		// showAtLocation.
		popUpWindow.showAtLocation((View) findViewById(R.id.llMain), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		popUpWindow.update(0, 0, w, h);

		vw.setVideoURI(uri);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(cv);
		vw.setMediaController(mediaController);
		vw.start();
		// start is called again once the stream is prepared, in case the earlier start came before
		// the media was ready.
		vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {
				vw.start();
			}
		});

	}

	/**
	 * Inflates a search result item, highlighting the searched text in its
	 * title.
	 * 
	 * @param v
	 *            target view
	 * @param vo
	 *            result item
	 * @param text
	 *            searched text
	 */
	public void inflateSpannedItem(ViewGroup v, final VideoObject vo, String text) {

		// Same lookup-and-rename pattern as the other inflate methods: cv is the parent flMain.
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(R.layout.txtitem, v, true);
		// referencing right resource
		int div = this.getResources().getInteger(R.integer.first_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.first_portrait);
		// h halves w in integer arithmetic before scaling: w = 720 gives 360 * 0.685 = 246.
		int w = cdm.dWidth / div;
		int h = (int) (w / 2 * aspect);
		String section = vo.getP("categoria_nombre");
		String title = vo.getP("titulo");
		// ascii
		String t = title.toLowerCase();

		t = t.replaceAll("[èéêë]", "e");
		t = t.replaceAll("[üûùú]", "u");
		t = t.replaceAll("[ïîíì]", "i");
		t = t.replaceAll("[àâáä]", "a");
		t = t.replaceAll("[óòö]", "o");

		// The query is matched as typed. With the title "Música" folded to "musica" and the query
		// "mus", startat is 0 and the span covers "Mús" in the shown title.
		int startat = t.indexOf(text);

		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("thumbnail_mediano");

		// transformations
		section = section.toUpperCase();
		// If parsing fails, the exception is swallowed and the subtitle keeps the value from
		// date_to_human.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss",
				Locale.getDefault());
		try {
			Date date = df.parse(subtitle);
			SimpleDateFormat post = new SimpleDateFormat(
					"dd 'de' MMMM 'de' yyyy");
			subtitle = post.format(date);
		} catch (Exception e) {

		}

		// inflate parent
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label

		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label

		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());

		// Without a match, the title is shown plain and unhighlighted.
		if (startat != -1) {
			Spannable wordtoSpan = new SpannableString(title);
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.RED), startat,
					startat + text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvTitle.setText(wordtoSpan);
		} else
			tvTitle.setText(title);

		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Search results open the video page with the item's full bundle.
				Intent myIntent = new Intent(getBaseContext(), OmNewsPage.class);
				myIntent.putExtra("video", vo.getBundle());
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Full-width header for a home block: an icon resource and a title.
	 */
	public void inflateLabelItem(ViewGroup v, String title, int imageres) {
		View cv = LayoutInflater.from(this).inflate(R.layout.labelitem, v, true);
		int w = cdm.dWidth;
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, FlowLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());
		iv.setImageResource(imageres);
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		tvTitle.setText(title);
	}

	/**
	 * Small video card, using the same halved-height sizing as search results. A tap opens
	 * OmNewsPage with the item's bundle under "video".
	 */
	public void inflateVideoItem(ViewGroup v, final VideoObject vo) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(R.layout.viditem, v, true);

		int div = this.getResources().getInteger(R.integer.first_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.first_portrait);

		int w = cdm.dWidth / div;
		int h = (int) (w / 2 * aspect);
		String section = vo.getP("categoria_nombre");
		String title = vo.getP("titulo");
		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("thumbnail_mediano");

		// transformations
		section = section.toUpperCase();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss", Locale.getDefault());
		try {
			Date date = df.parse(subtitle);
			SimpleDateFormat post = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy");
			subtitle = post.format(date);
		} catch (Exception e) {
		}

		// inflate parent
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label
		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		tvTitle.setText(title);
		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsPage.class);
				myIntent.putExtra("video", vo.getBundle());
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Small news card. For blogs and the opinion filters, the author replaces the category in the
	 * section label. A tap opens OmNewsText with the bundle and the item's url.
	 */
	public void inflateNewsItem(ViewGroup v, final VideoObject vo) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(R.layout.newsitem, v, true);

		int div = this.getResources().getInteger(R.integer.first_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.first_portrait);

		int w = cdm.dWidth / div;
		int h = (int) (w / 2 * aspect);
		String section = vo.getP("categoria");
		String title = vo.getP("titulo");
		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("thumbnail");

		// transformations

		if (filter.equalsIgnoreCase("blogs") || filter.equalsIgnoreCase("opinion_articulos"))
			section = vo.getP("autor");
		if (filter.equalsIgnoreCase("opinion_entrevistas"))
			section = vo.getP("autor");

		section = section.toUpperCase();
		// rss dates are parsed with a short day.month.year pattern; on failure, the date_to_human
		// text stays.
		SimpleDateFormat df = new SimpleDateFormat("dd.mm.yy", Locale.getDefault());
		try {
			Date date = df.parse(subtitle);
			SimpleDateFormat post = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy");
			subtitle = post.format(date);
		} catch (Exception e) {

		}

		// inflate parent
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label
		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		tvTitle.setText(title);
		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsText.class);
				myIntent.putExtra("newsItem", vo.getBundle());
				myIntent.putExtra("url", vo.getP("url"));
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Text-column entry with no fixed size; the column's LinearLayout sets the width. The
	 * description is rendered as HTML.
	 */
	public void inflateTextualNewsItem(ViewGroup v, int w, final VideoObject vo) {
		View cv = LayoutInflater.from(this).inflate(R.layout.textualitem, v, true);

		String section = vo.getP("autor");
		String title = vo.getP("titulo");
		String subtitle = vo.getP("descripcion");
		String image = vo.getP("thumbnail");

		// Author values containing a slash, a dash or a source marker are cleared instead of being
		// shown as a byline.
		if (section.contains("/") || section.contains("drabeRel") || section.contains("-"))
			section = "";

		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// Interview columns show no author label at all.
		if (filter.equalsIgnoreCase("opinion_entrevistas"))
			section = "";
		// inflate section label
		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		tvTitle.setText(title);
		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(Html.fromHtml(subtitle));

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsText.class);
				myIntent.putExtra("newsItem", vo.getBundle());
				myIntent.putExtra("url", vo.getP("url"));
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Lead news card, sized from the first_portrait or first_landscape resource and aspect2. The
	 * title gets a black background span so it stays readable over the image.
	 */
	public void inflateFirstNewsItem(ViewGroup v, final VideoObject vo) {
		// app logic
		int layout = R.layout.txtmainitem;
		int div = this.getResources().getInteger(R.integer.first_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.first_landscape);

		int w = cdm.dWidth / div;
		int h = (int) (w * aspect2);
		String section = vo.getP("categoria");
		String title = vo.getP("titulo");
		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("imagen");

		// transformations:
		if (filter.equalsIgnoreCase("blogs") || filter.equalsIgnoreCase("opinion_articulos"))
			section = vo.getP("autor");
		if (filter.equalsIgnoreCase("opinion_entrevistas"))
			section = vo.getP("autor");

		section = section.toUpperCase();

		// inflate parent:
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(layout, v, true);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label
		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		Spannable wordtoSpan = new SpannableString(title);
		wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(wordtoSpan);
		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsText.class);
				myIntent.putExtra("newsItem", vo.getBundle());
				myIntent.putExtra("url", vo.getP("url"));
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Lead video card for a LinearLayout parent. The width is the screen over 1.5, or over 2.0 in
	 * landscape: 1080 px gives 720 by (int)(720 * 0.685) = 493.
	 */
	public void inflateLinearFirstItem(ViewGroup v, final VideoObject vo) {

		int layout = R.layout.vidmainitemsm;
		float div = 1.5f;
		if (cdm.dWidth > cdm.dHeight)
			div = 2.0f;

		// generate height, width
		int w = (int) (cdm.dWidth / div);
		int h = (int) (w * aspect);

		// app logic
		String title = vo.getP("titulo");
		String section = vo.getP("categoria_nombre");
		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("thumbnail_mediano");

		// The trailing space extends the black background span one character past the title's last
		// word.
		title = title + " ";
		section = section.toUpperCase();

		// inflate parent:
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(layout, v, true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label

		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label

		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		Spannable wordtoSpan = new SpannableString(title);
		wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(wordtoSpan);
		// inflate subtitle label

		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsPage.class);
				myIntent.putExtra("video", vo.getBundle());
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Lead video card for the grid. Unlike the small cards, its height is w * aspect without
	 * halving, and it opens OmNewsPage with the "video" bundle.
	 */
	public void inflateFirstVideoItem(ViewGroup v, final VideoObject vo) {

		// app logic
		int layout = R.layout.vidmainitem;
		int div = this.getResources().getInteger(R.integer.first_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.first_landscape);

		int w = cdm.dWidth / div;
		int h = (int) (w * aspect);

		String title = vo.getP("titulo");
		String section = vo.getP("categoria_nombre");
		String subtitle = semantics.date_to_human(vo.getP("fecha"));
		String image = vo.getP("thumbnail_mediano");

		title = title + " ";
		section = section.toUpperCase();

		// inflate parent:
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(layout, v, true);

		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);

		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());

		// inflate section label

		TextView tvSection = (TextView) cv.findViewById(R.id.viSection);
		tvSection.setId(getNewId());
		tvSection.setText(section);
		// inflate title label

		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		Spannable wordtoSpan = new SpannableString(title);
		wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(wordtoSpan);
		// inflate subtitle label
		TextView tvDate = (TextView) cv.findViewById(R.id.viSubtitle);
		tvDate.setId(getNewId());
		tvDate.setText(subtitle);

		// add image AFTER its ok
		imageLoader.displayImage(image, iv);

		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(getBaseContext(), OmNewsPage.class);
				myIntent.putExtra("video", vo.getBundle());
				startActivity(myIntent);
			}
		});

	}

	/**
	 * Programme banner in the tab strip. The row width is twice the screen in portrait and one
	 * screen in landscape. The image is full width (half in landscape), 0.4 times as high: 720 px
	 * portrait gives a 1440 px row and a 720 by 288 px image.
	 */
	public void inflateMenuImageItem(ViewGroup v, final VideoObject vo) {

		int layout = R.layout.menuitem;
		int screen = 2;
		if (cdm.dLandscape == true)
			screen = 1;
		int w = cdm.dWidth * screen;
		int i = (int) (cdm.dWidth * 0.4F);
		int iw = (cdm.dWidth / (cdm.dLandscape ? 2 : 1));
		int ih = (int) (iw * 0.4F);
		// app logic

		// inflate parent:
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(layout, v, true);

		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.llMenuItem);
		llMain.setId(getNewId());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iw, ih);
		LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(iw, ih);
		llMain.setLayoutParams(params);
		final String name = vo.getP("nombre");
		final String descr = vo.getP("descripcion");
		final String slug = vo.getP("slug");
		String image = vo.getP("imagen_url");

		new AlertDialog.Builder(this).setTitle(name).setMessage(descr).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(R.drawable.ic_launcher);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		};

		TextView tvDescr = (TextView) cv.findViewById(R.id.tvDescr);
		tvDescr.setId(getNewId());
		tvDescr.setLayoutParams(tparams);
		tvDescr.setText(descr);
		// An empty description falls back to the programme name, so the text area is not left
		// blank.
		if (descr.length() < 1)
			tvDescr.setText(name);

		ImageView iv = (ImageView) cv.findViewById(R.id.imgItemIcon);
		iv.setId(getNewId());
		iv.setLayoutParams(iparams);
		iv.setOnClickListener(click);

		imageLoader.displayImage(image, iv);
		llMain.setOnClickListener(click);
	}

	/**
	 * Programme tile sized by the second_portrait or second_landscape resource. A tap filters the
	 * current section by the slug and uses the programme name as the header label.
	 */
	public void inflateMenuShowCaseItem(ViewGroup v, final VideoObject vo) {

		// parent:
		LayoutInflater inflater = LayoutInflater.from(this);
		View cv = inflater.inflate(R.layout.showcaseitem, v, true);

		int div = this.getResources().getInteger(R.integer.second_portrait);
		if (cdm.dWidth > cdm.dHeight)
			div = this.getResources().getInteger(R.integer.second_landscape);

		int w = cdm.dWidth / div;
		int h = (int) (w * 0.4F);

		final String title = vo.getP("nombre");
		final String description = vo.getP("descripcion");
		final String slug = vo.getP("slug");
		String image = vo.getP("imagen_url");

		// inflate parent:
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(w, h);
		RelativeLayout llMain = (RelativeLayout) cv.findViewById(R.id.viRoot);
		llMain.setId(getNewId());
		llMain.setLayoutParams(params);

		// inflate image
		ImageView iv = (ImageView) cv.findViewById(R.id.viImage);
		iv.setId(getNewId());
		// inflate title label
		TextView tvTitle = (TextView) cv.findViewById(R.id.viTitle);
		tvTitle.setId(getNewId());
		tvTitle.setText(title);
		// add image AFTER its ok
		imageLoader.displayImage(image, iv);
		// add listener
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				transformActivity(content, slug, title);
			}
		});

	}

	/**
	 * Text tab for a sub-section. A tap switches to that slug with its name as the header label.
	 */
	public void inflateMenuTextItem(ViewGroup v, final VideoObject vo) {
		View cv = LayoutInflater.from(this).inflate(R.layout.menutextitem, v, true);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.llMenuItem);
		llMain.setId(getNewId());

		final String name = vo.getP("nombre");
		final String slug = vo.getP("slug");

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity(content, slug, name);
			}
		};

		TextView tvTitle = (TextView) cv.findViewById(R.id.tvMenuItemText);
		tvTitle.setId(getNewId());
		tvTitle.setText(name);

		// White marks the item matching the current filter, and the tab strip scrolls to it.
		if (filter.equalsIgnoreCase(slug)) {
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.requestFocus();
			((HorizontalScrollView) findViewById(R.id.hsvTabMenu)).scrollTo(tvTitle.getLeft(), 0);
		}
		Log.d("TEXT MENU ITEM TITLE", "_______" + name);

		llMain.setOnClickListener(click);
	}

	/**
	 * Tab that clears the filter and label and returns to the whole current section; it is drawn
	 * in red to stand apart from the sub-section tabs.
	 */
	public void inflateBackMenuTextItem(ViewGroup v) {
		View cv = LayoutInflater.from(this).inflate(R.layout.menutextitem, v, true);
		LinearLayout llMain = (LinearLayout) cv.findViewById(R.id.llMenuItem);
		llMain.setId(getNewId());

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transformActivity(content, "", "");
			}
		};

		TextView tvTitle = (TextView) cv.findViewById(R.id.tvMenuItemText);
		tvTitle.setId(getNewId());
		tvTitle.setText(getString(R.string.back));
		tvTitle.setTextColor(Color.RED);

		llMain.setOnClickListener(click);
	}

	/**
	 * Receives each finished download. The execute calls pass "videos", "menu", "rss" or "search"
	 * second and a slug or query third, the same strings this method compares param and adparam
	 * against.
	 */
	@Override
	public void completed_api_callback(boolean status, String param, String adparam, VideoObject[] vov) {
		// The first callback after a refresh ends the pull-to-refresh spinner and clears the flag.
		if (isRefreshing == true) {
			isRefreshing = false;
			((PullToRefreshScrollView) findViewById(R.id.scrollView1)).onRefreshComplete();
		}

		if (param.equalsIgnoreCase("videos")) {
			this.vov = vov;
			if (showingHome)
				startHomeVideos(adparam);
			else
				startVideos();
		}
		// The message is set before rendering. startSearchVideos then hides it when results exist,
		// or replaces it with the no-results text.
		if (param.equalsIgnoreCase("search")) {
			showWait(getString(R.string.searching_for).replace("_TEXT_", adparam));
			this.vov = vov;
			startSearchVideos(adparam);
		}
		// Menu results feed the popup and tab strip without touching the grid.
		if (param.equalsIgnoreCase("menu")) {

			vov_menu = vov;

			startMenu();
		}
		// rss results go to the home strip, the text columns or the card grid, checked in that
		// order.
		if (param.equalsIgnoreCase("rss")) {
			Log.d("AT RSS PROCESS:::::", "inrss->");
			this.von = vov;
			if (showingHome)
				startHomeNews();
			else if (isTextualHome)
				startTextualHomeNews();
			else
				startNews();
		}
	}

	/**
	 * Any failed download shows one error message, and the overlay becomes tappable to reload.
	 */
	@Override
	public void failure_api_callback(String param, String error) {
		showError(getString(R.string.broken_download));
	}

	private void hideWait() {
		findViewById(R.id.llLoading).setVisibility(View.GONE);
	}

	/**
	 * Loading overlay with the default text; it also clears any error text left by showError.
	 */
	private void showWait() {
		findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBarWait).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvLoading)).setText(R.string.label_loading);
	}

	private void showWait(String text) {
		findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBarWait).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tvLoading)).setText(text);
	}

	/**
	 * The progress bar is made INVISIBLE rather than GONE, so the overlay keeps its layout.
	 * Tapping the overlay retries through reloadActivity.
	 */
	private void showError(String error) {
		findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.progressBarWait).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvLoading)).setText(error);
		findViewById(R.id.llLoading).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadActivity();
			}
		});
	}

	/**
	 * Starts at 0 for each activity instance; getNewId is its only writer.
	 */
	int elementCount;

	public int getNewId() {
		elementCount += 1;
		// Math.random() * Math.random() lies in [0, 1), so rint yields 0 or 1 and each call
		// advances elementCount by 1 or 2. Ids only grow within this activity instance, and the
		// first one is 1 or 2. For example 0.9 * 0.8 = 0.72 rounds to 1, giving a step of 2.
		elementCount += Math.rint(Math.random() * Math.random());
		return elementCount;
	}

	/**
	 * Closes this activity on request from outside.
	 */
	public void selfClose() {
		finish();
	}

}
