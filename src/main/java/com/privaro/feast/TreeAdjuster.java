package com.privaro.feast;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * This class receives the mouse information from the tree and adjusts
 * according to how the mouse has been clicked.  A right click
 * will pop up the menu for choosing a list file while a shift right click
 * will simply assign the selected file to the user selected list in the 
 * right panel.
 *
 */
public class TreeAdjuster extends MouseAdapter {

	private ExplorerTree tree;
	private JPopupMenu menu;
	private TreePath path;
	private AssignAction assign;
	
	/**
	 * Constructor
	 * @param t files tree
	 * @param m pop-up menu shown on right click
	 * @param p paths table used for assignment
	 * @param l list selector
	 */
	public TreeAdjuster(ExplorerTree t, JPopupMenu m, PathsTable p, Lister l) {
		tree = t;
		menu = m;
		// The assign action is given this adjuster, which holds the path set by the latest click.
		assign = new AssignAction(-1, p, this, l);
	}
	
	/**
	 * Get the path to the selected element
	 * @return path to element
	 */
	public TreePath getPath() {
		return path;
	}
	
	/**
	 * Get the File represented by the current path
	 * @return selected file
	 */
	public File getFile() {
		TreePath p = getPath();
		String path = "";
		if(p != null) {
			ExplorerNode node = (ExplorerNode)p.getLastPathComponent();
			path = node.getFile().getAbsolutePath();
		}
		// Returns null when no path is set or its file path is empty, rather than a File with an
		// empty name.
		return (path == null || path.length() == 0)? null: new File(path);
	}
	
	/*
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
		// The path is cleared first, so a click that is not a right-click on a node leaves no path
		// and getFile returns null.
		path = null;
		try {
			// BUTTON3_MASK marks the right mouse button.
			if((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				
				// Get click coordinates
				int xCoord = event.getX();
				int yCoord = event.getY();
				
				// Check for some path components at that location
				path = tree.getPathForLocation(xCoord, yCoord);

				if(path != null) {
					
					// A shift-click automatically assigns to the current selection
					if((event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
						// This is called with a null event, and no menu is shown.
						assign.actionPerformed(null);
					}
					else {
						
						// Present the pop-up menu options
						menu.show(tree, xCoord, yCoord);
					}
				}
			}
		}
		catch(Exception ex) {
			
		}
	}
}
