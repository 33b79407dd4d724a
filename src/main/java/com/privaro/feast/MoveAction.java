/*
 * Moves the file selected in the Lister into the directory stored in PathsTable row key, keeping
 * its name, by renaming it. An existing file at the target is deleted first, but only after the
 * user confirms. A successful move is recorded in the UndoMoveAction and refreshes through the
 * Refresher; a missing destination or selection just beeps.
 */
package com.privaro.feast;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class MoveAction extends AbstractAction
	{
	private int key;
	private PathsTable paths;
	private Lister lister;
	private Refresher refresher;
	private UndoMoveAction undo;

	public MoveAction(int k, PathsTable p, Lister l, UndoMoveAction u, Refresher r)
		{
		super();
		key = k;
		paths = p;
		lister = l;
		undo = u;
		refresher = r;
		}

	public void actionPerformed(ActionEvent e)
		{
		File dest = paths.getPath(key);
		File src = lister.getSelected();
		if (dest != null && src != null && dest.exists() == true && dest.isDirectory() == true)
			{
			File target = new File(dest, src.getName());
			// When target equals src the file is already in that directory, so it only beeps.
			if (target.equals(src) == false)
				{
				if (target.exists() == true)
					{
					if (JOptionPane.showConfirmDialog(null, "File " + target.toString() + " exists. Try to overwrite it?", "Overwrite file", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						{
						if (target.delete() == false)
							{
							JOptionPane.showMessageDialog(null, "File delete failed for " + target.toString(), "Didn't do it", JOptionPane.ERROR_MESSAGE);
							return;
							}
						}
					else return;
					}
				// The undo is cleared before the attempt, so after a failed rename it does not
				// hold an earlier move.
				undo.setValues(null, null);
				// File.renameTo reports failure by returning false rather than throwing.
				boolean success = src.renameTo(target);
				if (success == false)
					{
					JOptionPane.showMessageDialog(null, "File move failed from " + src.toString() + " to " + target.toString(), "Didn't do it", JOptionPane.ERROR_MESSAGE);
					}
				else
					{
					undo.setValues(src, target);
					refresher.refresh(0);
					}
				}
			else Toolkit.getDefaultToolkit().beep();
			}
		else Toolkit.getDefaultToolkit().beep();
		}
	}
