package com.privaro.feast;

import java.awt.Color;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints the '#' cells of the paths table in a colour chosen by the image count, so the narrow
 * column shows at a glance how full each destination is. Colour i is used from count starts[i]
 * up to the next start. An unset row keeps the table's background, and a directory that is gone
 * has a colour of its own.
 */
public class ColouredRenderer extends DefaultTableCellRenderer implements PropertyBearing
	{
	private static final Color MISSING = Color.darkGray;
	private Color[] colours = {Color.green, Color.yellow, Color.orange, Color.red};
	private int[] starts = {0, 1, 50, 200};

	public ColouredRenderer()
		{
		super();
		}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Color colour = isSelected ? table.getSelectionBackground() : table.getBackground();
		if ("?".equals(value)) colour = MISSING;
		else if (value instanceof Integer)
			{
			// The starts ascend, so the last one reached wins
			int count = ((Integer)value).intValue();
			for (int i=0; i<starts.length; i++)
				{
				if (count >= starts[i]) colour = colours[i];
				}
			}
		setBackground(colour);
		return this;
		}

	/**
	 * The starts must ascend, one for each colour.
	 */
	public void setColours(Color[] pColours, int[] pStarts)
		{
		colours = pColours;
		starts = pStarts;
		}

	public Color[] getColours()
		{
		return colours;
		}

	public int[] getStarts()
		{
		return starts;
		}

	/**
	 * A missing or zero count keeps the colours there are.
	 */
	public void loadProperties(Properties props)
		{
		int max = Integer.parseInt(props.getProperty("Colours#", "0"));
		if (max == 0) return;
		Color[] c = new Color[max];
		int[] s = new int[max];
		for (int i=0; i<max; i++)
			{
			c[i] = new Color(Integer.parseInt(props.getProperty("Colour_" + i, "0"), 16));
			s[i] = Integer.parseInt(props.getProperty("ColourStart_" + i, "0"));
			}
		setColours(c, s);
		}

	public void saveProperties(Properties props)
		{
		props.setProperty("Colours#", Integer.toString(colours.length));
		for (int i=0; i<colours.length; i++)
			{
			props.setProperty("Colour_" + i, Integer.toHexString(colours[i].getRGB() & 0xffffff));
			props.setProperty("ColourStart_" + i, Integer.toString(starts[i]));
			}
		}
	}
