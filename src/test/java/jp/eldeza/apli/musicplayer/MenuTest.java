/*
 * Exercises the options menu through the base class's helpers. Power saving changes the window's
 * brightness override, the two web-page items load pages into the webview, and quitting finishes
 * the activity. One test also checks that the menu, rebuilt by `menu()`, shrinks to the
 * power-saving item while a song plays.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;

/** Power saving, the two web pages and quitting. */
public class MenuTest extends MusicPlayerTestBase {

	@Test
	public void powerSavingDimsTheScreenAndIsTheOnlyItemWhilePlaying() throws Exception {
		songs("a.mp3");
		launch();
		choose("節電モードON");
		// The delta of 0 makes this an exact match on the 0.1 override.
		assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0);
		choose("節電モードOFF");
		// `BRIGHTNESS_OVERRIDE_NONE` hands brightness back to the system setting.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);

		touch(TITLE);
		tapRow("a.mp3");
		touch(PLAY);
		// The OFF choice above turned the item back to its ON title.
		assertEquals(Arrays.asList("節電モードON"), menu());
	}

	@Test
	public void privacyPolicyAndHomePageOpenInTheWebView() {
		launch();
		choose("プライバシーポリシー");
		WebView page = activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/android_appli/ex/privacy_policy.html", shadowOf(page).getLastLoadedUrl());

		choose("ExampleSoft Home Page");
		// Fetched again so the check reads whichever webview the layout holds after the second
		// choice.
		page = activity.findViewById(R.id.webview);
		assertEquals("https://apps.example/home/", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void quitClosesTheApp() {
		launch();
		choose("終了");
		// `isFinishing` only shows that `finish()` was called; `closeApp` still tears the activity
		// down.
		assertTrue(activity.isFinishing());
	}
}
