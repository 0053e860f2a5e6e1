/*
 * Supplies general built-in procedures as static methods, each taking a trailing Context, and a
 * name table that maps each language name to its method. The procedures cover printing, type
 * predicates, a timer, evaluating an instruction list into a string, conversions between
 * characters and codes, tracing, a text input dialog and sound. Sound follows a fixed order:
 * load-sound reads the bytes, setup-sound wraps them in a stream, and play-sound and stop-sound
 * act on that stream. readStream is the shared byte reader behind load-sound.
 */
package yoyo;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import solsario.TextDialog;

public class Primitives implements YoYoMethods {
	/**
	 * Entries come in pairs of language name then Java method name; "print" and "show" both map to
	 * prim_print.
	 */
	public String[] methodList() {
		return new String[] {"print", "prim_print",
				"show", "prim_print",
				"type", "prim_type",
				"resett", "prim_resett",
				"timer", "prim_timer",
				"freememory", "prim_freememory",
			  "not", "prim_not",
			  "ignore", "prim_ignore",
			  "system-quit", "prim_system_quit",
			  "symbol?", "prim_symbolp",
			  "boolean?", "prim_booleanp",
			  ":", "prim_delay",
			  "lambda", "prim_lambda",
			  "to-string", "prim_to_string",
			  "unquote", "prim_unquote", 
			  "ilist?", "prim_ilistp",
			  "ilist-to-list", "prim_ilisttolist",
			  "list-to-ilist", "prim_listtoilist",
			  "ascii-to-integer", "prim_a2i",
			  "integer-to-ascii", "prim_i2a",
			  "trace", "prim_trace",
			  "untrace","prim_untrace",
			  "get-string", "prim_get_string",
			  "untrace-all", "prim_untrace_all",
			  "load-sound", "prim_load_sound",
			  "setup-sound", "prim_setup_sound",
			  "play-sound", "prim_play_sound",
			  "stop-sound", "prim_stop_sound",
			  "system-os", "prim_system_os"
		};
	}
	
	public String[] infixList() {
		return null;
	}
		

	public static void prim_print(Object o, Context c) {
		// Prints the printable form and ends the line; type below prints the same form without a
		// line break.
		c.out.println(YoYo.printToString(o));
	}
	
	public static void prim_type(Object o, Context c) {
		c.out.print(YoYo.printToString(o));
	}
	
	public static Object prim_symbolp(Object o, Context c) {
	  	// A LocalRef counts as a symbol as well.
	  	if ((o instanceof Sym) || (o instanceof LocalRef)) return YoYo.symtrue;
	  	else return YoYo.symfalse;
	}

	public static Object prim_booleanp(Object o, Context c) {
		// Uses identity, so only the two shared boolean objects qualify.
		if ((o == YoYo.symtrue) || (o == YoYo.symfalse)) return YoYo.symtrue;
		else return YoYo.symfalse;
	}

	/**
	 * Takes no argument; instead it pulls the next item straight from the instruction list.
	 * Functions and plain values come back as they are, while symbols, local references and
	 * compound symbols are resolved to their current values.
	 */
	public static Object prim_delay(Context c) {
		Object o = c.ilistNext();
		if (o instanceof Function) return o;
		if (o instanceof Symbol) {
			return YoYo.getSymbolValue(c, (Symbol)o, c);
		}
		if (o instanceof LocalRef) {
			return c.locals.lookupValue((LocalRef)o);
		}
		if (o instanceof CompoundSymbol) {
			return YoYo.getCompoundValue((CompoundSymbol)o, c);
		} 
		return o;
	}

