package com.privaro.feast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * One directory in the explorer tree. Its children are its subdirectories, sorted by name, read
 * when the tree first asks for them. A node with no directory stands above several file system
 * roots.
 */
public class ExplorerNode extends DefaultMutableTreeNode
	{
	private File file;
	private boolean loaded = false;

	public ExplorerNode(File f)
		{
		super(f);
		file = f;
		}

	public File getFile()
		{
		return file;
		}

	/**
	 * Until its subdirectories are read, a directory may have some, so it shows as expandable.
	 */
	public boolean isLeaf()
		{
		return loaded ? super.isLeaf() : false;
		}

	public int getChildCount()
		{
		load();
		return super.getChildCount();
		}

	public TreeNode getChildAt(int index)
		{
		load();
		return super.getChildAt(index);
		}

	/**
	 * Rereads the subdirectories of every directory read so far. Nodes of directories that are
	 * still there are kept, with their own children, so the tree can keep them expanded.
	 */
	public void reload()
		{
		if (loaded == false) return;
		Map old = new HashMap();
		for (int i=0; i<getChildCount(); i++)
			{
			ExplorerNode child = (ExplorerNode)getChildAt(i);
			old.put(child.getFile(), child);
			}
		removeAllChildren();
		File[] dirs = subdirectories();
		for (int i=0; i<dirs.length; i++)
			{
			ExplorerNode child = (ExplorerNode)old.get(dirs[i]);
			if (child == null) child = new ExplorerNode(dirs[i]);
			else child.reload();
			add(child);
			}
		}

	public String toString()
		{
		if (file == null) return "";
		// A file system root has no name of its own
		String name = file.getName();
		return name.length() == 0 ? file.getPath() : name;
		}

	private void load()
		{
		if (loaded == true) return;
		// Set first, since adding a child asks for the child count again
		loaded = true;
		File[] dirs = subdirectories();
		for (int i=0; i<dirs.length; i++) add(new ExplorerNode(dirs[i]));
		}

	private File[] subdirectories()
		{
		File[] list = file == null ? File.listRoots() : file.listFiles();
		// An unreadable directory has no subdirectories
		if (list == null) return new File[0];
		LinkedList dirs = new LinkedList();
		for (int i=0; i<list.length; i++)
			{
			if (list[i].isDirectory() == true) dirs.add(list[i]);
			}
		File[] result = (File[])dirs.toArray(new File[0]);
		Arrays.sort(result);
		return result;
		}
	}
