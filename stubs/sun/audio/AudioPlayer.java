/*
 * Stand-in: Java 17 no longer has sun.audio. This small replacement plays an AudioDataStream
 * through javax.sound.sampled; where no line can be opened it throws, saying so.
 */
package sun.audio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioPlayer {
	public static final AudioPlayer player = new AudioPlayer();

	public void start(InputStream in) {
		// Any other InputStream fails this cast, unlike sun.audio, which accepted any stream.
		AudioDataStream s = (AudioDataStream)in;
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(s.data.buffer)));
			s.clip = clip;
			clip.start();
		} catch (Exception e) {
			throw new IllegalStateException("no audio line could be opened: " + e.getMessage());
		}
	}

	public void stop(InputStream in) {
		Clip clip = ((AudioDataStream)in).clip;
		if (clip != null) clip.close();
	}
}
