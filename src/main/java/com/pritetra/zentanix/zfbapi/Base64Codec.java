package com.pritetra.zentanix.zfbapi;

/*
 * Base64编码解码工具类
 */
public final class Base64Codec {
	/*
	 * Size of the ASCII decode table.
	 */
	private static final int ASCII_SIZE = 128;

	/*
	 * Number of Base64 characters.
	 */
	private static final int ALPHABET_SIZE = 64;

	/*
	 * Bits in a group of 3 bytes.
	 */
	private static final int BITS_PER_GROUP = 24;

	/*
	 * Bits in one byte.
	 */
	private static final int BYTE_BITS = 8;

	/*
	 * Bits in two bytes.
	 */
	private static final int BITS_16 = 16;

	/*
	 * Base64 characters per group.
	 */
	private static final int CHARS_PER_GROUP = 4;

	/*
	 * Mask of the sign bit of a byte.
	 */
	private static final int BYTE_SIGN_BIT = -128;

	/*
	 * Character used to pad blank area at the end of a group.
	 */
	private static char PAD_CHAR = '=';

	/**
	 * Indexed by ASCII code. Entries left at -1 mark characters outside the Base64 alphabet.
	 */
	private static byte[] decodeTable = new byte[ASCII_SIZE];

	private static char[] encodeTable = new char[ALPHABET_SIZE];

	static {
		/*
		 * Fill in invalid coding '-1' for the parts of the table we don't use.
		 */
		for (int i = 0; i < ASCII_SIZE; i++) {
			decodeTable[i] = -1;
		}
		/*
		 * Set correct translation of the Base64 ASCII characters.
		 */
		for (int i = 'Z'; i >= 'A'; i--) {
			// 'A'..'Z' decode to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61.
			decodeTable[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 'Z' - 'A' + 1);
		}
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 'z' - 'a' + 'Z' - 'A' + 2);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		/*
		 * Set correct Base64 character for each of the 64 values.
		 */
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (int i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) ('a' + j);
		for (int i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) ('0' + j);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/*
	 * Return true if this character is a whitespace character.
	 * 
	 * @param c The candidate character
	 * 
	 * @return true if ' ', 9, 10 or 13
	 */
	private static boolean isWhitespace(char c) {
		return c == ' ' || c == 13 || c == 10 || c == 9;
	}

	/*
	 * Return true if this character is the pad character.
	 * 
	 * @param c The candidate character
	 * 
	 * @return true "="
	 */
	private static boolean isPad(char c) {
		return c == PAD_CHAR;
	}

	/*
	 * Return true if this character is an ASCII Base64 character.
	 *
	 * @param c The candidate character
	 * 
	 * @return true if Base64
	 */
	private static boolean isBase64Char(char c) {
		// The bound check comes first, so a non-ASCII character never indexes past the table.
		return c < ASCII_SIZE && decodeTable[c] != (byte) -1;
	}

