/*
 * Implements the list and word primitives of a Logo-style interpreter. Lists are plain Object
 * arrays, and words are Strings or Symbols that are read as text through YoYo.aString. methodList
 * pairs each user-visible name with the static method that implements it, and each method takes
 * its arguments as Objects followed by the Context. Most operations build a new array and leave
 * their argument alone, while setitem and setnth write into the caller's array. dolist and to-list
 * temporarily point the context's instruction list (ilist, ilistposptr) at their own argument so
 * they can read and evaluate from it, and they restore it in finally blocks.
 */
package yoyo;

import java.util.Vector;

public class PrimList implements YoYoMethods
{
	/**
	 * The result is a flat array of alternating pairs: a name at an even index, followed by the
	 * method name that implements it. Several names share one method, such as "se" and "sentence"
	 * for prim_sentence, or "bf" and "butfirst" for prim_butfirst.
	 */
	public String[] methodList()
	{
		return new String[]{"list",  "prim_list",
				"sentence", "prim_sentence",
				"se", "prim_sentence",
				"fput",  "prim_fput",
				"lput",  "prim_lput",
				"butfirst",  "prim_butfirst",
				"bf",  "prim_butfirst",
				"butlast", "prim_butlast",
				"bl", "prim_butlast",
				"first", "prim_first",
				"last", "prim_last",
                "item", "prim_item",
                "pick", "prim_random_item",
                "setitem", "prim_setitem",
                "nth", "prim_nth",
                "setnth", "prim_setnth",
				"length", "prim_length",
				"word",  "prim_word",
				"position",  "prim_position",
				"member?", "prim_memberp",
				"empty?", "prim_emptyp",
				"list?",  "prim_listp",
				"string?", "prim_wordp",
                "substring", "prim_substring",
                "copy-list", "prim_copylist",
                "string-to-list", "prim_wordtolist",
                "list-to-string", "prim_listtoword",
                "dolist", "prim_dolist",
                "to-list", "prim_to_list",
                "replace", "prim_replace",
                "starts-with", "prim_startswith",
                "ends-with", "prim_endswith",
                "starts-with-ignore-case", "prim_startswithnocase",
                "ends-with-ignore-case", "prim_endswithnocase",
                "trim", "prim_trim",
                "reverse", "prim_reverse",
        };
	}

	/**
	 * Returning null means this class declares no infix operators.
	 */
	public String[] infixList()
	{
		return null;
	}

	/**
	 * Always gives a two-element list, even when an argument is itself a list, so list [a] [b]
	 * gives [[a] [b]].
	 */
	public static Object prim_list(Object o1, Object o2, Context c)
	{
		return new Object[] {o1, o2};
	}

	/**
	 * Splices list arguments one level deep into a fresh array: [1 2] with [3] gives [1 2 3], [1
	 * 2] with 3 gives [1 2 3], and 1 with 2 gives [1 2].
	 */
	public static Object prim_sentence(Object o1, Object o2, Context c)
	{
		if (o1 instanceof Object[])
		{
			int len1 = ((Object[])o1).length;
			if (o2 instanceof Object[])
			{
				int len2 = ((Object[]) o2).length;
				Object ret[] = new Object[len1 + len2];
				System.arraycopy(o1, 0, ret, 0, len1);
				System.arraycopy(o2, 0, ret, len1, len2);
				return ret;
			}
			else
			{
				Object ret[] = new Object[len1 + 1];
				System.arraycopy(o1, 0, ret, 0, len1);
				ret[len1] = o2;
				return ret;
			}
		}
		else if (o2 instanceof Object[])
		{
			int len2 = ((Object[])o2).length;
			Object ret[] = new Object[len2 + 1];
			// The copy starts at index 1 so that slot 0 stays free for o1.
			System.arraycopy(o2, 0, ret, 1, len2);
			ret[0] = o1;
			return ret;
		}
		else
			return new Object[] {o1, o2};
	}

