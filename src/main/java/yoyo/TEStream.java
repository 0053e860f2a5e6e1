/*
 * An output stream that buffers characters and, on flush, inserts them into a TextArea at the
 * caret. Both write methods turn '\r' into a newline and keep '\n' only when the platform line
 * separator starts with '\n'. With a "\r\n" separator, each line break therefore yields a single
 * newline.
 */
package yoyo;

import java.awt.TextArea;
import java.io.OutputStream;

public class TEStream extends OutputStream {
	public TextArea te;
	StringBuffer buffer = new StringBuffer();
	char linesep;
	
	public void write(int c) {
		if (c == '\r') buffer.append('\n');
		else if (c == '\n') {
			if (linesep != '\n') return;
			else buffer.append('\n');
		}
		else buffer.append((char)c);
	}
	
	public void write(char[] cbuf, int off, int len) {
		// Reserves room ahead of time so the loop rarely regrows the buffer.
		buffer.ensureCapacity(cbuf.length + buffer.length());
		for (int i = 0; i < len; i++) {
			char c = cbuf[i+off];
			if (c == '\r') buffer.append('\n');
			else if (c == '\n') {
				if (linesep == '\n') buffer.append('\n');
			}
			else buffer.append(c);
		}
	}
	
	public void flush() {
		// Inserts at the caret, moves the caret past the new text and empties the buffer.
		int pos = te.getCaretPosition();
		te.insert(buffer.toString(), pos);
		te.setCaretPosition(pos + buffer.length());
		buffer.setLength(0);
	}

	
	public TEStream(TextArea T) {te = T; 
		linesep = System.getProperty("line.separator").charAt(0);}
	public TEStream() {
		linesep = System.getProperty("line.separator").charAt(0);
	}
}
