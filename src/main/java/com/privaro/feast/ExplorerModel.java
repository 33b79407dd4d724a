package com.privaro.feast;

import java.io.File;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The directory tree of the file system. A single file system root is the tree's root; several
 * hang below a root of their own. Selecting a directory lists it, unless the list is pinned.
 */
public class ExplorerModel extends DefaultTreeModel
		implements TreeExpansionListener, TreeSelectionListener
	{
	private Lister lister;

	public ExplorerModel(Lister l)
		{
		super(null);
		lister = l;
		File[] roots = getRoots();
		setRoot(new ExplorerNode(roots.length == 1 ? roots[0] : null));
		}

	public File[] getRoots()
		{
		return File.listRoots();
		}

	public void valueChanged(TreeSelectionEvent e)
		{
		// A cleared selection leaves the list where it is
		TreePath path = e.getNewLeadSelectionPath();
		if (path == null || lister.isPinned() == true) return;
		File dir = ((ExplorerNode)path.getLastPathComponent()).getFile();
		if (dir != null) lister.setList(dir);
		}

	/**
	 * Nothing to do: an expanded node reads its subdirectories when the tree first asks for them.
	 */
	public void treeExpanded(TreeExpansionEvent e)
		{
		}

	public void treeCollapsed(TreeExpansionEvent e)
		{
		}
	}
