/*
 * A JList of the plain files in one directory that pass the Extensions filter, showing names only.
 * They are sorted by name or by cached size, or shuffled. refresh rebuilds the list and restores
 * the selection by File or else by index, and it can jump to a random entry after a set number of
 * refreshes. Sizes are cached per name in lengths, which is cleared when the canonical directory
 * changes. A JLabel counter shows position and total, and settings persist under "Lister" property
 * keys.
 */
package com.privaro.feast;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Lister extends JList implements Refreshable, PropertyBearing
	{
	private Extensions extensions;
	private File currentDir = null;
	private String lastDir = null;
	private JLabel counter = null;
	private Random random;
	/**
	 * randLevel is the number of refreshes between random jumps, where 0 or less turns jumping
	 * off; randCount counts down to the next jump.
	 */
	private int randLevel;
	private int randCount;
	private boolean pinned = false;
	private int sortOrder = SORT_NAME_ASCENDING;
	/**
	 * Holds the length first seen for each name in the current directory; a file that later grows
	 * keeps its old value until the directory changes.
	 */
	private Map lengths = new HashMap();

	public static final int SORT_NAME_ASCENDING  = 0;
	public static final int SORT_NAME_DESCENDING = 1;
	public static final int SORT_SIZE_ASCENDING  = 2;
	public static final int SORT_SIZE_DESCENDING = 3;
	public static final int SORT_RANDOM          = 4;
	/**
	 * Passed as the index to setSelected to mean there is no index to fall back on.
	 */
	public static final int NOINDEX = -99999;

	private static class CellRenderer extends JLabel implements ListCellRenderer
		{
		CellRenderer() { super(); }

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus)
			{
			File f = (File)value;
			String s = f.getName();
			setText(s);
			if (isSelected)
				{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				}
			else
				{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
			}
		}

	public static class FileSorter implements Comparator
		{
		private int sortOrder;
		private Map lengthMap;

		public FileSorter(int order, Map lengths)
			{
			super();
			sortOrder = order;
			lengthMap = lengths;
			}

		public int compare(Object o1, Object o2)
			{
			// Name orders use String.compareTo, which is case-sensitive by character value. Size
			// orders use the cached length, or else File.length cut to int. Ties go by ascending
			// name in both size directions. Any other order value compares as equal.
			if (o1 == o2) return 0;
			File f0 = (File)o1;
			File f1 = (File)o2;
			if (sortOrder == Lister.SORT_NAME_ASCENDING)
				{
				return f0.getName().compareTo(f1.getName());
				}
			else if (sortOrder == Lister.SORT_NAME_DESCENDING)
				{
				return f1.getName().compareTo(f0.getName());
				}
			else
				{
				int len0 = 0;
				Integer i = (Integer)lengthMap.get(f0.getName());
				if (i != null) len0 = i.intValue();
				else len0 = (int)f0.length();
				int len1 = 0;
				i = (Integer)lengthMap.get(f1.getName());
				if (i != null) len1 = i.intValue();
				else len1 = (int)f1.length();
				// For example, lengths 300 and 1200 give -900, so the smaller file sorts first in
				// ascending order.
				int diff = len0 - len1;
				if (sortOrder == Lister.SORT_SIZE_ASCENDING)
					{
					return (diff != 0) ? diff : f0.getName().compareTo(f1.getName());
					}
				else if (sortOrder == Lister.SORT_SIZE_DESCENDING)
					{
					return (diff != 0) ? -diff : f0.getName().compareTo(f1.getName());
					}
				else return 0;
				}
			}
		}

	private class SelectionListener implements ListSelectionListener
		{
		SelectionListener() {}

		public void valueChanged(ListSelectionEvent event)
			{
			showCount();
			}
		}

	public Lister(Extensions ext, JLabel count)
		{
		super();
		extensions = ext;
		counter = count;
		random = new Random();
		randLevel = 0;
		setCellRenderer(new CellRenderer());
		addListSelectionListener(new SelectionListener());
		}

	public void setRandom(int level)
		{
		randLevel = level;
		randCount = level;
		}

	public void forceRandom()
		{
		randCount = 0;
		}

	public void setSortOrder(int order)
		{
		sortOrder = order;
		}

	public int getSortOrder()
		{
		return sortOrder;
		}

	public void setList(File dir)
		{
		currentDir = dir;
		refresh(0);
		}

	public String getName(int i)
		{
		if (i < 0) return null;
		ListModel model = getModel();
		if (i >= model.getSize()) return null;
		File file = (File)model.getElementAt(i);
		try { return file == null ? null : file.getCanonicalPath(); }
		catch (IOException e) { return null; }
		}

	public File getSelected()
		{
		return (File)getSelectedValue();
		}

	public void setSelected(File selFile, int index)
		{
		// Tries the exact File first. If that leaves nothing selected, it falls back to the index
		// clamped to the list, so index 12 in a 5-entry list selects entry 4, and an empty list
		// selects nothing.
		if (selFile != null)
			{
			setSelectedValue(selFile, true);
			if (getSelectedValue() != null) return;
			}
		if (index == NOINDEX) return;
		if (index < 0) index = 0;
		int max = getModel().getSize();
		if (index >= max) index = max-1;
		if (index >= 0)
			{
			setSelectedIndex(index);
			ensureIndexIsVisible(index);
			}
		}

	public void randomJump()
		{
		int length = getModel().getSize();
		if (length > 0)
			{
			setSelected(null, random.nextInt(length));
			// After a jump the countdown restarts at randLevel.
			randCount = randLevel;
			}
		}

	public void refresh(int level)
		{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// With randCount at 0, the decrement below reaches 0 or less, so a jump happens on this
		// refresh if jumping is enabled.
		if (level >= 1) forceRandom();

		if (currentDir != null && currentDir.isDirectory() == true)
			{
			// Capture current settings so we can reapply them afterwards
			File    selFile  = getSelected();
			// The selection is read before setListData, because replacing the data clears it.
			int     selIndex = getSelectedIndex();
			boolean found = false;

			// If the canonical path fails, dirName stays "" and is compared as that.
			String dirName = "";
			try { dirName = currentDir.getCanonicalPath(); }
			catch (IOException e) {}
			// If the directory has changed then forget the old stuff
			if (lastDir == null || dirName.equals(lastDir) == false)
				{
				lastDir = dirName;
				lengths.clear();
				}

			File[] list = currentDir.listFiles(extensions);
			if (list != null)
				{
				LinkedList files = new LinkedList();
				for (int i=0; i<list.length; i++)
					{
					File f = list[i];
					if (f.isFile() == true)
						{
						files.add(f);
						String name = f.getName();
						// A length is stored only the first time a name is seen.
						if (lengths.get(name) == null) lengths.put(name, new Integer((int)f.length()));
						// found decides whether the old File can be reselected; otherwise only the
						// old index is used.
						if (found == false && selFile != null)
							{
							if (selFile.equals(f) == true) found = true;
							}
						}
					}

				if (sortOrder == SORT_RANDOM)
					{
					Collections.shuffle(files);
					list = (File[])files.toArray(new File[0]);
					}
				else
					{
					list = (File[])files.toArray(new File[0]);
					Arrays.sort(list, new FileSorter(sortOrder, lengths));
					}

				setListData(list);

				// The countdown only moves while jumping is enabled. With randLevel 3, it goes 2,
				// 1, 0, and the third refresh jumps and resets it to 3.
				if (randLevel > 0 && --randCount <= 0)
					{
					randomJump();
					}
				else
					{
					setSelected(found ? selFile : null, selIndex);
					if (getSelectedIndex() != -1) requestFocus();
					}
				}
			showCount();
			}
		else
			{
			// With no directory, or one that is not a directory, the list is emptied and the
			// counter is blanked.
			setListData(new Object[0]);
			if (counter != null) counter.setText("");
			}
		ensureIndexIsVisible(getSelectedIndex());
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	public int getCount()
		{
		return getModel().getSize();
		}

	public void showCount()
		{
		if (counter != null)
			{
			// The position is 1-based, so no selection shows "0/N".
			counter.setText((1 + getSelectedIndex()) + "/" + getCount());
			}
		}

	public void loadProperties(Properties props)
		{
		String s;

		// Sort order is set before the directory so the first refresh is already sorted. The
		// selection is restored only after the list is filled, and a stored file that no longer
		// exists falls back to the stored index. Non-numeric values make parseInt throw.
		s = props.getProperty("ListerSort", "0");
		sortOrder = Integer.parseInt(s);

		s = props.getProperty("ListerDir", null);
		if (s != null)
			{
			currentDir = new File(s);
			refresh(0);
			}

		s = props.getProperty("ListerFile", null);
		File selFile = s == null ? null : new File(s);
		if (selFile != null && (selFile.exists() == false || selFile.isFile() == false)) selFile = null;
		s = props.getProperty("ListerIndex", "0");
		int selIndex = Integer.parseInt(s);
		setSelected(selFile, selIndex);

		s = props.getProperty("ListerRand", "-1");
		setRandom(Integer.parseInt(s));

		s = props.getProperty("ListerPin", "false");
		pinned = (Boolean.valueOf(s)).booleanValue();
		}

	public void saveProperties(Properties props)
		{
		if (currentDir != null) props.setProperty("ListerDir", currentDir.toString());
		File selFile = getSelected();
		if (selFile != null) props.setProperty("ListerFile", selFile.toString());
		int selIndex = getSelectedIndex(); // Correctly returns -1 if nothing to be selected
		props.setProperty("ListerIndex", Integer.toString(selIndex));
		props.setProperty("ListerRand", Integer.toString(randLevel));
		props.setProperty("ListerPin", Boolean.toString(pinned));
		props.setProperty("ListerSort", Integer.toString(sortOrder));
		}

	public void getRandomFromUser()
		{
		String inputValue = JOptionPane.showInputDialog("Random jump after (0=disable)", Integer.toString(randLevel));
		// Cancel returns null and leaves the setting unchanged; input that is not a number makes
		// parseInt throw.
		if (inputValue != null) setRandom(Integer.parseInt(inputValue));
		}

	public boolean isPinned()
		{
		return pinned;
		}

	public void setPinned(boolean b)
		{
		pinned = b;
		}
	}