	public static Object prim_lambda(Object args, Object body, Context c) {
		 // The parameter names must arrive as an array; they are copied into a Symbol array, the
		 // body is made into an instruction list, and the new Ufun captures the context's current
		 // function environment.
		 if (args instanceof Object[]) {
			 Symbol locs[] = new Symbol[((Object[])args).length];
			 System.arraycopy(args, 0, locs, 0, locs.length);
			 Object ilist[] = YoYo.aList(c, body);
			 Symbol localinitvals[] = 
				 PrimFile.readlocals(locs,new Symbol[0], ilist, 0);
			 return new Ufun(locs, localinitvals, ilist, c.ufunenv);
		 } else {
			 LogoError.error(args + " is not a list",c);
			 return null;
		 }
	}


	public static Object prim_unquote(Object o, Context c) {
		if (o instanceof String) {
			// Parses the string and keeps only its first item; values that are not strings pass
			// through unchanged.
			return Reader.read((String)o)[0];
		} else return o;
	}

	public static void prim_resett(Context c) {
		c.time = System.currentTimeMillis();
	}

	public static Object prim_timer(Context c) {
		// Gives seconds since the last resett, e.g. 1500 ms elapsed returns 1.5.
		return new Double((System.currentTimeMillis() - c.time)/1000.0);
	}


	public static void prim_ignore(Object o, Context c) {}

	public static Object prim_freememory(Context c) {
		// Reports the JVM's free heap in bytes, as a Double.
		return new Double(Runtime.getRuntime().freeMemory());
	}

	public static Object prim_not(Object x, Context c) {
		// Inverts truthiness as judged by aBoolean.
		if (YoYo.aBoolean(c,x)) return YoYo.symfalse;
		else return YoYo.symtrue;
	}
	
