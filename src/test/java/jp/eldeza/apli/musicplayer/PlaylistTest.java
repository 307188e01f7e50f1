/*
 * Builds the playlist from ticked rows of the checkbox screen and reorders it with the ▲ and ▼
 * cells. Each test checks which song PLAY then loads.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The playlist is made from the ticked files, and its order is set with ▲ and ▼. */
public class PlaylistTest extends MusicPlayerTestBase {

	@Test
	public void tickedFilesMakeThePlaylistInListOrderAndTheFirstIsLoaded() throws Exception {
		songs("a.mp3", "b.mp3", "c.mp3");
		launch();
		// Rows are ticked 2 then 0, but the playlist follows the list order, so `all[0]` comes
		// first.
		List<String> all = playlist(2, 0);
		touch(PLAY);
		assertEquals(all.get(0), playing());
		touch(STOP);
		choose("再生順を設定する");
		assertEquals(Arrays.asList(all.get(0), all.get(2)), rows());
	}

	@Test
	public void withNothingTickedThereIsNoPlaylistToOrder() throws Exception {
		songs("a.mp3");
		launch();
		// No rows are ticked, so no playlist is made.
		playlist();
		choose("再生順を設定する");
		assertEquals("再生候補リストが設定されていません", toast());
	}

	@Test
	public void arrowsSwapARowWithItsNeighbourAndTheNewFirstIsLoaded() throws Exception {
		songs("a.mp3", "b.mp3", "c.mp3");
		launch();
		choose("再生候補リストを開く");
		for (int row = 0; row < 3; row++) {
			cell(row, 0).performClick();
		}
		choose("再生順を設定する");
		List<String> order = rows();
		// ▲ on the top row has no neighbour above, so the order stays as it was.
		cell(0, 0).performClick(); // ▲ on the first row
		assertEquals(order, rows());
		cell(0, 1).performClick(); // ▼
		assertEquals(Arrays.asList(order.get(1), order.get(0), order.get(2)), rows());
		// ▲ on row 2 swaps it with row 1.
		cell(2, 0).performClick(); // ▲
		assertEquals(Arrays.asList(order.get(1), order.get(2), order.get(0)), rows());

		choose("設定完了");
		touch(PLAY);
		// PLAY loads the new first row, `order[1]`.
		assertEquals(order.get(1), playing());
	}
}
