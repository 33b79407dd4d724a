package com.privaro.feast;

/**
 * Interface to refresh an item
 *
 */
public interface Refreshable {

	/**
	 * Refresh the item
	 * @param level level of refresh
	 */
	public void refresh(int level);
	
}
