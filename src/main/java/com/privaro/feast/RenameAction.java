package com.privaro.feast;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action to rename a source file currently
 * selected from one of the subdirectories
 * in the left panel
 */
public class RenameAction extends AbstractAction {

	private Lister lister;
	private Refresher refresher;
	
	/**
	 * Constructor
	 * @param l panel containing list of sources
	 * @param r link to components requiring refresh
	 */
	public RenameAction(Lister l, Refresher r) {
		lister = l;
		refresher = r;
	}
	
	/**
	 * Perform the rename action
	 */
	public void actionPerformed(ActionEvent e) {
		File src = lister.getSelected();
		if(src != null) {
            String inputValue = JOptionPane.showInputDialog("Rename file as", src.getName());
            // Null means the dialog was cancelled, so nothing is renamed.
            if (inputValue != null)
            {
                // The new name is resolved against the source's parent directory, so a plain name
                // keeps the file in its current directory.
                File newName = new File(src.getParentFile(), inputValue);
                boolean success = src.renameTo(newName);    // Rename the file
                if (!success) {
                    JOptionPane.showMessageDialog(null, new StringBuffer("Rename failed (").append(src.toString()).
                            append(" to ").append(newName.toString()).toString(), "Didn't do it", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // The lists are refreshed only after a successful rename, so they show the new
                    // name.
                    refresher.refresh(0);
                }
            }
		}
		else {
			// Beeps when no file is selected in the list.
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
