/*
 * Creates a subdirectory, with a name the user types, inside the directory of the node selected in
 * the explorer tree. The tree is then refreshed at the new directory.
 */
package com.privaro.feast;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class MkDirAction extends AbstractAction
	{
	private ExplorerTree explorer;

	public MkDirAction(ExplorerTree t) { super(); explorer = t; }

	public void actionPerformed(ActionEvent e)
		{
		TreePath path = explorer.getSelectionPath();
		if (path != null)
			{
			String inputValue = JOptionPane.showInputDialog("New directory name");
			if (inputValue != null)
				{
				ExplorerNode node = (ExplorerNode)path.getLastPathComponent();
				if (node != null)
					{
					// The name is resolved relative to the node's file; if an entry of that name
					// already exists, it only beeps.
					File newDir = new File(node.getFile(), inputValue);
					if (newDir.exists() == true)
						{
						Toolkit.getDefaultToolkit().beep();
						}
					else
						{
						boolean success = newDir.mkdir();
						if (success == false)
							{
							JOptionPane.showMessageDialog(null, "Failed to make directory", "Didn't do it", JOptionPane.ERROR_MESSAGE);
							}
						else explorer.refresh(newDir);
						}
					}
				}
			}
		}
	}
