/*
 * Wraps AES encryption keyed by a passphrase string, where every call derives the key in
 * createCipher and builds a new Cipher, so no cipher state is shared between calls. The byte
 * methods return raw ciphertext, and the String methods add UTF-8 and Base64 conversion on the way
 * in and out. The stream methods wrap a caller's stream so that data is encrypted on write or
 * decrypted on read. For reading, CipherInputStreamEx pulls 1024-byte chunks through Cipher.update
 * and calls doFinal once the source ends.
 */
package syvario.vmp.utils;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
	private static byte[] encryptRaw (String key, byte[] cleardata) throws GeneralSecurityException {
		Cipher cipher = createEncryptCipher (key);
		byte[] encrypted = cipher.doFinal(cleardata);
		return encrypted;
	}

	public static byte[] encrypt (String key, byte[] cleardata) throws GeneralSecurityException {
		return  encryptRaw (key, cleardata);
	}

	public static String encrypt (String key, String cleartext) throws GeneralSecurityException {
		// Encodes with Base64.DEFAULT, which wraps the output with line breaks, and
		// decrypt(String, String) decodes with the same flag, so the two are meant to be used as a
		// pair.
		return Base64.encodeToString(encryptRaw(key, StringUtils.getUTF8Bytes(cleartext)), Base64.DEFAULT);
	}

	public static byte[] decrypt (String key, byte[] encrypted) throws GeneralSecurityException {
		return decryptRaw (key, encrypted);
	}

	public static String decrypt (String key, String encrypted) throws GeneralSecurityException {
		return StringUtils.getUTF8String(decryptRaw (key, Base64.decode(encrypted, Base64.DEFAULT)));
	}

	// the AES key is the first 128 bits of the SHA-256 digest of the key string (a seeded SHA1PRNG
	// gives no repeatable key since Android 7, and its "Crypto" provider is gone)
	private static Cipher createCipher (String key, int opmode) throws GeneralSecurityException {
		byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(StringUtils.getUTF8Bytes(key)), 16);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// A fresh Cipher is needed on each call because a Cipher instance keeps state between
		// update and doFinal.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(opmode, skeySpec);
		return cipher;
	}

	public static Cipher createEncryptCipher (String key) throws GeneralSecurityException {
		return createCipher(key, Cipher.ENCRYPT_MODE);
	}

	public static Cipher createDecryptCipher (String key) throws GeneralSecurityException {
		return createCipher(key, Cipher.DECRYPT_MODE);
	}

	private static byte[] decryptRaw (String key, byte[] encrypted) throws GeneralSecurityException {
		Cipher cipher = createDecryptCipher (key);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static OutputStream openOutputStream (String key, OutputStream os) throws GeneralSecurityException {
		Cipher cipher = createEncryptCipher(key);
		// CipherOutputStream writes the final padded block only when it is closed, so the caller
		// must close the returned stream or the tail of the data is lost.
		return new CipherOutputStream(os, cipher);
	}

	public static InputStream openInputStream (String key, InputStream is) throws GeneralSecurityException {
		Cipher cipher = createDecryptCipher(key);
		return new CipherInputStreamEx(is, cipher);
	}

	/**
	 * Decrypting stream: outBuf holds plaintext not yet handed out, from outBufOffset up to
	 * outBufLength, and when both are zero the next read refills it. eof is set once the source is
	 * exhausted and doFinal has run.
	 */
	private static class CipherInputStreamEx extends InputStream {
		private static final int BUF_SIZE = 1024;
		private InputStream input;
		private Cipher cipher;
		private boolean eof;
		private byte[] inBuf = new byte[BUF_SIZE];
		private int outBufLength = 0;
		private int outBufOffset = 0;
		private byte[] outBuf = new byte[BUF_SIZE];
		private byte[] oneByteBuf = new byte[1];

		public CipherInputStreamEx (InputStream input, Cipher cipher) {
			this.eof = false;
			this.input = input;
			this.cipher = cipher;
		}

		public int read () throws IOException {
			int size;
			do {
				size = read (oneByteBuf, 0, 1);
			} while (size == 0);
			// Masks the byte to 0..255 so that a byte value of 0xFF is not confused with the -1
			// end marker.
			return size < 0 ? -1 : oneByteBuf[0] & 0xFF;
		}

		public int read (byte[] b) throws IOException {
			return read (b, 0, b.length);
		}

		public int read (byte[] b, int offset, int length) throws IOException {
			if (eof && (outBufLength == 0))
				return -1;

			// A zero-length request returns 0 without touching the source.
			if (length == 0)
				return 0;

			// Keeps reading because update can return no output when the input so far does not
			// complete a cipher block. The loop ends when plaintext is available or when doFinal
			// has flushed the last block.
			while (outBufLength == 0 && !eof) {
				int size;
				do {
					size = input.read (inBuf, 0, inBuf.length);
				} while (size == 0);
				if (size > 0)
					try {
						outBufLength = cipher.update(inBuf, 0, size, outBuf);
					} catch (Exception ex) {
						throw new IOException(ex.getMessage());
					}
				else {
					eof = true;
					try {
						outBufLength = cipher.doFinal (outBuf, 0);
					} catch (Exception ex) {
						throw new IOException(ex.getMessage());
					}
				}
			}
			// doFinal produced no bytes, so the stream ends here.
			if (outBufLength == 0)
				return -1;
			int res = Math.min(length, outBufLength - outBufOffset);
			if (res > 0)
				System.arraycopy (outBuf, outBufOffset, b, offset, res);
			outBufOffset += res;
			// Once the buffer is drained, both markers reset so the next read refills from the
			// source. For example, 1024 decrypted bytes read with a length of 600 return 600
			// bytes, then 424.
			if (outBufOffset >= outBufLength) {
				outBufOffset = 0;
				outBufLength = 0;
			}
			return res;
		}

		public void close () throws IOException {
			// Dropping buffered output and setting eof makes every later read return -1.
			eof = true;
			outBufOffset = 0;
			outBufLength = 0;
			input.close();
		}
	};

}
