/*
 * Checks that ticks and playlist order survive a pause and relaunch. When files vanish or appear
 * between runs, the saved rows keep their order at the front and the new files follow unticked.
 * The single-song list is checked to show the same merged rows.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The lists are saved on pause and come back, or are merged when the files changed. */
public class RememberTest extends MusicPlayerTestBase {

	/**
	 * Reads the `CheckBox` in column 0 of each row on the checkbox screen currently shown.
	 */
	private List<Boolean> ticks() {
		List<Boolean> ticks = new ArrayList<>();
		for (int row = 0; row < rows().size(); row++) {
			ticks.add(((CheckBox) cell(row, 0)).isChecked());
		}
		return ticks;
	}

	@Test
	public void sameFilesBringBackTheTicksAndThePlaylistOrder() throws Exception {
		songs("a.mp3", "b.mp3", "c.mp3");
		launch();
		List<String> all = playlist(1, 2);
		choose("再生順を設定する");
		// ▼ on row 0 swaps it with row 1, giving `all[2]` then `all[1]`.
		cell(0, 1).performClick();
		choose("設定完了");

		// `restart` pauses first, which is when the lists are saved.
		restart();
		choose("再生順を設定する");
		assertEquals(Arrays.asList(all.get(2), all.get(1)), rows());
		choose("設定完了");
		choose("再生候補リストを開く");
		assertEquals(all, rows());
		assertEquals(Arrays.asList(false, true, true), ticks());
	}

	@Test
	public void changedFilesAreMergedAndTheSingleSongListFollows() throws Exception {
		songs("k.mp3", "m.mp3", "x.mp3", "d.mp3");
		launch();
		List<String> saved = playlist(0);
		// d.mp3 is deleted before the next launch, so the expected front rows drop it.
		saved.remove("d.mp3");
		controller.pause().stop().destroy();
		new File(music.getRoot(), "d.mp3").delete();
		songs("a.mp3", "e.mp3", "z.mp3", "q.mp3");

		launch();
		choose("再生候補リストを開く");
		List<String> merged = rows();
		// The three surviving files keep their saved order at the front of the list.
		assertEquals(saved, merged.subList(0, 3));
		// The four new files only need to follow; their order among themselves is not checked.
		assertEquals(new HashSet<>(Arrays.asList("a.mp3", "e.mp3", "z.mp3", "q.mp3")), new HashSet<>(merged.subList(3, 7)));
		List<Boolean> ticks = ticks();
		// The first merged row comes back ticked, and every added row comes back unticked.
		assertEquals(Arrays.asList(true, false, false, false, false, false, false), ticks);

		choose("設定完了");
		touch(TITLE);
		// The single-song list shows the same rows, in the same order, as the merged checkbox
		// list.
		assertEquals(merged, rows());
		tapRow("z.mp3");
		touch(PLAY);
		assertEquals("z.mp3", playing());
	}
}
