/*
 * Collects PropertyBearing objects and loads or saves all their settings as one properties file,
 * calling each bearer in the order it was added.
 */
package com.privaro.feast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class PropertyHolder
	{
	private ArrayList bearers;

	public PropertyHolder()
		{
		super();
		bearers = new ArrayList();
		}

	public void load(File from)
		{
		Properties props = new Properties();
		try (FileInputStream stream = new FileInputStream(from))
			{
			props.load(stream);
			}
		catch (Exception e) {}

		Iterator i = bearers.iterator();
		while (i.hasNext()) ((PropertyBearing)i.next()).loadProperties(props);
		}

	public void save(File to, String title)
		{
		try
			{
			// A fresh Properties is used for each save, so keys that no bearer writes any more
			// drop out of the file.
			Properties props = new Properties();
			Iterator i = bearers.iterator();
			while (i.hasNext()) ((PropertyBearing)i.next()).saveProperties(props);
			try (FileOutputStream stream = new FileOutputStream(to)) { props.store(stream, title); }
			}
		catch (Exception e) { e.printStackTrace(); }
		}

	public void add(PropertyBearing bearer)
		{
		bearers.add(bearer);
		}
	}
