/*
 * Stand-in: Java 17 no longer has sun.audio. This small replacement is a stream over the bytes of
 * an AudioData, and keeps the clip that plays it.
 */
package sun.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.Clip;

public class AudioDataStream extends ByteArrayInputStream {
	AudioData data;
	Clip clip;

	public AudioDataStream(AudioData data) {
		super(data.buffer);
		this.data = data;
	}
}
