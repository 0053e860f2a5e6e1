/*
 * Tests the YoYo interpreter's primitives, reader and runtime against the text they print. setUp
 * gives each test a fresh UberContext and a Context that writes to a StringWriter. run reads each
 * line with Reader.read and evaluates it with YoYo.evalList, printing a LogoError's message as
 * ordinary output; it then drains and returns the buffer. Other tests open the listener window
 * through YoYo.main, answer applet parameters through a proxy stub, stop a looping thread by
 * logging its user out, and load a sound file.
 */
package yoyo;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;

/**
 * Each job of the language, run as the listener runs a line: read, then evaluated in a Context.
 */
public class YoYoTest {
	StringWriter sw;
	UberContext ub;
	Context c;

	@Before
	public void setUp() {
		sw = new StringWriter();
		ub = new UberContext(null);
		// Only the output writer and the UberContext are given; the other arguments stay null.
		c = new Context(null, null, new PrintWriter(sw, true), null, ub);
	}

	/** Runs each line as the listener does, an error printing its message; answers the output. */
	String run(String... lines) {
		for (String line : lines) {
			try {
				YoYo.evalList(Reader.read(line), c);
			} catch (LogoError e) {
				// Error messages are printed like results, so expected strings hold them in order
				// among the outputs.
				c.out.println(e.getMessage());
			}
			// Cleared after every line, so a value a line leaves here is not seen by the next.
			c.ufunreturn = null;
		}
		c.out.flush();
		// Line separators become \n so the expected strings hold on any platform.
		String s = sw.toString().replace(System.lineSeparator(), "\n");
		// Emptying the buffer makes each call answer only for its own lines.
		sw.getBuffer().setLength(0);
		return s;
	}

	@Test
	public void arithmeticAndLogic() {
		// * binds tighter than + (1 + 2 * 3 is 7), and - groups left to right (10 - 2 - 3 is 5).
		assertEquals("7\n5\n9\n-2\n", run("print 1 + 2 * 3", "print 10 - 2 - 3", "print (1 + 2) * 3", "print 1 - 3"));
		assertEquals("true\nfalse\ntrue\n", run("print 1 < 2 and 2 < 3 or 1 = 2", "print not 1 = 1", "print 3 = 3.0"));
		// sin takes degrees: sin 30 is 0.5, times 100 is 50, rounded is 50, over 100 is 0.5. 5
		// bitand 3 is 1 and 5 bitor 2 is 7.
		assertEquals("0.5\n1\n7\n", run("print (round (sin 30) * 100) / 100", "print 5 bitand 3", "print 5 bitor 2"));
		assertEquals("true\nfalse\n42\n2.5 is not a number\n", run("print number? 3", "print number? \"3\"",
			"print string-to-number \"42\"", "print 2.5 bitand \"2.5\""));
		assertEquals("true\n", run("print (random 6) < 6"));
		// rem takes the dividend's sign (-7 rem 2 is -1); mod takes the divisor's (-7 mod 2 is 1,
		// -7 mod -3 is -1).
		assertEquals("2\n-1\n1\n-1\n-3\n", run("print rem 17 5", "print rem -7 2", "print -7 mod 2", "print -7 mod -3", "print minus 3"));
	}

	@Test
	public void listsAndStrings() {
		// to-list evaluates its items, so [1 + 1 3] gives [2 3]; item counts from 1.
		assertEquals("[1 2 3]\n[2 3]\nb\n3\n[2 3]\n", run("print sentence [1 2] [3]", "print to-list [1 + 1 3]",
			"print item 2 [a b c]", "print length \"abc\"", "print bf [1 2 3]"));
		assertEquals("a\nb\n[c b a]\n", run("dolist [i [a b]] [print :i]", "print reverse [a b c]"));
		assertEquals("can't take the first of an empty list\n", run("print first []"));
	}

	@Test
	public void control() {
		// type prints with no newline; print "" ends the line.
		assertEquals("aaa\n", run("repeat 3 [type \"a\"]", "print \"\""));
		assertEquals("big\n3\ntwo\n", run("set x 5", "print ifelse :x > 3 [\"big\"] [\"small\"]",
			"set y 0 while [:y < 3] [set y :y + 1] print :y", "print case 2 [1 [\"one\"] 2 [\"two\"]]"));
		// dotimes counts i from 1 to 3; loop raises y from 3 until it passes 10, ending at 11.
		assertEquals("1\n2\n3\n11\n", run("dotimes [i 3] [print :i]", "loop [set y :y + 1 if :y > 10 [stop]]", "print :y"));
		assertEquals("3\n", run("print run [1 + 2]"));
	}

