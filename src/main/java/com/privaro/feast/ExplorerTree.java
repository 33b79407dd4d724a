package com.privaro.feast;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The directory tree. A refresh rereads the directories shown, keeping the expanded ones expanded
 * and the selection where it was. The selected directory is kept in the properties.
 */
public class ExplorerTree extends JTree implements Refreshable, PropertyBearing
	{
	/**
	 * Set while the selection is put back, so that listeners are not told and the list is not
	 * changed.
	 */
	private boolean quiet = false;

	public ExplorerTree(ExplorerModel model)
		{
		super(model);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root may be hidden, and its children still need handles
		setShowsRootHandles(true);
		}

	public void refresh(int level)
		{
		reload(new TreePath(getModel().getRoot()));
		}

	/**
	 * Rereads the parent of dir, then selects dir and scrolls to it.
	 */
	public void refresh(File dir)
		{
		TreePath parent = pathTo(dir.getParentFile());
		if (parent != null) reload(parent);
		TreePath path = pathTo(dir);
		if (path != null)
			{
			setSelectionPath(path);
			scrollPathToVisible(path);
			}
		}

	public void loadProperties(Properties props)
		{
		String s = props.getProperty("ExplorerDir", null);
		TreePath path = s == null ? null : pathTo(new File(s));
		if (path != null)
			{
			// The list has its own properties, so it is not changed here
			quiet = true;
			setSelectionPath(path);
			quiet = false;
			scrollPathToVisible(path);
			}
		}

	public void saveProperties(Properties props)
		{
		TreePath path = getSelectionPath();
		File dir = path == null ? null : ((ExplorerNode)path.getLastPathComponent()).getFile();
		if (dir != null) props.setProperty("ExplorerDir", dir.toString());
		}

	protected void fireValueChanged(TreeSelectionEvent e)
		{
		if (quiet == false) super.fireValueChanged(e);
		}

	private void reload(TreePath path)
		{
		ExplorerNode node = (ExplorerNode)path.getLastPathComponent();
		Enumeration e = getExpandedDescendants(path);
		List expanded = e == null ? new LinkedList() : Collections.list(e);
		TreePath selected = getSelectionPath();
		quiet = true;
		node.reload();
		((ExplorerModel)getModel()).nodeStructureChanged(node);
		for (Iterator i = expanded.iterator(); i.hasNext();)
			{
			TreePath p = stillThere((TreePath)i.next());
			if (p != null) expandPath(p);
			}
		if (selected != null) selected = stillThere(selected);
		if (selected != null) setSelectionPath(selected);
		quiet = false;
		}

	/**
	 * The path to the node of path as it stands now, or null when the node has gone.
	 */
	private TreePath stillThere(TreePath path)
		{
		ExplorerNode node = (ExplorerNode)path.getLastPathComponent();
		return node.getRoot() == getModel().getRoot() ? new TreePath(node.getPath()) : null;
		}

	/**
	 * The path to the node of directory f, reading directories on the way, or null when f is not
	 * in the tree.
	 */
	private TreePath pathTo(File f)
		{
		if (f == null) return null;
		LinkedList files = new LinkedList();
		for (File p = f.getAbsoluteFile(); p != null; p = p.getParentFile()) files.addFirst(p);
		ExplorerNode node = (ExplorerNode)getModel().getRoot();
		// A single file system root is the tree's root itself
		if (node.getFile() != null && node.getFile().equals(files.removeFirst()) == false) return null;
		TreePath path = new TreePath(node);
		for (Iterator i = files.iterator(); i.hasNext();)
			{
			File want = (File)i.next();
			ExplorerNode next = null;
			for (int c=0; c<node.getChildCount() && next == null; c++)
				{
				ExplorerNode child = (ExplorerNode)node.getChildAt(c);
				if (want.equals(child.getFile()) == true) next = child;
				}
			if (next == null) return null;
			node = next;
			path = path.pathByAddingChild(node);
			}
		return path;
		}
	}
