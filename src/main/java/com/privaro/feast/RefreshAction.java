package com.privaro.feast;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to force a refresh of the Display panel
 */
public class RefreshAction extends AbstractAction {

	private Refresher refresher;
	
	/**
	 * Constructor
	 * @param r items to refresh
	 */
	public RefreshAction(Refresher r) {
		refresher = r;
	}
	
	/**
	 * Execute THE refresh
	 */
	public void actionPerformed(ActionEvent e) {
		// Level 1 is passed here, while rename and undo refresh with level 0.
		refresher.refresh(1);
	}
	
}
