/*
 * Moves files from the lister into folders held in paths table rows, with no main window, through
 * a Parts bundle wired as Feast wires its parts. setUp puts three 1-byte files in pics and one
 * file in dst1, opens the tree at the temporary root, and lists pics. Tests assign folders to rows
 * by mouse, run row keys through MoveAction and undo moves.
 */
package com.privaro.feast;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MoveTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Parts parts;
	private File pics, dst1, dst2;

	@Before public void setUp() throws Exception
		{
		parts = new Parts();
		pics = Parts.dir(tmp.getRoot(), "pics");
		dst1 = Parts.dir(tmp.getRoot(), "dst1");
		dst2 = Parts.dir(tmp.getRoot(), "dst2");
		Parts.file(pics, "a.jpg", 1);
		Parts.file(pics, "b.jpg", 1);
		Parts.file(pics, "c.jpg", 1);
		Parts.file(dst1, "x.jpg", 1);
		parts.tree.expandPath(parts.open(tmp.getRoot()));
		parts.lister.setList(pics);
		}

	/**
	 * Builds the action a function key for row i would run.
	 */
	private MoveAction key(int i)
		{
		return new MoveAction(i, parts.paths, parts.lister, parts.undo, parts.refresher);
		}

	@Test public void rightClickAndFKeyAssignsTheRowAndShiftRightClickTheFirstFree()
		{
		Parts.rightClick(parts.tree, dst1, false);
		new AssignAction(2, parts.paths, parts.adjuster, parts.lister).actionPerformed(null);
		assertEquals("dst1", parts.paths.getValueAt(2, 1));
		// Column 2 counts the files in the row's folder: dst1 holds only x.jpg here.
		assertEquals(Integer.valueOf(1), parts.paths.getValueAt(2, 2));
		Parts.rightClick(parts.tree, dst2, true);
		// With shift, the folder goes into the first free row, row 0.
		assertEquals(dst2, parts.paths.getPath(0));
		parts.tree.dispatchEvent(new java.awt.event.MouseEvent(parts.tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		new AssignAction(5, parts.paths, parts.adjuster, parts.lister).actionPerformed(null);
		// After a plain click at (1, 1) on the tree, assigning row 5 is expected to leave it
		// empty.
		assertNull(parts.paths.getPath(5));
		}

	@Test public void eachPathSetKeepsItsOwnFolders()
		{
		// A set of -1 stores into the set in view, so dst1 belongs to set 0 and dst2 to set 4.
		parts.paths.setPath(0, -1, dst1);
		parts.paths.setPathSet(4);
		assertNull(parts.paths.getPath(0));
		assertEquals("", parts.paths.getValueAt(0, 1));
		parts.paths.setPath(0, -1, dst2);
		parts.paths.setPathSet(0);
		assertEquals(dst1, parts.paths.getPath(0));
		assertEquals("dst1", parts.paths.getValueAt(0, 1));
		}

	@Test public void keyMovesTheSelectedFileAndEmptyOrMissingRowMovesNothing()
		{
		parts.paths.setPath(2, -1, dst1);
		// Row 3 points to a folder that does not exist, and row 7 is never set.
		parts.paths.setPath(3, -1, new File(tmp.getRoot(), "gone"));
		parts.lister.setSelectedIndex(1);
		key(2).actionPerformed(null);
		assertTrue(new File(dst1, "b.jpg").exists());
		assertEquals(2, parts.lister.getCount());
		assertEquals(Integer.valueOf(2), parts.paths.getValueAt(2, 2));
		// After the move, selection passes to the next file, c.jpg.
		assertEquals(new File(pics, "c.jpg"), parts.lister.getSelected());
		key(3).actionPerformed(null);
		key(7).actionPerformed(null);
		assertEquals(2, parts.lister.getCount());
		}

	@Test public void undoMovesTheLastFilesBackAndSelectsThem() throws Exception
		{
		assumeFalse(GraphicsEnvironment.isHeadless());
		parts.paths.setPath(0, -1, dst2);
		parts.lister.setSelectedIndex(0);
		key(0).actionPerformed(null);
		key(0).actionPerformed(null);
		assertEquals(2, dst2.list().length);
		// Answers for the dialogues the three undos raise, queued before the first one.
		Parts.answer("Yes", "Yes", "OK");
		// invokeAndWait returns only once a dialogue is closed, which the answer thread does from
		// outside the event thread.
		for (int i=0; i<3; i++) Parts.onEdt(new Runnable() { public void run() { parts.undo.actionPerformed(null); } });
		assertEquals(0, dst2.list().length);
		assertEquals(3, parts.lister.getCount());
		// Two moves took a.jpg and then b.jpg; undo brings back the last first, so a.jpg ends
		// selected.
		assertEquals(new File(pics, "a.jpg"), parts.lister.getSelected());
		}
	}
