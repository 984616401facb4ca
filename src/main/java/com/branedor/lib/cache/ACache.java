/*
 * Keeps one cache object per folder and stores each key's value as a Java-serialized object in its
 * own file inside an "ACache" subfolder. get looks up or makes the shared instance for a folder;
 * put, getAsObject and remove all go through file(key), so a key maps to the same file each time,
 * and they are synchronized on that instance.
 */
package com.branedor.lib.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * File cache: each key is one file in the cache folder, holding a serialized object.
 */
public class ACache {

	/**
	 * Keyed by absolute path, so two calls for the same cache folder share one instance and its
	 * lock.
	 */
	private static final HashMap<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static synchronized ACache get(File cacheDir) {
		File dir = new File(cacheDir, "ACache");
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, Serializable value) {
		// The folder is created here, on write; mkdirs does nothing when it already exists, and a
		// failed write is only printed.
		dir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return the stored object, or null when absent or unreadable */
	public synchronized Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}
}