	/*
	 * Encodes an array of bytes in Base64.
	 * 
	 * @param bytes data to encode
	 * 
	 * @return The Base64 encoding, null for null input.
	 */
	public static String encode(byte[] bytes) {
		String retval;
		if (bytes == null) {
			retval = null;
		} else {
			/*
			 * Zero length array needs no encoding.
			 */
			int bitsLeft = bytes.length * BYTE_BITS;
			// Example: 5 bytes give 40 bits, which is one full group plus 16 padding bits, so the
			// result has 8 characters ending in one '='.
			if (bitsLeft == 0) {
				retval = "";
			} else {
				/*
				 * Number of bits in the last partial group. Either 0, 8 or 16.
				 */
				int paddingBits = bitsLeft % BITS_PER_GROUP;

				/*
				 * Number of full groups to process.
				 */
				int numGroups = bitsLeft / BITS_PER_GROUP;

				/*
				 * 4 characters per group.
				 */
				int numCharsNeeded = numGroups * CHARS_PER_GROUP;

				if (paddingBits != 0) {
					/*
					 * The partial group is padded out to a full group.
					 */
					numCharsNeeded += CHARS_PER_GROUP;
				}

				char[] chars = new char[numCharsNeeded];

				/*
				 * index into bytes
				 */
				int bp = 0;
				/*
				 * index into chars
				 */
				int cp = 0;

				for (int i = 0; i < numGroups; i++) {
					/*
					 * Read 3 bytes at a time.
					 */

					final byte b1 = bytes[bp++];
					final byte b2 = bytes[bp++];
					final byte b3 = bytes[bp++];

					/*
					 * Low nibble of b2.
					 */
					final byte c2 = (byte) (b2 & 0x0f);

					/*
					 * Low two bits of b1.
					 */
					final byte c1 = (byte) (b1 & 0x03);

					/*
					 * High six bits of b1, sign extension removed.
					 */
					final byte a1;
					// Java's >> copies the sign bit, and the XOR clears the copied bits. For b1 =
					// (byte) 0xFF, b1 >> 2 is -1 and -1 ^ 0xc0 ends in 0x3F, so a1 = 63.
					if ((b1 & BYTE_SIGN_BIT) == 0) {
						a1 = (byte) (b1 >> 2);
					} else {
						a1 = (byte) ((b1 >> 2) ^ 0xc0);
					}

					/*
					 * High nibble of b2, sign extension removed.
					 */
					final byte a2;
					if ((b2 & BYTE_SIGN_BIT) == 0) {
						a2 = (byte) (b2 >> 4);
					} else {
						a2 = (byte) ((b2 >> 4) ^ 0xf0);
					}

					/*
					 * High two bits of b3, sign extension removed.
					 */
					final byte a3;
					if ((b3 & BYTE_SIGN_BIT) == 0) {
						a3 = (byte) (b3 >> 6);
					} else {
						a3 = (byte) ((b3 >> 6) ^ 0xfc);
					}

					// The four indexes are built from: the top 6 bits of b1; the low 2 bits of b1
					// with the top 4 of b2; the low 4 bits of b2 with the top 2 of b3; the low 6
					// bits of b3.
					chars[cp++] = encodeTable[a1];
					chars[cp++] = encodeTable[(c1 << 4) | a2];
					chars[cp++] = encodeTable[(c2 << 2) | a3];
					chars[cp++] = encodeTable[b3 & 0x3F];
				}

				/*
				 * Pad out last group with = signs if needed.
				 */
				if (paddingBits == BYTE_BITS) {
					/*
					 * A partial group with only one byte.
					 */
					final byte b1 = bytes[bp];
					final byte c1 = (byte) (b1 & 0x03);
					final byte a1;
					if ((b1 & BYTE_SIGN_BIT) == 0) {
						a1 = (byte) (b1 >> 2);
					} else {
						a1 = (byte) ((b1 >> 2) ^ 0xc0);
					}
					chars[cp++] = encodeTable[a1];
					// The spare low bits of the last data character are zero, which decode checks
					// for.
					chars[cp++] = encodeTable[c1 << 4];
					chars[cp++] = PAD_CHAR;
					chars[cp++] = PAD_CHAR;
				} else if (paddingBits == BITS_16) {
					/*
					 * A partial group with two bytes.
					 */
					final byte b1 = bytes[bp++];
					final byte b2 = bytes[bp++];
					final byte c2 = (byte) (b2 & 0x0f);
					final byte c1 = (byte) (b1 & 0x03);
					final byte a1;
					final byte a2;
					if ((b1 & BYTE_SIGN_BIT) == 0) {
						a1 = (byte) (b1 >> 2);
					} else {
						a1 = (byte) ((b1 >> 2) ^ 0xc0);
					}
					if ((b2 & BYTE_SIGN_BIT) == 0) {
						a2 = (byte) (b2 >> 4);
					} else {
						a2 = (byte) ((b2 >> 4) ^ 0xf0);
					}

					chars[cp++] = encodeTable[a1];
					chars[cp++] = encodeTable[(c1 << 4) | a2];
					chars[cp++] = encodeTable[c2 << 2];
					chars[cp++] = PAD_CHAR;
				}
				retval = new String(chars);
			}
		}
		return retval;
	}

