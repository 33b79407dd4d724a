package com.privaro.feast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Filters file names by case-insensitive suffix. With no suffixes at all, every name is accepted.
 */
public class Extensions implements java.io.FilenameFilter, PropertyBearing {

	private ArrayList exts = new ArrayList();

	public Extensions() {
	}

	public int size() {
		return exts.size();
	}

	public void add(String ext) {
		// Stored in lower case so accept can compare it against the lower-cased name.
		exts.add(ext.toLowerCase());
	}

	public boolean accept(File dir, String name) {
		if (exts.size() == 0)
			return true;
		String n = name.toLowerCase();
		for (Iterator e = exts.iterator(); e.hasNext();) {
			if (n.endsWith((String) e.next()))
				return true;
		}
		return false;
	}

	/**
	 * A missing or zero count leaves the current list unchanged. A non-numeric count throws
	 * NumberFormatException.
	 */
	public void loadProperties(Properties props) {

		// First get the number of extensions

		int max = Integer.parseInt(props.getProperty("Extensions#", "0"));

		// If there are extensions, clear the existing list

		if (max > 0)
			exts.clear();

		// Load all the extensions

		for (int i = 0; i < max; i++) {
			String s = props.getProperty("Extension_" + i, null);
			if (s != null)
				add(s);
		}
	}

	public void saveProperties(Properties props) {

		// Save the number of extensions

		int max = exts.size();
		props.setProperty("Extensions#", Integer.toString(max));
		int c = 0;

		// Save them all

		for (Iterator i = exts.iterator(); i.hasNext();) {
			// Keys are numbered from 0 in iteration order, matching the count written above.
			props.setProperty("Extension_" + c, i.next().toString());
			c++;
		}
	}
}
