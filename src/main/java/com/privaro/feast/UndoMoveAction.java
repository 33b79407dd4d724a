package com.privaro.feast;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action allows the user to undo a list file move
 */
public class UndoMoveAction extends AbstractAction {

	private Lister lister;
	private Refresher refresher;
	private LinkedList lastSource;
	private LinkedList lastTarget;
	/**
	 * The history limit: once this many moves are stored, setValues drops the oldest.
	 */
	private int max;
	
	/**
	 * Constructor, setup the previous move list
	 * @param size how many recent actions to save
	 * @param l list selector
	 * @param r screen refresher
	 */
	public UndoMoveAction(int size, Lister l, Refresher r) {
		lister = l;
		refresher = r;
		lastSource = new LinkedList();
		lastTarget = new LinkedList();
		this.max = size;
	}
	
	/**
	 * Set the previous action thus the undo
	 * @param src original file
	 * @param target where that file is now
	 */
	public void setValues(File src, File target) {
		// Pairs with a null file are ignored and leave the history unchanged.
		if(src != null && target != null) {
			// Both lists are always trimmed and extended together, so matching positions hold the
			// same move. With max 3, a fourth move drops the first.
			if(lastSource.size() == max) {
				lastSource.removeFirst();
				lastTarget.removeFirst();
			}
			lastSource.add(src);
			lastTarget.add(target);
		}
	}

	/**
	 * Perform the undo at the request of the user
	 * - Pop into some error messages as necessary
	 */
	public void actionPerformed(ActionEvent e) {
		if(lastSource.size() == 0) {
			JOptionPane.showMessageDialog(null, "Undo not available");
		}
		else {
			// The newest move is undone first. The pair is removed even if the user declines or
			// the rename fails.
			File src = (File)lastSource.removeLast();
			File target = (File)lastTarget.removeLast();
			int reply = JOptionPane.showConfirmDialog(null, 
					new StringBuffer("Undo move of ").append(src.toString()).append(" to ").
					append(target.toString()).append("?").toString(), "Undo", JOptionPane.YES_NO_OPTION);
			if(reply == JOptionPane.YES_OPTION) {
				
				boolean success = target.renameTo(src);
				
				if(!success) {
					JOptionPane.showMessageDialog(null, 
							new StringBuffer("File move failed from ").append(target.toString()).append(" to ").
							append(src.toString()).toString(), "Didn't do it", JOptionPane.ERROR_MESSAGE);
				}
				else {
					refresher.refresh(0);
					// The lists are refreshed before the restored file is selected again.
					lister.setSelected(src, Lister.NOINDEX);
					lister.requestFocus();
				}
			}
		}
	}
}
