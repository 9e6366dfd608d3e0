/*
 * Static helpers for null-tolerant string comparison and trimming, UTF-8 conversion, a 5-bit
 * readable encoding of bytes, digit-only parsing of a substring, loose boolean parsing, filename
 * cleanup, delimiter splitting and exception-to-text conversion. Each method is independent and
 * keeps no state; the only links are the empty-string checks, which reuse isNullOrEmpty, and the
 * EmptyIsNull comparisons, which map "" to null before delegating to strEquals or
 * strEqualsIgnoreCase.
 */
package syvario.vmp.utils;

public final class StringUtils {
	
	public static boolean isNullOrEmpty(String s) {
		return (s == null) || (s.length() == 0);
	}

	public static boolean isNullOrEmpty(StringBuffer s) {
		return (s == null) || (s.length() == 0);
	}

	public static boolean strEquals(String s1, String s2) {
		if ((s1 != null) && (s2 != null)) {
			return s1.equals(s2);
		} else {
			return (s1 == null) && (s2 == null);
		}
	}

	public static boolean strEqualsIgnoreCase(String s1, String s2) {
		if ((s1 != null) && (s2 != null)) {
			return s1.equalsIgnoreCase(s2);
		} else {
			return (s1 == null) && (s2 == null);
		}
	}

	/**
	 * An empty string counts as null here, so ("", null) and ("", "") both compare equal, while
	 * ("", " ") does not.
	 */
	public static boolean strEqualsEmptyIsNull(String s1, String s2) {
		return strEquals((s1 != null)&&(s1.length() == 0) ? null : s1, (s2 != null)&&(s2.length() == 0) ? null : s2);
	}

	public static boolean strEqualsIgnoreCaseEmptyIsNull(String s1, String s2) {
		return strEqualsIgnoreCase((s1 != null)&&(s1.length() == 0) ? null : s1, (s2 != null)&&(s2.length() == 0) ? null : s2);
	}

	/**
	 * Returns null for null, "" or whitespace-only input, so "   " becomes null and " ab " becomes
	 * "ab".
	 */
	public static String trimNullEmpty(String s) {
		String s1 = null;
		if (s == null)
			s1 = null;
		else {
			s1 = s.trim();
			if (s1.length() == 0)
				s1 = null;
		}
		return s1;
	}

	/**
	 * Null input yields null; if the encoding lookup fails, an empty array comes back instead of
	 * an exception.
	 */
	public static byte[] getUTF8Bytes(String s) {
		byte[] b = null;
		try {
			b = (s == null) ? null : s.getBytes("UTF-8");
		} catch (Exception ex) {
			b = new byte[0];
		}
		return b;
	}