	/*
	 * Decodes data from Base64 notation.
	 * 
	 * @param s The Base64 string.
	 * 
	 * @return The decoded data, or null if the input is invalid.
	 */
	public static byte[] decode(String s) {
		byte[] bytes = null;
		if (s != null) {
			char[] chars = s.toCharArray();
			int groupLength = CHARS_PER_GROUP;
			int ignoredLength = stripWhitespace(chars);
			// After whitespace is removed, the length must be a multiple of 4 or the result is
			// null. Empty or whitespace-only input gives an empty array.
			if (ignoredLength % groupLength != 0) {
				return bytes;
			}
			int numGroups = ignoredLength / groupLength;
			if (numGroups == 0) {
				return new byte[0];
			}

			/*
			 * Tentative output array; trimmed if the last group is padded.
			 */
			bytes = new byte[numGroups * 3];
			/*
			 * Index into bytes.
			 */
			int bp = 0;
			/*
			 * Index into chars.
			 */
			int cp = 0;
			/*
			 * Decode all groups but the last.
			 */
			int i = 0;
			// Full groups must hold only alphabet characters. '=' is accepted only in the last
			// group.
			for (i = 0; i < numGroups - 1; i++) {
				char c1 = chars[cp++];
				if (!isBase64Char(c1)) {
					return null;
				}
				char c2 = chars[cp++];
				if (!isBase64Char(c2)) {
					return null;
				}
				char c3 = chars[cp++];
				if (!isBase64Char(c3)) {
					return null;
				}
				char c4 = chars[cp++];
				if (!isBase64Char(c4)) {
					return null;
				}
				byte b1 = decodeTable[c1];
				byte b2 = decodeTable[c2];
				byte b3 = decodeTable[c3];
				byte b4 = decodeTable[c4];
				/*
				 * Repack four 6-bit values into 3 bytes.
				 */
				bytes[bp++] = (byte) ((b1 << 2) | (b2 >> 4));
				bytes[bp++] = (byte) ((b2 << 4) | ((b3 >> 2) & 0x0f));
				bytes[bp++] = (byte) ((b3 << 6) | b4);
			}

			/*
			 * Last group, possibly padded.
			 */
			char c1 = chars[cp++];
			if (!isBase64Char(c1)) {
				return null;
			}
			char c2 = chars[cp++];
			if (!isBase64Char(c2)) {
				return null;
			}
			char c3 = chars[cp++];
			char c4 = chars[cp++];
			if (!isBase64Char(c3) || !isBase64Char(c4)) {
				// "xx==" carries one byte and requires the low 4 bits of c2 to be zero. "xxx="
				// carries two bytes and requires the low 2 bits of c3 to be zero. Any other '='
				// placement gives null.
				if (isPad(c3) && isPad(c4)) {
					if ((decodeTable[c2] & 0x0f) != 0) {
						bytes = null;
					} else {
						// Example: "QQ==" is one group, so i = 0 and tmp has length 1, holding (16
						// << 2) | (16 >> 4) = 65. bp equals i * 3 here, the slot after the full
						// groups.
						byte[] tmp = new byte[i * 3 + 1];
						System.arraycopy(bytes, 0, tmp, 0, i * 3);
						tmp[bp] = (byte) ((decodeTable[c1] << 2) | (decodeTable[c2] >> 4));
						bytes = tmp;
					}
				} else if (!isPad(c3) && isPad(c4)) {
					byte b3 = decodeTable[c3];
					if ((b3 & 0x03) != 0) {
						bytes = null;
					} else {
						byte[] tmp = new byte[i * 3 + 2];
						System.arraycopy(bytes, 0, tmp, 0, i * 3);
						tmp[bp++] = (byte) ((decodeTable[c1] << 2) | (decodeTable[c2] >> 4));
						tmp[bp] = (byte) (((decodeTable[c2] & 0xf) << 4) | ((b3 >> 2) & 0xf));
						bytes = tmp;
					}
				} else {
					bytes = null;
				}
			}
			else {
				byte b1 = decodeTable[c1];
				byte b2 = decodeTable[c2];
				byte b3 = decodeTable[c3];
				byte b4 = decodeTable[c4];
				bytes[bp++] = (byte) ((b1 << 2) | (b2 >> 4));
				bytes[bp++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				bytes[bp++] = (byte) ((b3 << 6) | b4);
			}
		}
		return bytes;
	}

	/*
	 * Strips whitespace from a buffer array in place.
	 * 
	 * @param buf buffer
	 * 
	 * @return number of valid characters in the buffer.
	 */
	private static int stripWhitespace(char[] buf) {
		int l = 0;
		if (buf != null) {
			int i = 0;
			int len = buf.length;
			for (i = 0; i < len; i++) {
				char c = buf[i];
				if (!isWhitespace(c)) {
					// Moves non-whitespace characters to the front. The tail past the returned
					// count keeps stale characters and is not read by decode.
					buf[l++] = buf[i];
				}
			}
		}
		return l;
	}

}
