package jp.eldeza.apli.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The wedge sets the music volume, per-song volume follows its song, pause gives the system's back. */
public class VolumeTest extends MusicPlayerTestBase {

	private final AudioManager audio =
			(AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

	private int volume() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Touches the wedge at the given part of its 200-pixel width, and gives the volume that means. */
	private int setVolume(int part) {
		touch(new float[] {60 + part, 460});
		return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * part / 200;
	}

	@Test
	public void volumeIsSetPerSongAndRememberedAndPauseGivesTheSystemVolumeBack() throws Exception {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		songs("a.mp3", "b.mp3");
		launch();
		int global = setVolume(160);
		assertEquals(global, volume());

		choose("曲別音量設定ON");
		touch(TITLE);
		tapRow("a.mp3"); // no volume saved for it yet: the app's own is kept
		assertEquals(global, volume());
		int forA = setVolume(40);
		assertEquals(forA, volume());
		controller.pause();
		assertEquals(4, volume());

		controller.stop().destroy();
		launch();
		assertEquals(global, volume());
		touch(TITLE);
		tapRow("a.mp3");
		assertEquals(forA, volume());
		touch(TITLE);
		tapRow("b.mp3");
		assertEquals(global, volume());
	}

	@Test
	public void perSongVolumeStaysOnAfterTheFilesChanged() throws Exception {
		songs("a.mp3");
		launch();
		choose("曲別音量設定ON");
		controller.pause().stop().destroy();
		songs("b.mp3");
		launch();
		restart();
		assertTrue(menu().contains("曲別音量設定OFF"));
	}
}
