/*
 * Checks the launch: with the permission granted, the scan finds music files in nested folders
 * regardless of extension case, skips other files, and the screen is kept on. Without the
 * permission, the app requests it and finishes.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start finds the music files and keeps the screen on; without the permission it asks and ends. */
public class StartTest extends MusicPlayerTestBase {

	@Test
	public void findsMusicInFoldersWhateverTheCaseAndKeepsTheScreenOn() throws Exception {
		// notes.txt is not music and must be left out of the list.
		songs("a.mp3", "albums/B.WAV", "albums/live/c.3gp", "d.Ogg", "albums/e.mp4", "notes.txt");
		launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		choose("一曲再生リストを開く");
		List<String> found = rows();
		// Sorted because scan order is not asserted; natural String order puts the uppercase B.WAV
		// first.
		Collections.sort(found);
		assertEquals(Arrays.asList("B.WAV", "a.mp3", "c.3gp", "d.Ogg", "e.mp4"), found);
	}

	@Test
	public void withoutThePermissionAsksForItAndFinishes() {
		// This overrides the grant made in the base class's `@Before`.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Only `create()` runs, and `controller` stays null, so `closeApp` skips teardown.
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertTrue(activity.isFinishing());
	}
}
