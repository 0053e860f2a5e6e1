/*
 * Stand-in: Java 17 no longer has sun.audio. This small replacement holds the bytes of a sound
 * file, as the sound primitives of yoyo.Primitives use it.
 */
package sun.audio;

public class AudioData {
	byte[] buffer;

	public AudioData(byte[] buffer) {
		this.buffer = buffer;
	}
}
