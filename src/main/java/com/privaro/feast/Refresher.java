package com.privaro.feast;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to group together items that must be refreshed,
 * used to synchronize contents of display panel
 *
 */
public class Refresher {

	private ArrayList items;
	
	/**
	 * Constructor
	 */
	public Refresher() {
		items = new ArrayList();
	}
	
	/**
	 * Add a component to refresh
	 * @param r component
	 */
	public void add(Refreshable r) {
		items.add(r);
	}
	
	/**
	 * Refresh all the components
	 * @param level level of refresh
	 */
	public void refresh(int level) {
		Iterator i = items.iterator();
		while(i.hasNext()) {
			// Items are refreshed in the order they were added, and an item added twice is
			// refreshed twice.
			Refreshable ref = (Refreshable)i.next();
			ref.refresh(level);
		}
	}
}
