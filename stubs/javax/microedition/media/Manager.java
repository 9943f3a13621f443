/*
 * Stands in for the phone's media player (JSR 135): MicroEmulator's players do not keep their
 * state. Only the member that Dog calls.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager {

	/**
	 * The stream is read when the player is realized. Java Sound, with mp3spi for audio/mpeg,
	 * decodes it.
	 */
	public static Player createPlayer(InputStream stream, String type) {
		// The type is ignored, unlike JSR 135, which rejects types it cannot play.
		return new SoundPlayer(stream);
	}
}
