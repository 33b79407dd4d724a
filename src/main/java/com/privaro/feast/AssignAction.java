package com.privaro.feast;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Puts the directory last right-clicked in the tree into row key of the paths table, in the
 * current set. A key of -1 takes the first free row.
 */
public class AssignAction extends AbstractAction
	{
	private int key;
	private PathsTable paths;
	private TreeAdjuster adjuster;
	private Lister lister;

	public AssignAction(int k, PathsTable p, TreeAdjuster a, Lister l)
		{
		super();
		key = k;
		paths = p;
		adjuster = a;
		lister = l;
		}

	public void actionPerformed(ActionEvent e)
		{
		File dir = adjuster.getFile();
		if (dir != null)
			{
			paths.setPath(key, -1, dir);
			// Back to the list, so that the keys move files at once
			lister.requestFocus();
			}
		}
	}
