/*
 * Picks one song from the single-song list and drives it through PLAY, STOP, the seek bar and
 * LOOP. Each file lasts 1000 ms, so positions can be checked exactly.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** One song picked from the single-song list plays, pauses, stops, seeks and loops. */
public class OneSongTest extends MusicPlayerTestBase {

	@Test
	public void pickedSongPlaysPausesStopsSeeksAndLoops() throws Exception {
		songs("one.mp3", "two.mp3");
		launch();
		touch(PLAY);
		assertEquals("再生する曲を設定してください", toast());

		touch(TITLE);
		tapRow("one.mp3");
		touch(PLAY);
		assertEquals("one.mp3", playing());
		touch(PLAY);
		assertEquals(State.PAUSED, shadowOf(player()).getState());
		touch(STOP);
		assertEquals(State.END, shadowOf(player()).getState());

		// The bar starts at x = 51 and is 218 pixels wide, so its middle seeks to 500 of the 1000
		// ms.
		touch(new float[] {51 + 109, 110}); // half of the 218-pixel bar
		touch(PLAY);
		playFor(100);
		// 500 ms seek plus 100 ms played gives 600.
		assertEquals(600, player().getCurrentPosition());
		// Another 400 ms reaches 1000, the end of the song.
		playFor(400);
		assertNull(playing());
		assertEquals("再生が完了しました", toast());

		touch(LOOP);
		playFor(1000);
		assertEquals("one.mp3", playing());
	}
}
