/*
 * Tests DeleteAction on a listed directory of three images. It covers deleting without a prompt,
 * doing nothing when no file is selected, and answering the Yes/No prompt.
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

public class DeleteActionTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Parts parts;
	private DeleteAction delete;
	private File pics;

	@Before public void setUp() throws Exception
		{
		parts = new Parts();
		delete = new DeleteAction(parts.lister, parts.refresher);
		pics = Parts.dir(tmp.getRoot(), "pics");
		Parts.file(pics, "a.jpg", 1);
		Parts.file(pics, "b.jpg", 1);
		Parts.file(pics, "c.jpg", 1);
		parts.lister.setList(pics);
		}

	@Test public void withoutConfirmDeletesAtOnceAndSelectsNearby()
		{
		delete.setConfirm(false);
		// Index 2 is the last file. After the delete the list has two, and the selection falls
		// back to b.jpg at the new end.
		parts.lister.setSelectedIndex(2);
		delete.actionPerformed(null);
		assertFalse(new File(pics, "c.jpg").exists());
		assertEquals(2, parts.lister.getCount());
		assertEquals(new File(pics, "b.jpg"), parts.lister.getSelected());
		assertEquals("2/2", parts.counter.getText());
		}

	@Test public void withNothingSelectedNothingIsDeleted()
		{
		delete.setConfirm(false);
		parts.lister.clearSelection();
		// With no selection the action only beeps, and every file stays.
		delete.actionPerformed(null);
		assertEquals(3, pics.list().length);
		}

	@Test public void withConfirmNoKeepsAndYesDeletes() throws Exception
		{
		// The confirmation is a JOptionPane dialogue, which needs a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		parts.lister.setSelectedIndex(0);
		// The first prompt gets No and the second Yes, as the checks after each run expect.
		Parts.answer("No", "Yes");
		Parts.onEdt(new Runnable() { public void run() { delete.actionPerformed(null); } });
		assertTrue(new File(pics, "a.jpg").exists());
		Parts.onEdt(new Runnable() { public void run() { delete.actionPerformed(null); } });
		assertFalse(new File(pics, "a.jpg").exists());
		}
	}
