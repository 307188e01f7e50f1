package jp.eldeza.apli.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the phone's part for one run of the app under Robolectric. It grants the storage
 * permission, points external storage at -Dmusic.dir, launches MainActivity, opens the single-song
 * list from the menu and prints its rows, then pauses, stops and destroys the activity.
 * Run with: mvn -q test -Dtest=MusicPlayerStart -Dmusic.dir=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("music.dir", ".")));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = controller.create().start().resume().get();
		shadowOf(activity).clickMenuItem(5); // 一曲再生リストを開く
		ListAdapter rows = ((ListView) shadowOf(activity).getContentView()).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(rows.getItem(i));
		}
		controller.pause().stop().destroy();
	}
}
