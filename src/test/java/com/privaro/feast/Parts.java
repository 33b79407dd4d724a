package com.privaro.feast;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * The parts of the main window that run without one, joined as Feast joins them, and the means
 * for tests to act on them as a user would.
 */
class Parts
	{
	Extensions extensions = new Extensions();
	JLabel counter = new JLabel();
	Lister lister;
	ExplorerModel model;
	ExplorerTree tree;
	PathsTable paths;
	Refresher refresher = new Refresher();
	UndoMoveAction undo;
	TreeAdjuster adjuster;

	Parts()
		{
		extensions.add(".jpg");
		extensions.add(".gif");
		extensions.add(".jpeg");
		extensions.add(".feast");
		lister = new Lister(extensions, counter);
		model = new ExplorerModel(lister);
		tree = new ExplorerTree(model);
		tree.addTreeExpansionListener(model);
		tree.addTreeSelectionListener(model);
		paths = new PathsTable(12, extensions, 10);
		refresher.add(paths);
		refresher.add(lister);
		refresher.add(tree);
		undo = new UndoMoveAction(10, lister, refresher);
		adjuster = new TreeAdjuster(tree, new JPopupMenu(), paths, lister);
		tree.addMouseListener(adjuster);
		}

	/** Opens the tree at dir, as a saved selection does, and returns its path. */
	TreePath open(File dir)
		{
		Properties p = new Properties();
		p.setProperty("ExplorerDir", dir.getPath());
		tree.loadProperties(p);
		return tree.getSelectionPath();
		}

	static TreePath pathOf(ExplorerTree tree, File dir)
		{
		for (int row=0; row<tree.getRowCount(); row++)
			{
			TreePath path = tree.getPathForRow(row);
			if (dir.equals(((ExplorerNode)path.getLastPathComponent()).getFile())) return path;
			}
		return null;
		}

	/** A right click, with shift if asked, on the row of dir. */
	static void rightClick(ExplorerTree tree, File dir, boolean shift)
		{
		java.awt.Rectangle r = tree.getPathBounds(pathOf(tree, dir));
		int mods = InputEvent.BUTTON3_MASK | (shift ? InputEvent.SHIFT_MASK : 0);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mods, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
		}

	static File file(File dir, String name, int size) throws Exception
		{
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
		}

	static File dir(File parent, String name)
		{
		File d = new File(parent, name);
		d.mkdirs();
		return d;
		}

	/** The component named name, or the button with that text, in c or its menus. */
	static Component find(Component c, String name)
		{
		if (name.equals(c.getName()) || (c instanceof AbstractButton && name.equals(((AbstractButton)c).getText()))) return c;
		Component[] kids = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (int i=0; i<kids.length; i++)
			{
			Component found = find(kids[i], name);
			if (found != null) return found;
			}
		return null;
		}

	static Component find(Component c, Class type)
		{
		if (type.isInstance(c)) return c;
		Component[] kids = c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (int i=0; i<kids.length; i++)
			{
			Component found = find(kids[i], type);
			if (found != null) return found;
			}
		return null;
		}

	static void onEdt(Runnable r) throws Exception
		{
		SwingUtilities.invokeAndWait(r);
		}

	/** Clicks the button or menu item named name in parent, or in any window when parent is null. */
	static void click(final Component parent, final String name) throws Exception
		{
		onEdt(new Runnable() { public void run()
			{
			Component found = parent == null ? null : find(parent, name);
			Window[] windows = Window.getWindows();
			for (int i=0; found == null && i<windows.length; i++) found = find(windows[i], name);
			((AbstractButton)found).doClick();
			} });
		}

	private static Set answered = new HashSet();

	/**
	 * Answers the next dialogues, one step each, from another thread: a step "Yes" presses Yes,
	 * "OK|a|b" first types a and b into the text fields. Call it before the action that asks.
	 */
	static void answer(final String... steps)
		{
		Thread t = new Thread()
			{
			public void run()
				{
				long end = System.currentTimeMillis() + 20000;
				for (int s=0; s<steps.length && System.currentTimeMillis() < end;)
					{
					final String[] parts = steps[s].split("\\|", -1);
					Window[] windows = Window.getWindows();
					for (int i=0; i<windows.length; i++)
						{
						final Window w = windows[i];
						final Component button = w instanceof JDialog && w.isShowing() && !answered.contains(w) ? find(w, parts[0]) : null;
						if (button == null) continue;
						answered.add(w);
						s++;
						SwingUtilities.invokeLater(new Runnable() { public void run()
							{
							for (int f=1; f<parts.length; f++) ((JTextComponent)field(w, new int[] {f})).setText(parts[f]);
							((AbstractButton)button).doClick();
							} });
						break;
						}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
					}
				}
			};
		t.setDaemon(true);
		t.start();
		}

	/** The n-th text field in c, counting down left[0] from n. */
	private static Component field(Container c, int[] left)
		{
		Component[] kids = c.getComponents();
		for (int i=0; i<kids.length; i++)
			{
			if (kids[i] instanceof javax.swing.JTextField && --left[0] == 0) return kids[i];
			if (kids[i] instanceof Container)
				{
				Component found = field((Container)kids[i], left);
				if (found != null) return found;
				}
			}
		return null;
		}
	}
