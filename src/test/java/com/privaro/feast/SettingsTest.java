/*
 * Checks settings saved and loaded through PropertyHolder between two separate Parts bundles with
 * no window, case-insensitive matching of extensions read from properties, and the lister's random
 * jumps. holder registers the same five bearers on both sides, so a file saved from one bundle
 * loads into a fresh one.
 */
package com.privaro.feast;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private PropertyHolder holder(Parts parts, ColouredRenderer renderer)
		{
		PropertyHolder props = new PropertyHolder();
		props.add(parts.extensions);
		props.add(renderer);
		props.add(parts.paths);
		props.add(parts.lister);
		props.add(parts.tree);
		return props;
		}

	@Test public void everyBearerComesBackFromTheSettingsFile() throws Exception
		{
		File pics = Parts.dir(tmp.getRoot(), "pics");
		Parts.file(pics, "a.jpg", 1);
		Parts.file(pics, "b.jpg", 3);
		Parts.file(pics, "c.jpg", 2);
		File zero = Parts.dir(tmp.getRoot(), "zero");
		File three = Parts.dir(tmp.getRoot(), "three");
		Parts parts = new Parts();
		ColouredRenderer renderer = new ColouredRenderer();
		renderer.setColours(new Color[] {Color.blue}, new int[] {7});
		// The second argument picks the path set: zero goes to row 0 of set 0 and three to row 5
		// of set 3, with set 3 left in view.
		parts.paths.setPath(0, 0, zero);
		parts.paths.setPath(5, 3, three);
		parts.paths.setPathSet(3);
		parts.paths.setFullPaths(true);
		parts.lister.setSortOrder(Lister.SORT_SIZE_DESCENDING);
		parts.lister.setPinned(true);
		parts.tree.setSelectionPath(parts.open(pics));
		parts.lister.setList(pics);
		// Sorted by size descending, the list is b (3), c (2), a (1), so index 1 is c.jpg.
		parts.lister.setSelectedIndex(1);
		File file = new File(tmp.getRoot(), "feast.properties");
		holder(parts, renderer).save(file, "test");

		Parts again = new Parts();
		ColouredRenderer renderer2 = new ColouredRenderer();
		holder(again, renderer2).load(file);
		assertEquals(3, again.paths.getPathSet());
		assertEquals(three.getPath(), again.paths.getValueAt(5, 1));
		// Row 0 is empty in set 3 because zero belongs to set 0.
		assertEquals("", again.paths.getValueAt(0, 1));
		again.paths.setPathSet(0);
		assertEquals(zero, again.paths.getPath(0));
		assertTrue(again.paths.isFullPaths());
		assertEquals(Lister.SORT_SIZE_DESCENDING, again.lister.getSortOrder());
		assertTrue(again.lister.isPinned());
		assertEquals(new File(pics, "c.jpg"), again.lister.getSelected());
		assertEquals(pics, ((ExplorerNode)again.tree.getSelectionPath().getLastPathComponent()).getFile());
		assertEquals(Color.blue, renderer2.getColours()[0]);
		assertEquals(7, renderer2.getStarts()[0]);
		}

	@Test public void extensionsFromTheSettingsFileMatchInAnyCase() throws Exception
		{
		File pics = Parts.dir(tmp.getRoot(), "pics");
		Parts.file(pics, "a.jpg", 1);
		Parts.file(pics, "b.JPG", 1);
		Parts.file(pics, "c.gif", 1);
		Parts parts = new Parts();
		Properties p = new Properties();
		p.setProperty("Extensions#", "1");
		// The loaded list replaces the four extensions from Parts, since c.gif drops out and only
		// a.jpg and b.JPG are counted.
		p.setProperty("Extension_0", ".JPG");
		parts.extensions.loadProperties(p);
		parts.lister.setList(pics);
		assertEquals(2, parts.lister.getCount());
		}

	@Test public void randomLevelJumpsOnlyAfterThatManyRefreshes() throws Exception
		{
		File pics = Parts.dir(tmp.getRoot(), "pics");
		for (int i=0; i<50; i++) Parts.file(pics, i + ".jpg", 1);
		Lister lister = new Parts().lister;
		Properties p = new Properties();
		p.setProperty("ListerDir", pics.getPath());
		// With level 3, selection is expected to stay put for two refreshes and, over five cycles,
		// to move at least once on the third; 50 files make staying at index 0 by chance unlikely.
		p.setProperty("ListerRand", "3");
		lister.loadProperties(p);
		boolean jumped = false;
		for (int cycle=0; cycle<5; cycle++)
			{
			lister.setSelectedIndex(0);
			lister.refresh(0);
			lister.refresh(0);
			assertEquals(0, lister.getSelectedIndex());
			lister.refresh(0);
			jumped = jumped || lister.getSelectedIndex() != 0;
			}
		assertTrue(jumped);
		}
	}
