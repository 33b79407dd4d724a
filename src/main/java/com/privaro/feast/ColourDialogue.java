package com.privaro.feast;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal OK/Cancel dialogue setting up to n colours of the renderer, each with the count from which
 * it is used. A row with no count is not used.
 */
public class ColourDialogue
	{
	private int max;
	private ColouredRenderer renderer;
	private Refresher refresher;
	private JTextField[] starts;
	private JButton[] swatches;

	public ColourDialogue(int n, ColouredRenderer r, Refresher f)
		{
		super();
		max = n;
		renderer = r;
		refresher = f;
		}

	public void show(Component parent)
		{
		JPanel panel = makePanel();
		if (JOptionPane.showConfirmDialog(parent, panel, "Colours", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
			{
			apply();
			}
		}

	/**
	 * One row for each colour, filled from the renderer.
	 */
	JPanel makePanel()
		{
		final JPanel panel = new JPanel(new GridLayout(max + 1, 2, 4, 4));
		panel.add(new JLabel("From count"));
		panel.add(new JLabel("Colour"));
		Color[] colours = renderer.getColours();
		int[] counts = renderer.getStarts();
		starts = new JTextField[max];
		swatches = new JButton[max];
		for (int i=0; i<max; i++)
			{
			boolean used = i < colours.length;
			starts[i] = new JTextField(used ? Integer.toString(counts[i]) : "", 6);
			final JButton swatch = new JButton(" ");
			swatch.setBackground(used ? colours[i] : Color.white);
			swatch.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					// Cancelling the chooser keeps the colour
					Color c = JColorChooser.showDialog(panel, "Colour", swatch.getBackground());
					if (c != null) swatch.setBackground(c);
					}
				});
			swatches[i] = swatch;
			panel.add(starts[i]);
			panel.add(swatch);
			}
		return panel;
		}

	/**
	 * Hands the rows to the renderer in ascending count order, then refreshes so that the table
	 * repaints. A blank or non-numeric count drops the row, and of two equal counts the lower row
	 * wins.
	 */
	void apply()
		{
		TreeMap chosen = new TreeMap();
		for (int i=0; i<max; i++)
			{
			try { chosen.put(Integer.valueOf(starts[i].getText().trim()), swatches[i].getBackground()); }
			catch (NumberFormatException e) {}
			}
		Color[] colours = new Color[chosen.size()];
		int[] counts = new int[chosen.size()];
		int n = 0;
		for (Iterator i = chosen.entrySet().iterator(); i.hasNext(); n++)
			{
			Map.Entry entry = (Map.Entry)i.next();
			counts[n] = ((Integer)entry.getKey()).intValue();
			colours[n] = (Color)entry.getValue();
			}
		renderer.setColours(colours, counts);
		refresher.refresh(0);
		}
	}