	public static void prim_system_quit(Context c) {
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Evaluates each expression of the list in turn, appending the string form of each result, so
	 * expressions yielding "a" and "b" give "ab".
	 */
	public static Object prim_to_string(Object ilistObj, Context c) {
		Object[] oldilist;
		int oldilistposptr;
		Object[] ilist = YoYo.aList(c, ilistObj);
		// Saves the caller's instruction list and position so that evaluation can borrow the
		// context and then resume where the caller left off.
		oldilist = c.ilist; oldilistposptr = c.ilistposptr;
		StringBuffer sb = new StringBuffer();
		String rv;
		try { 
			c.ilist = ilist; c.ilistposptr = 0;
			while (c.ilistPeek() != null) 
				sb.append(YoYo.aString(c, YoYo.evalOneFromHere(c)));
			rv = sb.toString();
		} finally {
			// Restores them even when evaluation throws.
			c.ilist = oldilist; c.ilistposptr = oldilistposptr;
		}
		return rv;
		
	}

	public static Object prim_ilistp(Object o, Context c) {
		if (o instanceof Ilist) return YoYo.symtrue;
		else return YoYo.symfalse;
	}

	public static Object prim_ilisttolist(Object o, Context c) {
		if (o instanceof Ilist) return ((Ilist)o).list;
		else LogoError.error(o + " is not an ilist"); return null;
	}

	public static Object prim_listtoilist(Object o, Context c) {
		return YoYo.aIlist(c, o);
	}

	public static Object prim_a2i(Object o, Context c) {
		String s = YoYo.aString(c,o);
		// Returns the character code of the first character, e.g. "A" gives 65; charAt throws on
		// an empty string.
		return new Integer(s.charAt(0));
	}
	public static Object prim_i2a(Object o, Context c) {
		int i = YoYo.aInteger(c,o);
		// The int is narrowed to a char, keeping its low 16 bits, so 65 gives "A".
		char cx[] = {(char)i};
		return new String(cx);
	}

	public static void prim_trace(Object what, Context c) {
		// An array traces each element in turn; anything else is traced alone.
		if (what instanceof Object[]) {
			Object[] thingsToTrace = (Object[])what;
			for (int i = 0; i < thingsToTrace.length; i++) 
				traceObj(thingsToTrace[i], c);
		} else traceObj(what, c);
	}
	
	/**
	 * A function is traced directly; a string is parsed, its first item made a symbol and looked
	 * up, and the value must be a function. After each success the full list of traced functions
	 * returned by c.trace is printed.
	 */
	static void traceObj(Object o, Context c) {
		Function toTrace;
		if (o instanceof Function) {
			toTrace = (Function)o;
			toTrace.trace();
			Vector tracedFuncs = c.trace(toTrace);
			c.out.println ("Tracing " + YoYo.vectorToString(tracedFuncs));
		} else if (o instanceof String) {
			Symbol sym = YoYo.aSym(c, Reader.read(YoYo.aString(c,o))[0]);
			Object symval = YoYo.lookupSymbol(sym, c);
			if (symval == null)
				LogoError.error("i don't know how to " + YoYo.printToString(o),c);
			if (symval instanceof Function) {
				toTrace = (Function)symval; toTrace.trace();
				Vector tracedFuncs = c.trace(toTrace);
				c.out.println ("Tracing " + YoYo.vectorToString(tracedFuncs));
			} else {
				LogoError.error(YoYo.printToString(o) + " is not a procedure",c);
			}
		} else {
			LogoError.error(YoYo.printToString(o) + " is not a procedure",c);
		}
	}
	
	public static void prim_untrace(Object what, Context c) {
		if (what instanceof Object[]) {
			Object[] thingsToTrace = (Object[])what;
			for (int i = 0; i < thingsToTrace.length; i++) 
				untraceObj(thingsToTrace[i], c);
		} else untraceObj(what, c);
	}

	/**
	 * Mirrors traceObj but clears tracing, then prints the list still returned by c.untrace.
	 */
	public static void untraceObj(Object o, Context c) {
		Function toTrace;
		if (o instanceof Function) {
			toTrace = (Function)o;
			toTrace.untrace();
			Vector tracedFuncs = c.untrace(toTrace);
			c.out.println ("Tracing " + YoYo.vectorToString(tracedFuncs));
		} else if (o instanceof String) {
			Symbol sym = YoYo.aSym(c, Reader.read(YoYo.aString(c,o))[0]);
			Object symval = YoYo.lookupSymbol(sym, c);
			if (symval == null)
				LogoError.error("i don't know how to " + YoYo.printToString(o),c);
			if (symval instanceof Function) {
				toTrace = (Function)symval; toTrace.untrace();
				Vector tracedFuncs = c.untrace(toTrace);
				c.out.println ("Tracing " + YoYo.vectorToString(tracedFuncs));
			} else {
				LogoError.error(YoYo.printToString(o) + " is not a procedure",c);
			}
		} else {
			LogoError.error(YoYo.printToString(o) + " is not a procedure",c);
		}
	}
	
	public static void prim_untrace_all(Context c) {
		c.untraceAll();
	}
		
  	public static Object prim_get_string(Object o, Context c) {
      	// Parents the dialog on the main YoYo frame when there is one, otherwise on the frame
      	// enclosing the applet.
      	if (YoYo.yoyoframe!=null)  {
		 	String prompt = YoYo.aString(c,o);
		 	String result = new TextDialog(YoYo.yoyoframe,"YoYo Input",prompt).getResult();
		 	// A null result from the dialog becomes the false symbol.
		 	if (result==null)
		     	return YoYo.symfalse;
		 	else
				return result;
	  } else {
		 	Frame f = frameParent(YoYo.applet);
		 	String prompt = YoYo.aString(c,o);
		 	String result = new TextDialog(f,"YoYo Input",prompt).getResult();
		 	if (result==null)
		     	return YoYo.symfalse;
			else
		     	return result;
	  }
	}                      
	                 
	/**
	 * Climbs the container hierarchy and returns the first Frame ancestor, or null when none
	 * exists.
	 */
	public static Frame frameParent (Applet a) {
		Component comp = a; Component parent=comp.getParent();
		while (parent != null){
				if (parent instanceof Frame){
				  return (Frame)parent;
				}
		    comp = parent;
		    parent = comp.getParent();
		}
		return null;
	}
	 	 
	public static void prim_play_sound(Object o, Context c) {
		// The operand must be a stream made by setup-sound, or the cast fails.
		AudioDataStream s = (AudioDataStream)o;
		AudioPlayer.player.start(s);
	}

	public static void prim_stop_sound(Object o, Context c) {
		AudioDataStream s = (AudioDataStream)o;
		AudioPlayer.player.stop(s);
	}

	public static Object prim_setup_sound(Object o, Context c) {
		// Wraps loaded sound data in a stream that the player can start and stop.
		return new AudioDataStream((AudioData)o);
	}

	public static Object prim_load_sound(Object o, Context c) {
			try {
				URL u = new URL(YoYo.aString(c,o));
				InputStream instream = null;
				int contentLength = -1;
				// A file URL is read straight from disk using the file's length as the size hint.
				if (u.getProtocol().equals("file")) {
					String filename = u.getFile();
					File file = new File(filename);
					try {
						if (! file.canRead()) 
							LogoError.error(YoYo.printToString(o) + " is not readable");
	    				FileInputStream f = new FileInputStream(file);
						return new AudioData(readStream(f, (int)file.length(),c));
					} catch (FileNotFoundException E) {
						LogoError.error(E.getMessage(),c);
					}
				} else {
					try {
						try {
							// Other URLs go through a connection; an unknown content length comes
							// back as -1, which readStream replaces with a default.
							URLConnection uc = u.openConnection();
							instream = uc.getInputStream();
							contentLength = uc.getContentLength();
							return new AudioData(readStream(instream, contentLength, c));

						} catch (Exception E) {
							System.out.println(E);
							System.out.println(E.getMessage());
							LogoError.error(E.getMessage(),c);
						} finally {
							// Closes the connection stream after a read or a failure alike.
							if (instream != null) instream.close();
						}
					} catch (IOException E) {
		    			LogoError.error("error reading url " + u, c);
					}
				}
			} catch (MalformedURLException e) {
				LogoError.error("url " + YoYo.aString(c,o) + " does not exist",c);
	    	} catch (Exception e) {
				System.out.println("load sound: uh oh " + e);
			}
		// Reached only when no sound data was returned.
		return null;
	} 
	
		
	/**
	 * Reads chunks of up to length bytes, doubling data whenever the next chunk will not fit, then
	 * trims to the bytes read. Because data is never smaller than one chunk, a single doubling
	 * always suffices. With an unknown length and 10000 bytes: 4096 fit, the next 4096 double data
	 * to 8192, the last 1808 double it to 16384, and the result is trimmed to 10000.
	 */
	static byte[] readStream(InputStream instream, int length, Context c) {
		BufferedInputStream bufferedStream = null;
		if (length < 0) length = 4096;
		byte[] data = new byte[length], trimmed;
		int current = 0;
		byte[] readBuffer = new byte[length];
		try {
			bufferedStream = new BufferedInputStream(instream, length);
			do {
				int bytesRead = bufferedStream.read(readBuffer, 0, length);
				if (bytesRead < 0) break;
				if (current + bytesRead > data.length) {
					byte tmp[] = new byte[data.length * 2];
					System.arraycopy(data, 0, tmp, 0, data.length);
					data = tmp;
				}
				System.arraycopy(readBuffer,0, data, current, bytesRead);
				current += bytesRead;
			} while (true);
			// Skips the copy when the buffer is exactly full.
			if (current == data.length) return data;
			trimmed = new byte[current];
			System.arraycopy(data,0, trimmed, 0, current);
			return trimmed;
		}
		catch (IOException e) {
   			LogoError.error(e.getMessage(),c);
   			return null;
		}
		finally {
        	if (bufferedStream != null) {
            	try {
            		bufferedStream.close();
        		}
            	catch (IOException e) {
        		}
			}
		}	
	}
		
	public static Object prim_system_os(Context c) {
		// Reports the JVM's os.name system property.
		return System.getProperty("os.name");
	}
}
