/*
 * Tests the directory tree together with the file list. It covers which files selecting a
 * directory lists, a pinned list, a refresh after directories change on disk, and making a folder
 * under the selection.
 */
package com.privaro.feast;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExplorerTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Parts parts;
	private File pics, empty;

	@Before public void setUp() throws Exception
		{
		parts = new Parts();
		pics = Parts.dir(tmp.getRoot(), "pics");
		empty = Parts.dir(tmp.getRoot(), "empty");
		Parts.file(pics, "a.jpg", 1);
		Parts.file(pics, "b.JPEG", 1);
		Parts.file(pics, "c.gif.feast", 1);
		Parts.file(pics, "notes.txt", 1);
		Parts.dir(pics, "sub");
		parts.tree.expandPath(parts.open(tmp.getRoot()));
		}

	private void select(File dir)
		{
		parts.tree.setSelectionPath(Parts.pathOf(parts.tree, dir));
		}

	@Test public void selectingAFolderListsItsImagesInNameOrder()
		{
		// Nothing is listed until a directory is selected.
		assertEquals(0, parts.lister.getCount());
		select(pics);
		// Only a.jpg, b.JPEG and c.gif.feast are expected; notes.txt and the subdirectory sub are
		// not listed.
		assertEquals(3, parts.lister.getCount());
		assertEquals(new File(pics, "a.jpg"), parts.lister.getModel().getElementAt(0));
		assertEquals("1/3", parts.counter.getText());
		select(empty);
		assertEquals(0, parts.lister.getCount());
		}

	@Test public void pinnedListStaysWhenAnotherFolderIsSelected()
		{
		select(pics);
		parts.lister.setPinned(true);
		select(empty);
		assertEquals(3, parts.lister.getCount());
		parts.lister.setPinned(false);
		// pics is selected again first, since reselecting the path already selected fires no
		// selection event and would never reach the list.
		select(pics);
		select(empty);
		assertEquals(0, parts.lister.getCount());
		}

	@Test public void refreshShowsFoldersChangedOutsideAndKeepsExpansionAndSelection()
		{
		TreePath path = Parts.pathOf(parts.tree, pics);
		parts.tree.expandPath(path);
		parts.tree.setSelectionPath(path);
		assertTrue(new File(pics, "sub").delete());
		File made = Parts.dir(pics, "made");
		Parts.dir(tmp.getRoot(), "also");
		// The tree keeps the nodes of directories that are still there, so pics stays expanded. It
		// drops sub, reads the new made and also, and quietly puts the selection back on pics.
		parts.refresher.refresh(1);
		assertTrue(parts.tree.isExpanded(Parts.pathOf(parts.tree, pics)));
		assertNotNull(Parts.pathOf(parts.tree, made));
		assertNull(Parts.pathOf(parts.tree, new File(pics, "sub")));
		assertNotNull(Parts.pathOf(parts.tree, new File(tmp.getRoot(), "also")));
		assertEquals(pics, ((ExplorerNode)parts.tree.getSelectionPath().getLastPathComponent()).getFile());
		}

	@Test public void insertMakesAFolderAndSelectsItAndAnExistingNameChangesNothing() throws Exception
		{
		assumeFalse(GraphicsEnvironment.isHeadless());
		select(pics);
		final MkDirAction mkdir = new MkDirAction(parts.tree);
		// The name prompt is answered with new and OK.
		Parts.answer("OK|new");
		Parts.onEdt(new Runnable() { public void run() { mkdir.actionPerformed(null); } });
		File made = new File(pics, "new");
		assertTrue(made.isDirectory());
		assertEquals(made, ((ExplorerNode)parts.tree.getSelectionPath().getLastPathComponent()).getFile());
		// The new folder ends up selected and listed, and it holds no images.
		assertEquals(0, parts.lister.getCount());

		select(pics);
		Parts.answer("OK|new");
		Parts.onEdt(new Runnable() { public void run() { mkdir.actionPerformed(null); } });
		// Asking again for the name new, which already exists, makes nothing inside it, and the
		// selection stays on pics.
		assertEquals(0, made.list().length);
		assertEquals(pics, ((ExplorerNode)parts.tree.getSelectionPath().getLastPathComponent()).getFile());
		}
	}
