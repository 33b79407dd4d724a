/*
 * Checks how the '#' cells of the paths table are coloured. First it uses the renderer's default
 * bands over directories of different fullness. Then it edits and applies the colour dialogue's
 * rows, which must reach the renderer sorted by count.
 */
package com.privaro.feast;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColourTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Renders column 2 of the row, unselected and without focus, and returns the background the
	 * renderer chose.
	 */
	private Color colourOf(ColouredRenderer renderer, JTable table, int row)
		{
		return renderer.getTableCellRendererComponent(table, table.getValueAt(row, 2), false, false, row, 2).getBackground();
		}

	@Test public void hashCellsAreColouredByCountAndTellEmptyAndMissingApart() throws Exception
		{
		Parts parts = new Parts();
		File few = Parts.dir(tmp.getRoot(), "few");
		File many = Parts.dir(tmp.getRoot(), "many");
		for (int i=0; i<3; i++) Parts.file(few, i + ".jpg", 1);
		for (int i=0; i<120; i++) Parts.file(many, i + ".jpg", 1);
		parts.paths.setPath(0, -1, Parts.dir(tmp.getRoot(), "none"));
		parts.paths.setPath(1, -1, few);
		parts.paths.setPath(2, -1, many);
		parts.paths.setPath(4, -1, new File(tmp.getRoot(), "gone"));
		JTable table = new JTable(parts.paths);
		ColouredRenderer renderer = new ColouredRenderer();

		// With the default starts 0, 1, 50 and 200, the counts 0, 3 and 120 fall in the green,
		// yellow and orange bands. Row 3 is never set and keeps the table's background. Row 4
		// names a directory that does not exist, so it gets the missing colour.
		Color[] colours = {colourOf(renderer, table, 0), colourOf(renderer, table, 1), colourOf(renderer, table, 2), colourOf(renderer, table, 3), colourOf(renderer, table, 4)};
		for (int i=0; i<colours.length; i++)
			{
			for (int j=i+1; j<colours.length; j++) assertNotEquals(i + " and " + j, colours[i], colours[j]);
			}
		assertEquals(table.getBackground(), colours[3]);
		}

	@Test public void dialogueHandsSortedColoursToTheRendererAndRefreshes() throws Exception
		{
		Parts parts = new Parts();
		File dir = Parts.dir(tmp.getRoot(), "d");
		parts.paths.setPath(0, -1, dir);
		ColouredRenderer renderer = new ColouredRenderer();
		ColourDialogue dialogue = new ColourDialogue(10, renderer, parts.refresher);
		javax.swing.JPanel panel = dialogue.makePanel();
		JTextField[] starts = new JTextField[3];
		JButton[] swatches = new JButton[3];
		for (int i=0; i<3; i++)
			{
			// Components 0 and 1 are the two headings, so row i's count field sits at 2 + 2i, with
			// its swatch just after it.
			starts[i] = (JTextField)panel.getComponent(2 + 2 * i);
			swatches[i] = (JButton)panel.getComponent(3 + 2 * i);
			}
		starts[0].setText("5");
		swatches[0].setBackground(Color.blue);
		starts[1].setText("");
		starts[2].setText("1");
		swatches[2].setBackground(Color.pink);
		Parts.file(dir, "a.jpg", 1);
		dialogue.apply();

		// Row 1 is blank and dropped, and row 3 keeps its default start of 200. So the TreeMap
		// orders 1, 5 and 200, and the blue of count 5 comes second.
		assertArrayEquals(new int[] {1, 5, 200}, renderer.getStarts());
		assertEquals(Color.blue, renderer.getColours()[1]);
		JTable table = new JTable(parts.paths);
		// The one image gives a count of 1, which reaches start 1 but not 5, so the cell is pink.
		assertEquals(Color.pink, colourOf(renderer, table, 0));
		}
	}