	/**
	 * Null input yields null; on a decoding failure the initial "" is returned.
	 */
	public static String getUTF8String(byte[] b) {
		String s = "";
		try {
			s = (b == null) ? null : (new String(b, "UTF-8"));
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Exactly 32 symbols, so each one is selected by a 5-bit index.
	 */
	private static final char[] READABLE_CHARS = "123456789ABCDEFGHIJKLMNOPQRSTUVW".toCharArray();

	public static String encodeReadable(byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return "";
		}

		final int dataLength = data.length;

		// Capacity is the number of 5-bit groups rounded up, e.g. 2 bytes give 16 bits and
		// (16+4)/5 = 4 characters.
		StringBuilder res = new StringBuilder((dataLength * 8 + 4) / 5);

		int bits = 0;
		int bitsCount = 0;
		for (int i = 0; i < dataLength; ++i) {
			bits = (bits << 8) | (data[i] & 0xff);
			bitsCount += 8;
			while (bitsCount >= 5) {
				// Takes the top 5 of the pending bits as the index, then the mask keeps only the
				// lower bitsCount-5 bits, so fewer than 13 bits are ever pending.
				res.append(READABLE_CHARS[bits >> (bitsCount - 5)]);
				bits &= (1 << (bitsCount - 5)) - 1;
				bitsCount -= 5;
			}
		}
		// Leftover bits are padded with zeros on the right into one last symbol: for the single
		// byte 0xFF, 255>>3 gives index 31, 3 bits remain as 7, and 7<<2 gives index 28.
		if (bitsCount > 0) {
			bits <<= 5 - bitsCount;
			res.append(READABLE_CHARS[bits]);
		}

		return res.toString();
	}

	/**
	 * Prefers the exception's own message; without one it reports the simple class name, e.g. an
	 * IOException with no message gives "Unknown system error: IOException", while a
	 * NullPointerException or a null argument gives "Null object reference".
	 */
	public static String getExceptionMessage(Throwable e) {
		String msg = (e != null) ? e.getMessage() : null;
		if (msg == null) {
			if ((e != null) && !(e instanceof java.lang.NullPointerException)) {
				msg = e.getClass().getName();
				int p = msg.lastIndexOf('.');
				if (p >= 0) {
					msg = msg.substring(p + 1);
				}
				msg = "Unknown system error: " + msg;
			} else {
				msg = "Null object reference";
			}
		}

		return msg;
	}

	/**
	 * Accepts only '0'-'9' in [start, end), with no sign or spaces, so "12a" throws
	 * NumberFormatException and start == end returns 0; digits are accumulated in int arithmetic,
	 * so values beyond its range wrap.
	 */
	public static int parseInt(String s, int start, int end) throws NumberFormatException, IndexOutOfBoundsException {

		if (start > end) {
			throw new IndexOutOfBoundsException();
		}

		int res = 0;

		if (start != end) {
			char c;
			for (int i = start; i < end; ++i) {
				c = s.charAt(i);
				if ((c >= '0') && (c <= '9')) {
					res *= 10;
					res += (c - '0');
				} else {
					throw new NumberFormatException();
				}
			}
		}

		return res;
	}

	/**
	 * Same digit-only rules as parseInt, accumulated in long.
	 */
	public static long parseLong(String s, int start, int end) throws NumberFormatException, IndexOutOfBoundsException {

		if (start > end) {
			throw new IndexOutOfBoundsException();
		}

		long res = 0L;

		if (start != end) {
			char c;
			for (int i = start; i < end; ++i) {
				c = s.charAt(i);
				if ((c >= '0') && (c <= '9')) {
					res *= 10L;
					res += 1L * (c - '0');
				} else {
					throw new NumberFormatException();
				}
			}
		}

		return res;
	}

	/**
	 * "y", "yes" and "true" in any case are true; otherwise any integer other than 0 is true, e.g.
	 * "2" is true while "0", "no" or "abc" are false.
	 */
	public static boolean parseBool(String s) {
		boolean res = false;
		if (!isNullOrEmpty(s)) {
			if (	"y".equalsIgnoreCase(s) ||
					"yes".equalsIgnoreCase(s) ||
					"true".equalsIgnoreCase(s)) {
				res = true;
			} else {
				try {
					res = Integer.parseInt(s) != 0;
				} catch (Exception ex) {
				}
			}
		}
		return res;
	}

	private static final String notFilenameChars = "/\n\r\t\0\f`?*\\<>|\":";

	/**
	 * Each control character below 32 and each listed character becomes a space, so length is
	 * kept, e.g. "a/b:c" becomes "a b c".
	 */
	public static String formatFilename(String name) {
		final int len = name.length();

		StringBuilder res = new StringBuilder(len);

		char c;
		for (int i = 0; i < len; ++i) {
			c = name.charAt(i);
			if ((c >= 32) && (notFilenameChars.indexOf(c) < 0)) {
				res.append(c);
			} else {
				res.append(' ');
			}
		}

		return res.toString();
	}

	public static String[] split(String s, char... delimiters) {
		return split(s, false, delimiters);
	}

	/**
	 * Each delimiter closes a token, so "a,,b" gives ["a", "", "b"], or ["a", "b"] with skipEmpty;
	 * a leading delimiter adds "" as in ",a" giving ["", "a"], but a trailing one adds nothing, so
	 * "a," gives ["a"].
	 */
	public static String[] split(String s, boolean skipEmpty, char... delimiters) {
		String[] res;

		if (isNullOrEmpty(s)) {
			res = new String[0];
		} else if ((delimiters == null) || (delimiters.length == 0)) {
			res = new String[] {s};
		} else {
			java.util.Vector<String> resv = new java.util.Vector<String>();

			final int len = s.length();
			final int delimitersLength = delimiters.length;
			StringBuffer buf = null;
			char c;
			boolean isDelimiter;

			for (int pos = 0; pos < len; ++pos) {
				c = s.charAt(pos);

				isDelimiter = false;
				for (int i = delimitersLength - 1; i >= 0; --i) {
					if (delimiters[i] == c) {
						isDelimiter = true;
						break;
					}
				}

				if (isDelimiter) {
					if ((buf == null) || (buf.length() == 0)) {
						if (!skipEmpty) {
							resv.addElement("");
						}
					} else {
						resv.addElement(buf.toString());
					}
					buf = null;
					continue;
				}

				if (buf == null) {
					buf = new StringBuffer();
				}
				buf.append(c);
			}

			// After the loop, buf is non-null only when the text ended inside a token.
			if (buf != null) {
				if (buf.length() == 0) {
					if (!skipEmpty) {
						resv.addElement("");
					}
				} else {
					resv.addElement(buf.toString());
				}
			}

			int cnt = resv.size();
			res = new String[cnt];
			resv.copyInto(res);
		}

		return res;
	}

	/**
	 * Nulls sort before any non-null string, and two nulls are equal; otherwise the comparison
	 * ignores case.
	 */
	public static int strCompare(String s1, String s2) {
		return (s1 == null) && (s2 != null) ? -1 : ((s1 != null) && (s2 == null) ? 1 : (((s1 == null) && (s2 == null) ? 0 : s1.compareToIgnoreCase(s2))));
	}
}
