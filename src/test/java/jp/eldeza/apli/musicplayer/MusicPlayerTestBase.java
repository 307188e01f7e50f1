package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the phone's part for the tests: external storage is a temporary music folder, the storage
 * permission is granted, each music file plays for one second, and the app is driven
 * through its menu, its list rows and touches on MainView at the areas MainThread measures on
 * Robolectric's 320x470 screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicPlayerTestBase {
	static final float[] TITLE = {160, 45}, PLAY = {100, 200}, LOOP = {220, 200}, STOP = {160, 310},
			NEXT = {270, 310}, PREVIOUS = {50, 310}, IN_ORDER = {55, 400}, SHUFFLED = {160, 400},
			RANDOM = {265, 400};

	@Rule public TemporaryFolder music = new TemporaryFolder();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private MediaPlayer lastPlayer;
	private final Map<DataSource, String> songs = new HashMap<>();

	@Before
	public void setUpHost() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageDirectory(music.getRoot().toPath());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
	}

	@After
	public void closeApp() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Makes music files (or any files) under the music folder, each one second long. */
	protected void songs(String... paths) throws IOException {
		for (String path : paths) {
			File file = new File(music.getRoot(), path);
			file.getParentFile().mkdirs();
			file.createNewFile();
			DataSource source = DataSource.toDataSource(file.getPath());
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
			songs.put(source, file.getName());
		}
	}

	protected void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	protected void restart() {
		controller.pause().stop().destroy();
		launch();
	}

	private RoboMenu preparedMenu() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	protected List<String> menu() {
		RoboMenu menu = preparedMenu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	protected void choose(String title) {
		RoboMenu menu = preparedMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				activity.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError(title + " is not in the menu " + menu());
	}

	protected View screen() {
		return shadowOf(activity).getContentView();
	}

	protected void touch(float[] at) {
		View view = ((ViewGroup) screen()).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
	}

	/** The file names of the list shown, in its order. */
	protected List<String> rows() {
		ListView list = (ListView) screen();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			names.add(item instanceof File ? ((File) item).getName() : item.toString());
		}
		return names;
	}

	/** Views of row i of the checkbox or play-order list: a checkbox or ▲ and ▼, then the name. */
	protected View cell(int row, int column) {
		ListView list = (ListView) screen();
		TableLayout table = (TableLayout) list.getAdapter().getView(row, null, list);
		return ((TableRow) table.getChildAt(0)).getChildAt(column);
	}

	/** Ticks the given rows of the checkbox screen, finishes with 設定完了, and gives that screen's rows. */
	protected List<String> playlist(int... ticked) {
		choose("再生候補リストを開く");
		List<String> all = rows();
		for (int row : ticked) {
			cell(row, 0).performClick();
		}
		choose("設定完了");
		return all;
	}

	protected void tapRow(String name) {
		ListView list = (ListView) screen();
		int row = rows().indexOf(name);
		list.performItemClick(null, row, row);
	}

	protected String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The media player the app made last. */
	protected MediaPlayer player() {
		assertNotNull("no media player was made", lastPlayer);
		return lastPlayer;
	}

	protected String playing() {
		MediaPlayer player = player();
		return player.isPlaying() ? songs.get(shadowOf(player).getDataSource()) : null;
	}

	protected void playFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
