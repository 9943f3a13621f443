/*
 * Stands in for the phone's media player (JSR 135): plays a sound on a line of Java Sound's
 * default device, and keeps the states of JSR 135.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

final class SoundPlayer implements Player, VolumeControl, Runnable {

	private InputStream stream;
	private byte[] data;
	/* -- The decoded sound, read up to where playing goes on; null when it starts from the beginning -- */
	private AudioInputStream audio;
	private SourceDataLine line;
	private volatile Thread thread;
	private int level = 100;
	private volatile int state = UNREALIZED;

	SoundPlayer(InputStream stream) {
		this.stream = stream;
	}

	/* -- Reads the whole stream -- */
	public synchronized void realize() throws MediaException {
		// A closed player is ignored here, unlike JSR 135, which throws IllegalStateException.
		if (state != UNREALIZED)
			return;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			stream.close();
			data = out.toByteArray();
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = REALIZED;
	}

	/* -- Decodes the sound to 16-bit PCM from its beginning -- */
	private AudioInputStream decode() throws Exception {
		AudioInputStream coded = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
		AudioFormat format = coded.getFormat();
		return AudioSystem.getAudioInputStream(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
				format.getSampleRate(), 16, format.getChannels(), format.getChannels() * 2,
				format.getSampleRate(), false), coded);
	}

	/* -- Opens a line of the default device for the sound -- */
	public synchronized void prefetch() throws MediaException {
		realize();
		if (state != REALIZED)
			return;
		try {
			audio = decode();
			line = AudioSystem.getSourceDataLine(audio.getFormat());
			line.open(audio.getFormat());
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
		setLevel(level);
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state != PREFETCHED)
			return;
		try {
			if (audio == null)
				audio = decode();
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		state = STARTED;
		line.start();
		thread = new Thread(this);
		thread.start();
	}

	/* -- Plays on from where the sound stands; at its end the player goes back to PREFETCHED -- */
	public void run() {
		Thread me = Thread.currentThread();
		AudioInputStream in = audio;
		SourceDataLine out = line;
		byte[] buffer = new byte[4096];
		try {
			for (int n; thread == me && (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			out.drain();
		} catch (Exception e) {
		}
		synchronized (this) {
			if (thread == me) {
				thread = null;
				audio = null;
				state = PREFETCHED;
			}
		}
	}

	/* -- Keeps the place in the sound, so that start goes on from there -- */
	public synchronized void stop() {
		if (state != STARTED)
			return;
		thread = null;
		state = PREFETCHED;
		line.stop();
		line.flush();
	}

	/* -- Releases the line -- */
	public synchronized void deallocate() {
		stop();
		if (state != PREFETCHED)
			return;
		line.close();
		line = null;
		audio = null;
		state = REALIZED;
	}

	public synchronized void close() {
		deallocate();
		data = null;
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public Control getControl(String controlType) {
		// Only the short name gives the control here; JSR 135 also takes the full class name.
		return "VolumeControl".equals(controlType) ? this : null;
	}

	/* -- Sets the line's gain: 100 is full volume and 0 silence -- */
	public synchronized int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			float dB = (float) (20 * Math.log10(this.level / 100.0));
			gain.setValue(Math.max(gain.getMinimum(), dB));
		}
		return this.level;
	}
}
