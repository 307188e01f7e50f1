/*
 * Plays a three-song playlist in each mode and moves through it with NEXT, PREVIOUS, STOP and
 * LOOP. Time advances through `playFor`, and each song lasts 1000 ms.
 */
package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The playlist plays in order, shuffled once or by random pick, moved by next, previous and stop. */
public class PlaylistPlayTest extends MusicPlayerTestBase {

	@Test
	public void inOrderPlayMovesOnStopsAtTheEndAndWrapsWhenLooping() throws Exception {
		songs("a.mp3", "b.mp3", "c.mp3");
		launch();
		List<String> list = playlist(0, 1, 2);
		touch(IN_ORDER);
		touch(PLAY);
		assertEquals(list.get(0), playing());
		// The play mode is refused while playing, and only a toast shows.
		touch(SHUFFLED);
		assertEquals("再生中は変更できません", toast());

		playFor(1000);
		assertEquals(list.get(1), playing());
		touch(NEXT);
		assertEquals(list.get(2), playing());
		touch(PREVIOUS);
		assertEquals(list.get(1), playing());
		// 2000 ms plays out the second and third songs, and the run stops at the end.
		playFor(2000);
		assertNull(playing());
		assertEquals("再生が完了しました", toast());

		// NEXT while stopped starts nothing; only the following PLAY does.
		touch(NEXT);
		touch(PLAY);
		assertEquals(list.get(1), playing());
		touch(STOP);
		// After STOP, touching LOOP itself starts play from the first song.
		touch(LOOP);
		assertEquals(list.get(0), playing());
		// With loop on, PREVIOUS from the first song wraps to the last.
		touch(PREVIOUS);
		assertEquals(list.get(2), playing());
		playFor(1000);
		assertEquals(list.get(0), playing());
	}

	@Test
	public void shuffledOnceAndRandomPickStayInsideThePlaylist() throws Exception {
		songs("a.mp3", "b.mp3", "c.mp3", "d.mp3");
		launch();
		// The fourth file stays unticked, so it must never play.
		List<String> all = playlist(0, 1, 2);
		Set<String> list = new HashSet<>(all.subList(0, 3));

		touch(SHUFFLED);
		touch(PLAY);
		Set<String> played = new HashSet<>();
		// Three 1000 ms steps visit each ticked song, so the set comparison proves each of them
		// played.
		for (int i = 0; i < 3; i++) {
			played.add(playing());
			playFor(1000);
		}
		assertEquals(list, played);
		assertNull(playing());
		assertEquals("再生が完了しました", toast());

		touch(RANDOM);
		touch(PLAY);
		// Here PLAY starts nothing, and LOOP is what starts random play.
		assertNull(playing());
		touch(LOOP);
		for (int i = 0; i < 5; i++) {
			assertTrue(list.contains(playing()));
			playFor(1000);
		}
	}
}
