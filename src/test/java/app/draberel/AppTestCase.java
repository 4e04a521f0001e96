/*
 * Base for the app's Robolectric tests: NewsServer is started and the application fetched before
 * each test, and Start.settle is called after it. The helpers that open screens or click call
 * Start.settle after acting, before the caller asserts.
 */
package app.draberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test under Robolectric with the news server stand-in behind the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;

	@Before
	public void startServer() throws Exception {
		NewsServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void settleLeftovers() throws Exception {
		Start.settle();
	}

	/** Points the HTTP proxy at a closed port, so that every download fails. */
	protected static void cutNetwork() throws Exception {
		// Port 0 asks the system for a free port; closing the socket as the try block ends leaves
		// nothing listening there.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		return controller(type, intent).get();
	}

	protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent)
			throws Exception {
		// setup() takes the activity through create, start and resume, and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Start.settle();
		return controller;
	}

	protected static void click(View view) throws Exception {
		view.performClick();
		Start.settle();
	}

	protected static void click(Activity activity, int id) throws Exception {
		click(activity.findViewById(id));
	}

	protected static Intent nextStarted(Activity activity) {
		// Pops the next started intent, so each call returns a later one, or null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
