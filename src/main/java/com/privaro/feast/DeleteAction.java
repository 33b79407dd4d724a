package com.privaro.feast;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Deletes the file selected in the list, asking first while confirm is set.
 */
public class DeleteAction extends AbstractAction
	{
	private Lister lister;
	private Refresher refresher;
	private boolean confirm = true;

	public DeleteAction(Lister l, Refresher r)
		{
		super();
		lister = l;
		refresher = r;
		}

	public void setConfirm(boolean b)
		{
		confirm = b;
		}

	public boolean getConfirm()
		{
		return confirm;
		}

	public void actionPerformed(ActionEvent e)
		{
		File src = lister.getSelected();
		if (src != null)
			{
			if (confirm == true && JOptionPane.showConfirmDialog(null, "Delete file " + src.toString() + "?", "Delete file", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			if (src.delete() == false)
				{
				JOptionPane.showMessageDialog(null, "File delete failed for " + src.toString(), "Didn't do it", JOptionPane.ERROR_MESSAGE);
				}
			// The list keeps a selection near the old place
			else refresher.refresh(0);
			}
		else Toolkit.getDefaultToolkit().beep();
		}
	}