	@Test
	public void errors() {
		assertEquals("not enough inputs to sum\ni don't know how to foo\n", run("print sum 1", "print foo"));
		// Inside carefully, error gives the thrown value and error-type gives its tag.
		assertEquals("42\nmy-error\n", run("carefully [throw \"my-error\" 42] [print error print error-type]"));
		assertEquals("oops\nsystem-error\n", run("carefully [error-out] [print error print error-type]".replace("error-out",
			"throw \"system-error\" \"oops\"")));
		// always runs its second list even though the first failed, and then the error is
		// reported.
		assertEquals("after\ncan't take the first of an empty list\n", run("always [print first []] [print \"after\"]"));
	}

	@Test
	public void variables() {
		assertEquals("5\ntrue\nfalse\n", run("set x 5", "print :x", "print bound? \"x\"", "unset x print bound? \"x\""));
		assertEquals("1\nnumber\n", run("let [[a 1]] print :a", "print type-of 3"));
		// With no applet set, get-parameter answers false.
		assertEquals("false\n", run("print get-parameter \"x\""));
		Applet applet = new Applet();
		// The stub answers "fast" for speed and null for any other name, and null shows as false.
		applet.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
			new Class<?>[] {AppletStub.class}, (proxy, method, args) -> "speed".equals(args[0]) ? "fast" : null));
		YoYo.applet = applet;
		try {
			assertEquals("fast\nfalse\n", run("print get-parameter \"speed\"", "print get-parameter \"colour\""));
		} finally {
			// YoYo.applet is static, so it is reset for the tests that follow.
			YoYo.applet = null;
		}
	}

	@Test
	public void objects() {
		// o.x reads a field and set o.y makes one; fields list in the order they were made, ask
		// lets code name them bare, and to-object rebuilds an object from name and value pairs.
		assertEquals("5\n[x y]\n12\n7\n", run("set o new-object", "set-field :o \"x\" 5", "print o.x",
			"set o.y 7 print get-fields :o", "ask :o [print x + y]",
			"set p to-object get-fields-and-values :o print p.y"));
		assertEquals("true\n", run("print object? copy-object :o"));
	}

	@Test
	public void procedures() throws Exception {
		File f = File.createTempFile("defs", ".yoyo");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// Three procedures: square, a recursive fact, and sum-list, which adds through a let-bound
		// total.
		w.write("to square :x\n output :x * :x\nend\nto fact :n\n if :n < 2 [output 1]\n"
			+ " output :n * fact :n - 1\nend\nto sum-list :l\n let [[s 0]]\n dolist [k :l] [set s :s + :k]\n output :s\nend\n");
		w.close();
		// load takes a URL, and each definition reports its name as it is read.
		assertEquals("square defined\nfact defined\nsum-list defined\n", run("load \"" + f.toURI() + "\""));
		assertEquals("25\n120\n6\n5\n", run("print square 5", "print fact 5", "print sum-list [1 2 3]",
			"set f lambda [a b] [output :a + :b] print f 2 3"));
		// trace prints the call and the output; the first line beginning with Tracing is dropped,
		// so its exact wording is not checked.
		assertEquals("square 3\nsquare outputs 9\n9\n", run("trace \"square\"", "print square 3").replaceFirst("Tracing.*\n", ""));
		assertEquals("9\n", run("untrace-all print square 3"));
	}

	@Test
	public void threadsAndUsers() throws Exception {
		// launch runs its list on another thread; wait 0.3 gives it time to set r.
		run("set t launch [set r 42]", "wait 0.3");
		assertEquals("42\ntrue\n", run("print :r", "print object? :t"));
		Context main = new Context(null, null, c.out, null, ub);
		Thread thread = new Thread(main);
		thread.start();
		// runList hands an endless loop to the context's own thread; logging the user out must end
		// that thread within two seconds and remove the UberContext.
		main.runList(Reader.read("loop [set n 1]"));
		UberContext.logoutUser(ub.id);
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertNull(UberContext.getUberContext(ub.id));
	}

	@Test
	public void dloadAndStringParser() {
		assertEquals("Missing or Invalid Yoyo Class File: no.Such\n", run("dload \"no.Such\""));
		// print is unset and then brought back by loading the primitive class, which also supplies
		// read-line and balanced?.
		run("unset print", "dload \"yoyo.Primitives\"");
		// read-line gives each line of the set string in turn; after two reads get-line-number is
		// 2 and a third read gives false. balanced? fails on (a[b)] because brackets cross.
		assertEquals("a b\nc\n2\nfalse\ntrue\nfalse\n", run("set-line-string \"a b\nc\" print read-line",
			"print read-line print get-line-number print read-line",
			"print balanced? \"(a[b])\" \"([\" \")]\"", "print balanced? \"(a[b)]\" \"([\" \")]\""));
	}

	@Test
	public void restOfPrimitives() {
		// to-string evaluates and joins items, so 2 + 3 becomes 5.
		assertEquals("1a5\n65\nB\ntrue\n[1 2]\n", run("print to-string [1 \"a\" 2 + 3]", "print ascii-to-integer \"A\"",
			"print integer-to-ascii 66", "print ilist? list-to-ilist [1 2]", "print ilist-to-list list-to-ilist [1 2]"));
		assertEquals("true\nfalse\n3\n", run("print boolean? true", "print symbol? 3", "print unquote \"3 4\""));
	}

	@Test
	public void readerRules() {
		// Integers and decimals read as Integer and Double. [ ] gives an array whose ( ) part is
		// an Ilist, and x.y is a CompoundSymbol. The comment runs to the end of the line and is
		// dropped. :z reads as the symbol : and then Z, upper-cased, seven items in all.
		Object[] l = Reader.read("1 2.5 \"s t\" [a (b)] x.y ; comment\n :z");
		assertEquals(Integer.valueOf(1), l[0]);
		assertEquals(Double.valueOf(2.5), l[1]);
		assertEquals("s t", l[2]);
		assertTrue(((Object[])l[3])[1] instanceof Ilist);
		assertTrue(l[4] instanceof CompoundSymbol);
		assertSame(Symbol.lookup(":"), l[5]);
		assertSame(Symbol.lookup("Z"), l[6]);
		assertEquals(7, l.length);
	}

	@Test
	public void mendedSlips() {
		// lput and fput on strings add a character; position counts from 1, so "l" in "hello" is
		// at 3.
		assertEquals("abx\nxab\n3\nl\n", run("print lput \"x\" \"ab\"", "print fput \"x\" \"ab\"",
			"print position \"l\" \"hello\"", "print item position \"l\" \"hello\" \"hello\""));
		// atan takes y then x and answers degrees: atan -1 -1 is -135 and atan 1 0 is 90.
		assertEquals("-135\n45\n90\n", run("print atan -1 -1", "print atan 1 1", "print atan 1 0"));
	}

	static void enter(TextField field, String line) {
		field.setText(line);
		field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, line));
	}

	/** The listener window: lines typed run on its context's thread; get-string asks in a dialog. */
	@Test
	public void listener() throws Exception {
		// main opens yoyoframe, with the output area as child 0 and the input field as child 1.
		YoYo.main(new String[0]);
		TextArea output = (TextArea)YoYo.yoyoframe.getComponent(0);
		TextField input = (TextField)YoYo.yoyoframe.getComponent(1);
		Thread answer = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing()) {
						// A modal show() that is hidden before its wait begins would wait for good; answer as a person would, a moment later.
						try { Thread.sleep(300); } catch (InterruptedException e) { return; }
						Container d = (Container)w;
						((TextField)d.getComponent(1)).setText("Bob");
						Button ok = (Button)((Container)d.getComponent(2)).getComponent(1);
						ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		answer.start();
		String[] lines = {"repeat 3 [type \"a\"] print \"\"", "print first []", "print get-string \"name?\"", "print 2 + 3"};
		// Each line's result is expected to end the output, preceded by a newline.
		String[] shown = {"\naaa\n", "\ncan't take the first of an empty list\n", "\nBob\n", "\n5\n"};
		for (int k = 0; k < lines.length; k++) {
			enter(input, lines[k]);
			// Lines run on the context's thread, so the output is polled for up to about five
			// seconds.
			for (int i = 0; i < 100 && !output.getText().endsWith(shown[k]); i++) Thread.sleep(50);
			assertTrue(output.getText(), output.getText().endsWith(shown[k]));
		}
		// Waits for the answering thread to finish before the frame is disposed.
		answer.join();
		YoYo.yoyoframe.dispose();
	}

	/** Where no audio line can be opened, play-sound is an error that carefully catches. */
	@Test
	public void sound() throws Exception {
		File f = File.createTempFile("tone", ".wav");
		f.deleteOnExit();
		// 800 zero bytes at 8000 Hz, 8-bit mono signed little-endian, make a WAV a tenth of a
		// second long.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 8, 1, true, false), 800),
			AudioFileFormat.Type.WAVE, f);
		// type-of names the Java class of the loaded sound. carefully ignores a play-sound error,
		// so "done" prints whether or not a line opened.
		assertEquals("sun.audio.AudioDataStream\ndone\n", run("set s setup-sound load-sound \"" + f.toURI() + "\"",
			"print type-of :s", "carefully [play-sound :s] [ignore error] stop-sound :s print \"done\""));
		// A stream that pauses (nothing available yet) and ends short of the 4096-byte first buffer is read whole, and no more.
		assertArrayEquals(new byte[] {1, 2, 3}, Primitives.readStream(new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2}),
			new ByteArrayInputStream(new byte[] {3})), -1, c));
	}
}
