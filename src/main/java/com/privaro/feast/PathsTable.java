/*
 * Table model with a fixed number of rows of destination directories, each row holding one path
 * per set; only the current pathSet is shown. The columns are the 1-based row number, the
 * directory name or full path, and the count of files that match Extensions. The count is blank
 * for an empty slot and "?" for a path that does not exist. texts and counts cache what is shown
 * for the current set, and setPath or refresh must recompute them after paths or pathSet change.
 */
package com.privaro.feast;

import java.io.File;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public class PathsTable extends AbstractTableModel implements Refreshable, PropertyBearing
	{
	/**
	 * Indexed as paths[row][set]; texts and counts are indexed by row only.
	 */
	private File[][] paths;
	private String[] texts;
	private int[] counts;
	private Extensions extensions;
	/**
	 * Row of the last setPath; when a set is full, the next row after it is reused, wrapping to 0.
	 */
	private int lastRow = -1;
	private final String[] colNames = {"F", "Location", "#"};
	private boolean fullPaths = false;
	private int pathSet = 0;

	public PathsTable(int max, Extensions ext, int sets)
		{
		super();
		paths = new File[max][];
		for (int i=0; i<max; i++) paths[i] = new File[sets];
		texts = new String[max];
		counts = new int[max];
		extensions = ext;
		pathSet = 0;
		}

	public String getColumnName(int col)
		{
		return colNames[col];
		}

	public int getColumnCount()
		{
		return 3;
		}

	public int getRowCount()
		{
		return paths.length;
		}

	public Object getValueAt(int row, int col)
		{
		if (col == 0) return Integer.toString(row + 1);
		if (col == 1) return texts[row];
		if (col == 2)
			{
			if (paths[row][pathSet] == null) return "";
			if (paths[row][pathSet].exists() == true) return new Integer(counts[row]);
			else return "?";
			}
		return null;
		}

	public void setPath(int row, int set, File path)
		{
		// A set of -1 means the current set. A row of -1 means the first empty slot in that set,
		// or if there is none, the row after lastRow; with 4 full rows and lastRow 3 that gives
		// row 0.
		if (set == -1) set = pathSet;
		if (row == -1)
			{
			for (int i=0; i<paths.length; i++)
				{
				if (paths[i][set] == null)
					{
					row = i;
					break;
					}
				}
			}
		if (row == -1)
			{
			row = lastRow + 1;
			if (row >= paths.length) row = 0;
			}
		paths[row][set] = path;

		if (path != null)
			{
			String text = fullPaths == true ? path.toString() : path.getName();
			texts[row] = text;
			}
		else texts[row] = "";
		updateCount(row);

		lastRow = row;
		fireTableCellUpdated(row, 1);
		}

	public File getPath(int row)
		{
		return paths[row][pathSet];
		}

	public void saveProperties(Properties props)
		{
		int max  = paths.length;
		int sets = paths[0].length;
		props.setProperty("Paths#", Integer.toString(max));
		props.setProperty("PathsSets", Integer.toString(sets));
		props.setProperty("PathsFull", Boolean.toString(fullPaths));
		props.setProperty("PathsLastSet", Integer.toString(pathSet));
		for (int i=0; i<max; i++)
			{
			for (int j=0; j<sets; j++)
				{
				String s = paths[i][j] == null ? "" : paths[i][j].toString();
				props.setProperty("Paths_P" + i + "_" + j, s);
				}
			}
		}

	public void loadProperties(Properties props)
		{
		String s;
		s = props.getProperty("PathsFull", "false");
		fullPaths = (Boolean.valueOf(s)).booleanValue();

		int max  = Integer.parseInt(props.getProperty("Paths#", "0"));
		int sets = Integer.parseInt(props.getProperty("PathsSets", "0"));
		pathSet  = Integer.parseInt(props.getProperty("PathsLastSet", "0"));
		// Missing (0) or oversized counts are clamped to the table, so 20 stored rows in a 10-row
		// table load 10, and any rows not stored keep their values.
		if (max == 0 || max > paths.length) max = paths.length; // Don't trust info from file
		if (sets == 0 || sets > paths[0].length) sets = paths[0].length;
		for (int i=0; i<max; i++)
			{
			for (int j=0; j<sets; j++)
				{
				s = props.getProperty("Paths_P" + i + "_" + j,  null);
				setPath(i, j, (s == null || s.equals("") ? null : new File(s)));
				}
			}
		// setPath writes the row text for whichever set it was given, so the text is rebuilt here
		// from the current set.
		refresh(1);
		}

	public void refresh(int level)
		{
		if (level >= 1)
			{
			for (int i=0; i<paths.length; i++)
				{
				File path = paths[i][pathSet];
				if (path != null)
					{
					texts[i] = fullPaths == true ? path.toString() : path.getName();
					}
				else texts[i] = "";
				fireTableCellUpdated(i, 1);
				}
			}
		for (int i=0; i<paths.length; i++) updateCount(i);
		}

	/**
	 * A null path or an unreadable directory throws inside the try and counts 0.
	 */
	public void updateCount(int row)
		{
		if (paths[row] == null) counts[row] = 0;
		else
			{
			try
				{
				File dir = paths[row][pathSet];
				File[] list = dir.listFiles(extensions);
				counts[row] = list.length;
				}
			catch (Exception e) { counts[row] = 0; }
			}
		fireTableCellUpdated(row, 2);
		}

	public boolean isFullPaths()
		{
		return fullPaths;
		}

	public void setFullPaths(boolean b)
		{
		fullPaths = b;
		// Setting each current path to itself rebuilds its text in the new style and recounts it.
		for (int i=0; i<paths.length; i++) setPath(i, pathSet, paths[i][pathSet]);
		}

	public void setPathSet(int set)
		{
		pathSet = set;
		// Switching sets needs level 1 so the texts are rebuilt along with the counts.
		refresh(1);
		}

	public int getPathSet()
		{
		return pathSet;
		}
	}