	/**
	 * For a list, a new array gets o1 in front. For a word, the two are joined as text with o1
	 * first, so fput "a "bc gives "abc". The trailing null is only returned if LogoError.error
	 * returns normally.
	 */
	public static Object prim_fput(Object o1, Object o2, Context c)
	{
		if (o2 instanceof Object[])
		{
			Object n[] = new Object[((Object[])o2).length + 1];
			System.arraycopy(o2, 0, n, 1, n.length - 1);
			n[0] = o1;
			return n;
		}
		else if (o2 instanceof Symbol || o2 instanceof String)
		{
			String s1 = YoYo.aString(c,o1);
			String s2 = YoYo.aString(c,o2);
			return s1+s2;
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " and/or " + YoYo.printToString(o2) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * Mirror of fput: the list case appends o1 at the end, and the word case joins with o1 last,
	 * so lput "c "ab gives "abc".
	 */
	public static Object prim_lput(Object o1, Object o2, Context c)
	{
		if (o2 instanceof Object[])
		{
			Object n[] = new Object[((Object[])o2).length + 1];
			System.arraycopy(o2, 0, n, 0, n.length - 1);
			n[n.length - 1] = o1;
			return n;
		}
		else if (o2 instanceof Symbol || o2 instanceof String)
		{
			String s1 = YoYo.aString(c,o1);
			String s2 = YoYo.aString(c,o2);
			return s2+s1;
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " and/or " + YoYo.printToString(o2) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * Returns a new array without the first element, so [a b c] gives [b c] and the input is
	 * untouched; for a word, "hello" gives "ello". An empty input is reported as a Logo error.
	 */
	public static Object prim_butfirst(Object o1, Context c)
	{
		if (o1 instanceof Object[])
		{
			if (((Object[])o1).length == 0)
				LogoError.error("can't take the butfirst of an empty list",c);
			Object n[] = new Object[((Object[])o1).length - 1];
			System.arraycopy(o1, 1, n, 0, n.length);
			return n;
		}
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			if (s.length() == 0)
				LogoError.error("can't take the butfirst of an empty string",c);
			return s.substring(1);
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * Drops the last element into a new array, so [a b c] gives [a b]; for a word, "hello" gives
	 * "hell".
	 */
	public static Object prim_butlast(Object o1, Context c)
	{
		if (o1 instanceof Object[])
		{
			if (((Object[])o1).length == 0)
				LogoError.error("can't take the butlast of an empty list",c);
			Object n[] = new Object[((Object[])o1).length - 1];
			System.arraycopy(o1, 0, n, 0, n.length);
			return n;
		}
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			if (s.length() == 0)
				LogoError.error("can't take the butlast of an empty string",c);
			return s.substring(0,s.length()-1);
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}
	
	/**
	 * Reads index 0 directly and only looks at the length once the access has thrown. Any other
	 * argument type, and any path that leaves a catch block, ends at the shared "not a list or a
	 * string" error.
	 */
	public static Object prim_first(Object o1, Context c)
	{
		if (o1 instanceof Object[])
		{
			try
			{
				return ((Object[]) o1)[0];
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (((Object[]) o1).length == 0)
					LogoError.error("can't take the first of an empty list",c);
			}
		}
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			try
			{
				// The character comes back as a one-character String, because words are
				// represented as Strings.
				return String.valueOf(s.charAt(0));
			}
			catch (StringIndexOutOfBoundsException e)
			{
				if (s.length() == 0)
					LogoError.error("can't take the first of an empty string",c);				
			}
		}
		LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		return null;
	}

	/**
	 * For an empty list the index length-1 is -1, which throws and leads to the empty-list
	 * message.
	 */
	public static Object prim_last(Object o1, Context c)
	{
		if (o1 instanceof Object[])
		{
			try
			{
				return ((Object[]) o1)[((Object[]) o1).length - 1];
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (((Object[]) o1).length == 0)
					LogoError.error("can't take the last of an empty list",c);
			}
		}
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			try
			{
				return String.valueOf(s.charAt(s.length() - 1));
			}
			catch (StringIndexOutOfBoundsException e)
			{
				if (s.length() == 0)
					LogoError.error("can't take the last of an empty string",c);				
			}
		}
		LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		return null;
	}
	
	/**
	 * nextDouble lies in [0,1), so the floored product ranges from 0 to length-1; with length 4
	 * and a draw of 0.9, floor(3.6) gives index 3. The generator is the shared PrimMath.random.
	 */
	public static Object prim_random_item(Object o1, Context c)
	{
		if (o1 instanceof Object[])
		{
			if (((Object[])o1).length == 0)
				LogoError.error("can't pick an element from an empty list", c);
			int index = (int)Math.floor(PrimMath.random.nextDouble() * ((Object[])o1).length);
			return ((Object[])o1)[index];
		}
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			if (s.length() == 0)
				LogoError.error("can't pick an element from an empty string", c);
			return String.valueOf(s.charAt((int)Math.floor(PrimMath.random.nextDouble() * s.length())));
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * item counts from 1, so item 2 [a b c] gives b through array index 1; the index is converted
	 * by YoYo.aInteger.
	 */
	public static Object prim_item(Object o1, Object o2, Context c)
	{
		if (o2 instanceof Object[])
		{
			int index = YoYo.aInteger(c,o1);
			try
			{
				return ((Object[]) o2)[index-1];
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				// The exception can only come from index-1 falling outside the array, so exactly
				// one of these two tests matches.
				if (index<1)
					LogoError.error("index is too low",c);
				else if (index>((Object[]) o2).length)
					LogoError.error("index is too high",c);
			}
		}
		else if (o2 instanceof String || o2 instanceof Symbol)
		{
			String s = YoYo.aString(c,o2);
			int index = YoYo.aInteger(c,o1);
			try
			{
				return String.valueOf(s.charAt(index-1));
			}
			catch (StringIndexOutOfBoundsException e)
			{
				if (index<1)
					LogoError.error("index is too low",c);
				else if (index>s.length())
					LogoError.error("index is too high",c);
			}
		}
		LogoError.error(YoYo.printToString(o2) + " is not a list or a string",c);
		return null;
	}

	/**
	 * Stores o3 in place at 1-based position o1, so every other reference to the same array sees
	 * the change. Words are rejected because a String cannot be changed this way.
	 */
	public static void prim_setitem(Object o1, Object o2, Object o3, Context c)
	{
		if (o2 instanceof Object[])
		{
			int index = YoYo.aInteger(c,o1);
			try
			{
				((Object[]) o2)[index-1]=o3;
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (index<1)
					LogoError.error("index is too low",c);
				else if (index>((Object[]) o2).length)
					LogoError.error("index is too high",c);
			}
		}
		else
			LogoError.error(YoYo.printToString(o2) + " is not a list",c);
	}

	/**
	 * The 0-based counterpart of item: nth 0 [a b c] gives a, and nth 3 on that list is too high.
	 */
	public static Object prim_nth(Object o1, Object o2, Context c)
	{
		if (o2 instanceof Object[])
		{
			int index = YoYo.aInteger(c,o1);
			try
			{
				return ((Object[]) o2)[index];
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (index<0)
					LogoError.error("index is too low",c);
				else if (index>=((Object[]) o2).length)
					LogoError.error("index is too high",c);
			}
		}
		else if (o2 instanceof String || o2 instanceof Symbol)
		{
			String s = YoYo.aString(c,o2);
			int index = YoYo.aInteger(c,o1);
			try
			{
				return String.valueOf(s.charAt(index));
			}
			catch (StringIndexOutOfBoundsException e)
			{
				if (index<0)
					LogoError.error("index is too low",c);
				else if (index>=s.length())
					LogoError.error("index is too high",c);
			}
		}
		LogoError.error(YoYo.printToString(o2) + " is not a list or a string",c);
		return null;
	}

	/**
	 * The 0-based counterpart of setitem, and it also writes into the caller's array.
	 */
	public static void prim_setnth(Object o1, Object o2, Object o3, Context c)
	{
		if (o2 instanceof Object[])
		{
			int index = YoYo.aInteger(c,o1);
			try
			{
				((Object[]) o2)[index] = o3;
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (index < 0)
					LogoError.error("index is too low",c);
				else if (index >= ((Object[]) o2).length)
					LogoError.error("index is too high",c);
			}
		}
		else
			LogoError.error(YoYo.printToString(o2) + " is not a list",c);
	}

	/**
	 * Counts elements for a list or characters for a word. Numbers are not Strings or Symbols, so
	 * they reach the error branch here.
	 */
	public static Object prim_length(Object o1, Context c)
	{
		if (o1 instanceof Object[])
			return new Integer(((Object[])o1).length);
		else if (o1 instanceof String || o1 instanceof Symbol)
		{
			String s = YoYo.aString(c,o1);
			return new Integer(s.length());
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * Both arguments are converted to text before comparing. The answer is the interpreter's
	 * symtrue or symfalse symbol rather than a Java boolean. An empty prefix always matches, as
	 * String.startsWith defines.
	 */
	public static Object prim_startswith(Object o1, Object o2, Context c)
	{
		String s1 = YoYo.aString(c, o1);
		String s2 = YoYo.aString(c, o2);
		if (s1.startsWith(s2))
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	public static Object prim_endswith(Object o1, Object o2, Context c)
	{
		String s1 = YoYo.aString(c, o1);
		String s2 = YoYo.aString(c, o2);
		if (s1.endsWith(s2))
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	/**
	 * Both sides are lower-cased before comparing, so "Hello" with the prefix "he" answers true.
	 */
	public static Object prim_startswithnocase(Object o1, Object o2, Context c)
	{
		String s1 = YoYo.aString(c, o1);
		String s2 = YoYo.aString(c, o2);
		if (s1.toLowerCase().startsWith(s2.toLowerCase()))
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	public static Object prim_endswithnocase(Object o1, Object o2, Context c)
	{
		String s1 = YoYo.aString(c, o1);
		String s2 = YoYo.aString(c, o2);
		if (s1.toLowerCase().endsWith(s2.toLowerCase()))
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	/**
	 * String.trim strips leading and trailing characters up to and including the space character.
	 */
	public static Object prim_trim(Object o1, Context c)
	{
		return YoYo.aString(c, o1).trim();
	}
	
	/**
	 * Joins the printed forms of both arguments, so values of any type are accepted here without a
	 * type check.
	 */
	public static Object prim_word(Object o1, Object o2, Context c)
	{
		return YoYo.printToString(o1) + YoYo.printToString(o2);
	}

	/**
	 * Positions count from 1, in a list as in a string, like item: "l" in "hello" gives 3.
	 */
	public static Object prim_position(Object o1, Object o2, Context c)
	{
		// A list is searched with YoYo.equal. The answer is the 1-based position of the first
		// match, or symfalse when nothing matches.
		if (o2 instanceof Object[])
		{
			for (int i=0; i<((Object[])o2).length; i++)
			{
				if (YoYo.equal(((Object[])o2)[i], o1) == YoYo.symtrue)
				{
					return new Integer(i + 1);
				}
			}
			return YoYo.symfalse;
		}
		else if (o2 instanceof String || o2 instanceof Symbol)
		{
			String s1 = YoYo.aString(c,o2);
			String s2 = YoYo.aString(c,o1);
			// Substring search: "lo" in "hello" has indexOf 3, which is returned as 4. A miss
			// gives -1 and answers symfalse.
			int pos = s1.indexOf(s2);
			if (pos >= 0)
				return new Integer(pos + 1);
			else
				return YoYo.symfalse;
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}  

	/**
	 * Same search as position, but it answers only true or false. For words it is a substring
	 * test, so member? "el "hello is true.
	 */
	public static Object prim_memberp(Object o1, Object o2, Context c)
	{
		if (o2 instanceof Object[])
		{
			for (int i=0; i<((Object[])o2).length; i++)
			{
				if (YoYo.equal(((Object[])o2)[i], o1) == YoYo.symtrue)
				{
					return YoYo.symtrue;
				}
			}
			return YoYo.symfalse;
		}
		else if (o2 instanceof String || o2 instanceof Symbol)
		{
			String s1 = YoYo.aString(c,o2);
			String s2 = YoYo.aString(c,o1);
			int pos = s1.indexOf(s2);
			if (pos >= 0)
				return YoYo.symtrue;
			else
				return YoYo.symfalse;
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}  

	public static Object prim_listp(Object o1, Context c)
	{
		if (o1 instanceof Object[])
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	/**
	 * Values that are neither lists nor words answer false rather than raising an error.
	 */
	public static Object prim_emptyp(Object o1, Context c)
	{
		if (o1 instanceof Object[])
			if (((Object[])o1).length == 0)
				return YoYo.symtrue;
			else
				return YoYo.symfalse;
		else if (o1 instanceof String || o1 instanceof Symbol)
			if (YoYo.aString(c,o1).length() == 0)
				return YoYo.symtrue;
			else
				return YoYo.symfalse;

		return YoYo.symfalse;
	}

	/**
	 * Numbers count as words here, alongside Strings and Symbols.
	 */
	public static Object prim_wordp(Object o1, Context c)
	{
		if (o1 instanceof String || o1 instanceof Symbol || o1 instanceof Number)
			return YoYo.symtrue;
		else
			return YoYo.symfalse;
	}

	/**
	 * Uses Java's 0-based, end-exclusive bounds, so substring "hello 1 3 gives "el". On failure,
	 * the checks are tried in order to find which bound is at fault.
	 */
	public static Object prim_substring(Object o1, Object o2, Object o3, Context c)
	{	
		String s = YoYo.aString(c,o1);
		int i1 = YoYo.aInteger(c,o2);
		int i2 = YoYo.aInteger(c,o3);
		try
		{
			return s.substring(i1,i2);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			if (i1<0)
				LogoError.error("starting index: " + i1 + " is too low",c);
			else if (i1>s.length())
				LogoError.error("starting index: " + i1 + " is too high", c);
			if (i2<0)
				LogoError.error("ending index: " + i2 + " is too low",c);
			else if (i2>s.length())
				LogoError.error("ending index: " + i2 + " is too high", c);
			if (i1>i2)
				LogoError.error("starting index: " + i1 + " is greater than ending index: " + i2,c);
		}
		return null;
	}

	/**
	 * The whole list is turned into its printed form as a single String.
	 */
	public static Object prim_listtoword(Object o1, Context c)
	{
		Object list[] = YoYo.aList(c,o1);
		return YoYo.printToString(list);
	}

	/**
	 * The text is parsed by Reader.read, so the shape of the result is whatever the reader
	 * produces.
	 */
	public static Object prim_wordtolist(Object o1, Context c)
	{
		return Reader.read(YoYo.aString(c,o1));
	}

	/**
	 * Shallow copy: the new array holds the same element objects, so nested lists are still shared
	 * with the original.
	 */
	public static Object prim_copylist(Object o1, Context c)
	{
		Object list1[] = YoYo.aList(c,o1);
		Object list2[] = new Object[list1.length];
		System.arraycopy(list1, 0, list2, 0, list2.length);
		return list2;
	}

	/**
	 * The first list holds a variable name followed by an expression that yields the values, and
	 * the second list is the body. The body runs once per value, with the variable bound to that
	 * value each time.
	 */
	public static Object prim_dolist(Object o1, Object o2, Context c)
	{
		Object list[] = YoYo.aList(c,o1);
		Object body[] = YoYo.aList(c,o2);

		// We need to save the "ilist" information
		Object savelist[] = c.ilist;
		// The caller's instruction stream and position are saved here so the finally block can put
		// them back.
		int saveiposptr = c.ilistposptr;
		Symbol s = null;
		LocalRef ref = null;
		Object oldval = null;
		Object varlist[];

		try
		{
			c.ilist = list;
			c.ilistposptr = 0;

			// The name comes first in the list and may be a LocalRef that is already resolved, or
			// something aSymbol can turn into a Symbol.
			Object varname = c.ilistNext();

			// For an existing local slot, the current value is kept so it can be restored after
			// the loop.
			if (varname instanceof LocalRef)
			{
				ref = (LocalRef)varname;
				oldval = c.locals.lookupValue(ref);
			}
			else
			{
				s = YoYo.aSymbol(c, varname);
				// A name already bound reuses its slot and keeps its old value. A new name gets a
				// slot from defineVar, and oldval stays null so the finally block later undefines
				// it.
				if (c.locals.boundp(s))
				{
					int i = c.locals.index(s);
					ref = new LocalRef(i,s);
					c.setPrev(ref);
					oldval = c.locals.lookupValue(ref);
				}
				else
				{
					int i = c.locals.defineVar(s);
					ref = new LocalRef(i,s);
					c.setPrev(ref);
				}
			}
			// Keep the function's argument list in step with newly defined locals
			if (c.ufunobj != null && c.locals.names.length > c.ufunobj.arglist.length)
				c.ufunobj.arglist = c.locals.names;
			// Evaluates the expression that follows the name in the same list, and its result must
			// be a list.
			Object l = YoYo.evalOneFromHere(c);
			varlist = YoYo.aList(c,l);
		}
		finally
		{
			// The stream is restored even when reading or evaluating fails, so the caller resumes
			// at its own position.
			c.ilist = savelist;
			c.ilistposptr = saveiposptr;
		}

		try
		{
			// Each element is bound before the body runs. A non-null ufunreturn means a return
			// happened inside the body, so the loop stops and dolist returns at once.
			for (int i=0; i<varlist.length; i++)
			{
				c.locals.setValue(ref, varlist[i]);
				YoYo.evalList(body, c);
				if (c.ufunreturn != null)
					return null;
			}
		}
		finally
		{
			// A non-null old value is put back; otherwise the variable is removed.
			if (oldval != null)
				c.locals.setValue(ref, oldval);
			else
				c.locals.undefineVar(ref);
		}
		return null;
	}

	/**
	 * Evaluates each expression in the list in turn and collects the values, stopping when
	 * ilistPeek returns null. A list holding two expressions therefore gives a two-element list of
	 * their results.
	 */
	public static Object prim_to_list(Object o1, Context c)
	{
		Object list[] = YoYo.aList(c,o1);
		Vector li = new Vector();

		// We need to save the "ilist" information
		Object savelist[] = c.ilist;
		int saveiposptr = c.ilistposptr;
		try
		{
			c.ilist = list;
			c.ilistposptr = 0;

			while (c.ilistPeek() != null)
			{
				li.addElement(YoYo.evalOneFromHere(c));
			}

			// The Vector is copied into an array of exact size, because lists are plain Object
			// arrays.
			Object ret[] = new Object[li.size()];

			li.copyInto(ret);
			return ret;
		}
		finally
		{
			c.ilist = savelist;
			c.ilistposptr = saveiposptr;
		}
	}

	/**
	 * For a list, a copy is made and every element equal to o1 becomes o2, leaving the original
	 * untouched. For a String, only the first character of o1 and of o2 is used and every
	 * occurrence is swapped, so replace "l "L "hello gives "heLLo". A Symbol as the third argument
	 * falls through to the error branch.
	 */
	public static Object prim_replace(Object o1, Object o2, Object o3, Context c)
	{
		if (o3 instanceof Object[])
		{
			Object n[] = new Object[((Object[])o3).length];
			System.arraycopy(o3, 0, n, 0, n.length);
			for (int i=0; i<n.length; i++)
				if (YoYo.equal(o1,n[i]) == YoYo.symtrue)
					n[i] = o2;
			return n;
		}
		else if (o3 instanceof String)
		{
			char c1 = YoYo.aString(c,o1).charAt(0); 
			char c2 = YoYo.aString(c,o2).charAt(0); 
			return ((String)o3).replace(c1,c2);
		}
		else
		{
			LogoError.error(YoYo.printToString(o1) + " is not a list or a string",c);
		}
		return null;
	}

	/**
	 * Element i moves to position length-i-1 in a new array, so [a b c] gives [c b a]. Words are
	 * rejected.
	 */
	public static Object prim_reverse(Object thing, Context c)
	{
		if (thing instanceof Object[])
		{
			Object[] set = (Object[]) thing;
			Object[] result = new Object[set.length];
			for (int i=0; i<set.length; i++)
			{
				result[set.length-i-1] = set[i];
			}
			return result;
		}
		else
		{
			LogoError.error(YoYo.printToString(thing) + " is not a list",c);
		}
		return null;
	}

}
