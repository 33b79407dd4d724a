/*
 * Settings read from and written into a shared Properties, driven by PropertyHolder.
 */
package com.privaro.feast;

import java.util.Properties;

public interface PropertyBearing
	{
	void loadProperties(Properties props);
	void saveProperties(Properties props);
	}
