/*
 * Drives a real Feast main window over a temporary folder holding a.jpg (30 bytes), b.jpg (10
 * bytes) and c.gif (20 bytes), acting through its menus, paths table, tree and dialogues as a user
 * would. Each test builds its window through start, which first disposes any earlier window. The
 * Parts helpers find components by name or type and click them on the event thread. Dialogue
 * answers run on a background thread and must be queued before the click that opens the dialogue.
 * One test instead runs FeastRun in a separate JVM and checks its exit statuses.
 */
package com.privaro.feast;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeastTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Feast feast;
	private File pics;

	@Before public void setUp() throws Exception
		{
		// Feast is a real window, so without a display each test is skipped rather than failed.
		assumeFalse(GraphicsEnvironment.isHeadless());
		pics = Parts.dir(tmp.getRoot(), "pics");
		// The sizes give distinct orders: by name a, b, c; by size ascending b (10), c (20), a
		// (30).
		Parts.file(pics, "a.jpg", 30);
		Parts.file(pics, "b.jpg", 10);
		Parts.file(pics, "c.gif", 20);
		}

	@After public void tearDown() throws Exception
		{
		// feast stays null when a test never opened a window, such as the one that only runs
		// FeastRun.
		if (feast != null) Parts.onEdt(new Runnable() { public void run() { feast.dispose(); } });
		}

	private Feast start(final File settings) throws Exception
		{
		// Disposing the earlier window keeps at most one Feast open, so a restart within a test
		// rebuilds everything from the settings file alone.
		tearDown();
		Parts.onEdt(new Runnable() { public void run() { feast = new Feast(new String[] {settings.getPath()}); } });
		return feast;
		}

	/**
	 * Arguments alternate key and value; an odd count fails on pairs[i + 1], and no arguments give
	 * an empty settings file.
	 */
	private File settings(String... pairs) throws Exception
		{
		Properties p = new Properties();
		for (int i=0; i<pairs.length; i+=2) p.setProperty(pairs[i], pairs[i + 1]);
		File file = tmp.newFile();
		p.store(new FileOutputStream(file), null);
		return file;
		}

	private Properties read(File file) throws Exception
		{
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(file);
		p.load(in);
		in.close();
		return p;
		}

	/**
	 * Each lookup returns the first component of that type in a depth-first search of the frame,
	 * so it assumes the window holds just one.
	 */
	private Lister lister() { return (Lister)Parts.find(feast, Lister.class); }
	private JTable table() { return (JTable)Parts.find(feast, JTable.class); }
	private JSpinner spinner() { return (JSpinner)Parts.find(feast, JSpinner.class); }
	private ExplorerTree tree() { return (ExplorerTree)Parts.find(feast, ExplorerTree.class); }
	/**
	 * The menu item is found by its component name or its text, and its selected state is its
	 * check mark.
	 */
	private boolean checked(String name) { return ((AbstractButton)Parts.find(feast.getJMenuBar(), name)).isSelected(); }

	/**
	 * Joins the lister's file names in display order, e.g. "a.jpg b.jpg c.gif", with the trailing
	 * space trimmed.
	 */
	private String names()
		{
		String s = "";
		for (int i=0; i<lister().getCount(); i++) s += ((File)lister().getModel().getElementAt(i)).getName() + " ";
		return s.trim();
		}

	/**
	 * The command reuses this JVM's java executable and class path and appends args after the
	 * class name, so run(f, "wrong") gives [java, -cp, path, FeastRun, f, wrong]; waitFor blocks
	 * until the child ends and returns its exit status.
	 */
	private int run(String... args) throws Exception
		{
		String[] command = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), FeastRun.class.getName()};
		command = Arrays.copyOf(command, command.length + args.length);
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).inheritIO().start().waitFor();
		}

	@Test public void exitSavesANewSettingsFileAndOnlyTheRightPasswordOpens() throws Exception
		{
		File file = new File(tmp.getRoot(), "new.properties");
		// The settings file does not exist yet, so a zero exit and the 800 width and confirm flag
		// read back show defaults were written.
		assertEquals(0, run(file.getPath()));
		Properties p = read(file);
		assertEquals("800", p.getProperty("MainXSize"));
		assertEquals("true", p.getProperty("MainDeleteConfirm"));

		PasswordManager passwords = new PasswordManager();
		passwords.setPassword(new Crypter("PBE", "secret"), "secret");
		passwords.saveProperties(p);
		p.store(new FileOutputStream(file), null);
		// The second argument is taken as the password; the test expects status 255 for a wrong
		// one and 0 for the stored one.
		assertEquals(255, run(file.getPath(), "wrong"));
		assertEquals(0, run(file.getPath(), "secret"));
		}

	@Test public void sortOrderMenuReordersTheListWithOneCheckMark() throws Exception
		{
		start(settings("ListerDir", pics.getPath()));
		String[] items = {"MenuSortNameDes", "MenuSortSizeAsc", "MenuSortSizeDes", "MenuSortNameAsc", "MenuSortRandom"};
		// Random has no expected order, so its entry is null and only the check marks are tested
		// for it.
		String[] orders = {"c.gif b.jpg a.jpg", "b.jpg c.gif a.jpg", "a.jpg c.gif b.jpg", "a.jpg b.jpg c.gif", null};
		for (int i=0; i<items.length; i++)
			{
			Parts.click(feast.getJMenuBar(), items[i]);
			if (orders[i] != null) assertEquals(orders[i], names());
			// After each click only the item just clicked may be checked, i == j.
			for (int j=0; j<items.length; j++) assertEquals(items[j], i == j, checked(items[j]));
			}
		assertEquals(3, lister().getCount());
		}

	@Test public void fullPathsMenuShowsFullPathsAndClickingARowClearsIt() throws Exception
		{
		start(settings("Paths_P2_0", pics.getPath()));
		assertEquals("pics", table().getValueAt(2, 1));
		Parts.click(feast.getJMenuBar(), "MenuFullPath");
		assertEquals(pics.getPath(), table().getValueAt(2, 1));
		assertTrue(checked("MenuFullPath"));
		table().setRowSelectionInterval(2, 2);
		// A plain single click with no modifiers at (5, 40) in the table, which the test expects
		// to empty the selected row.
		table().dispatchEvent(new java.awt.event.MouseEvent(table(), java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 40, 1, false));
		assertEquals("", table().getValueAt(2, 1));
		assertNull(((PathsTable)table().getModel()).getPath(2));
		}

	/**
	 * Selection is checked by file, not index, because the sort order changed after the index was
	 * chosen.
	 */
	private void checkLoaded(File dst)
		{
		assertEquals(3, ((Number)spinner().getValue()).intValue());
		assertEquals(dst.getPath(), table().getValueAt(1, 1));
		assertTrue(checked("MenuFullPath"));
		assertTrue(checked("MenuSortSizeDes"));
		assertFalse(checked("MenuSortNameAsc"));
		assertFalse(checked("MenuConfirm"));
		assertTrue(checked("MenuMangle"));
		assertEquals(new File(pics, "c.gif"), lister().getSelected());
		assertEquals(pics, ((ExplorerNode)tree().getSelectionPath().getLastPathComponent()).getFile());
		}

	@Test public void settingsComeBackOnLoadAndOnRestart() throws Exception
		{
		File dst = Parts.dir(tmp.getRoot(), "dst");
		start(new File(tmp.getRoot(), "first.properties"));
		final PathsTable paths = (PathsTable)table().getModel();
		Parts.onEdt(new Runnable() { public void run()
			{
			feast.setSize(700, 500);
			// Row 1 of path set 3, so it appears only once the spinner shows set 3, as checkLoaded
			// expects.
			paths.setPath(1, 3, dst);
			spinner().setValue(Integer.valueOf(3));
			} });
		Properties open = new Properties();
		open.setProperty("ExplorerDir", tmp.getRoot().getPath());
		tree().loadProperties(open);
		tree().expandPath(tree().getSelectionPath());
		tree().setSelectionPath(Parts.pathOf(tree(), pics));
		lister().setSelectedIndex(2);
		// Each click toggles one item: full paths on, size descending, confirm off and mangle on,
		// the exact state checkLoaded checks.
		for (String item : new String[] {"MenuFullPath", "MenuSortSizeDes", "MenuConfirm", "MenuMangle"}) Parts.click(feast.getJMenuBar(), item);
		File saved = new File(tmp.getRoot(), "saved.properties");
		// Queued before the click, this step types the path into the save dialogue's first text
		// field and presses Save.
		Parts.answer("Save|" + saved.getPath());
		Parts.click(feast.getJMenuBar(), "MenuSaveAs");
		checkLoaded(dst);

		Parts.onEdt(new Runnable() { public void run() { spinner().setValue(Integer.valueOf(0)); } });
		// Every saved value is changed here so that only the load can bring checkLoaded's state
		// back.
		for (String item : new String[] {"MenuFullPath", "MenuSortNameAsc", "MenuConfirm", "MenuMangle"}) Parts.click(feast.getJMenuBar(), item);
		lister().setSelectedIndex(0);
		Parts.answer("Open|" + saved.getPath());
		Parts.click(feast.getJMenuBar(), "MenuLoad");
		checkLoaded(dst);

		// A restart from the saved file must restore the same state and also the 700 by 500 window
		// size.
		start(saved);
		checkLoaded(dst);
		assertEquals(new Dimension(700, 500), feast.getSize());
		}

	@Test public void passwordGuardsEncryptingAndMangledNamesComeBack() throws Exception
		{
		File a = new File(pics, "a.jpg");
		// Rewriting a.jpg as a real 8 by 6 JPEG gives its bytes for a byte-for-byte check after
		// decrypting.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", a);
		byte[] bytes = Files.readAllBytes(a.toPath());
		File file = settings("ExplorerDir", tmp.getRoot().getPath(), "ListerDir", pics.getPath());
		start(file);
		tree().expandPath(tree().getSelectionPath());
		Parts.rightClick(tree(), pics, false);
		Parts.answer("OK");
		// EncryptDir sits in the tree's popup, not the menu bar, so it is searched in every
		// window; with no password yet, a.jpg must stay in place.
		Parts.click(null, "EncryptDir");
		assertTrue(a.exists());

		// The entry and its confirmation differ here, and a third dialogue is closed with OK; the
		// next attempt gives matching entries.
		Parts.answer("OK|one", "OK|two", "OK");
		Parts.click(feast.getJMenuBar(), "MenuSetPassword");
		Parts.answer("OK|secret", "OK|secret");
		Parts.click(feast.getJMenuBar(), "MenuSetPassword");
		Parts.click(feast.getJMenuBar(), "MenuMangle");
		Parts.click(feast.getJMenuBar(), "MenuSave");
		// The saved Password value must not be the plain text typed in.
		assertNotEquals("secret", read(file).getProperty("Password"));

		// Queued before start, so it answers the password prompt raised while the window opens.
		Parts.answer("OK|secret");
		start(file);
		tree().expandPath(tree().getSelectionPath());
		Parts.rightClick(tree(), pics, false);
		Parts.click(null, "EncryptDir");
		String[] names = pics.list();
		assertEquals(3, names.length);
		// With mangle on, no encrypted name may keep its .jpg or .gif, and each must end in
		// .feast.
		for (int i=0; i<names.length; i++) assertTrue(names[i], names[i].endsWith(".feast") && !names[i].contains(".jpg") && !names[i].contains(".gif"));
		assertEquals(3, lister().getCount());

		Parts.rightClick(tree(), pics, false);
		Parts.click(null, "DecryptDir");
		assertEquals("a.jpg b.jpg c.gif", names());
		assertArrayEquals(bytes, Files.readAllBytes(a.toPath()));

		// The window opens from empty settings, so the password must come from the file loaded
		// through the menu.
		start(settings());
		Parts.answer("Open|" + file.getPath(), "OK|secret");
		Parts.click(feast.getJMenuBar(), "MenuLoad");
		tree().expandPath(tree().getSelectionPath());
		Parts.rightClick(tree(), pics, false);
		Parts.click(null, "EncryptDir");
		names = pics.list();
		for (int i=0; i<names.length; i++) assertTrue(names[i], names[i].endsWith(".feast"));
		}
	}
