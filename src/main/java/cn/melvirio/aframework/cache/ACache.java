/*
 * Stores strings as UTF-8 files in an ACache folder under the app cache directory, one file per
 * key named by the key's MD5 in hex. get returns one shared instance per directory path. put and
 * getAsString are synchronized on that instance, so reads and writes to one cache do not
 * interleave. A missing, deleted or unreadable file reads back as null.
 */
package cn.melvirio.aframework.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串缓存，每个key一个文件，放在应用缓存目录下的ACache中（清除缓存时一并清除）
 */
public class ACache {

	/**
	 * Maps the absolute directory path to its single cache instance.
	 */
	private static final Map<String, ACache> instances = new HashMap<>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Synchronized on the class, so two threads cannot create two instances for one path.
	 */
	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		String path = dir.getAbsolutePath();
		ACache cache = instances.get(path);
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(path, cache);
		}
		return cache;
	}

	public synchronized void put(String key, String value) {
		// If the folder cannot be created, the value is dropped without an error.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		File file = newFile(key);
		// A null value removes the entry, so a later getAsString returns null.
		if (value == null) {
			file.delete();
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			// The partial file is deleted, so a later read returns null rather than cut-off text.
			file.delete();
		} finally {
			close(out);
		}
	}

	/**
	 * 没有缓存（或已被清除）时返回null
	 */
	public synchronized String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length at the time of the read.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int len;
			// read may return fewer bytes than asked, so the loop continues until the buffer is
			// full or the stream ends.
			while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
				offset += len;
			}
			// Only the bytes actually read are decoded, in case the file shrank after its length
			// was taken.
			return new String(data, 0, offset, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 文件名为key的MD5
	 */
	private File newFile(String key) {
		try {
			// MD5 gives 16 bytes, that is, 32 hex characters, so every key maps to a fixed-length,
			// filesystem-safe name.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending; e.g. byte -1 becomes
				// "ff", not "ffffffff".
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(cacheDir, name.toString());
		} catch (Exception e) {
			// MD5 and UTF-8 are always available on the platform, so the checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
