/*
 * Shows one picture file centred in the panel, either at its natural size or shrunk to fit with
 * its aspect ratio kept, with a caption of name, pixel size and byte count. displayFile reads the
 * file's bytes, decoding them through the Crypter when one is set and the name ends in ".feast".
 * It builds an Image, blocks on a MediaTracker until it has loaded, records its size and then
 * resets the preferred size through scrollCheck. A mouse click flips scaled mode, which changes
 * the preferred size an enclosing scroll pane sees. While enabled is false, displayFile does
 * nothing.
 */
package com.privaro.feast;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
	{
	private Image image;
	private String filename;
	private long filesize;
	private int width, height;
	private boolean scaled;
	private Color textColour = null;
	private MediaTracker tracker;
	private Crypter crypter = null;
	/**
	 * Gates only displayFile; when false the current picture stays as it is.
	 */
	private boolean enabled = false;

	public ImagePanel(boolean pEnabled)
		{
		super();
		scaled = true;
		setTextColour(Color.cyan);
		enabled = pEnabled;
		// image is still null at this point, so the tracker, which is created only below, is not
		// touched.
		displayFile(null);
		addMouseListener(new MouseListener()
			{
			public void mouseClicked(MouseEvent e) { ((ImagePanel)e.getComponent()).invertScaled(); }
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			});

		tracker = new MediaTracker(this);
		}

	public void setEnabled(boolean pEnabled)
		{
		enabled = pEnabled;
		}

	public void setCrypter(Crypter pCrypter)
		{
		crypter = pCrypter;
		}

	public void setTextColour(Color colour)
		{
		textColour = colour;
		}

	public void setScaled(boolean setting)
		{
		if (scaled != setting)
			{
			scaled = setting;
			scrollCheck();
			repaint();
			}
		}

	public void invertScaled()
		{
		setScaled(scaled == false);
		}

	public void scrollCheck()
		{
		// Unscaled, the preferred size is the image size so a scroll pane can scroll over it;
		// scaled, it is the visible area so nothing scrolls. After that it jumps back to the
		// top-left corner, and revalidate makes the layout pick up the new size.
		if (scaled == false) setPreferredSize(new Dimension(width, height));
		else
			{
			Rectangle vis = getVisibleRect();
			setPreferredSize(new Dimension(vis.width, vis.height));
			}
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
		revalidate();
		}

	public void displayFile(String newfile)
		{
		if (enabled == false) return;

		if (image != null) tracker.removeImage(image);

		if (newfile == null)
			{
			image = null;
			filename = null;
			filesize = 0;
			}
		else
			{
			// A name equal to the one shown is not read again, even if the file has changed on
			// disk.
			if (newfile.equals(filename)) return;

			try (InputStream stream = new BufferedInputStream(new FileInputStream(newfile)))
				{
				File imageFile = new File(newfile);
				filesize = imageFile.length();
				byte[] imageBytes;
				// Only files that have a crypter set and a ".feast" name go through decode; every
				// other file is read raw.
				if (crypter != null && newfile.endsWith(".feast") == true)
					{
					// filesize stays the on-disk length, so for decoded files the caption shows
					// the encoded size.
					ByteArrayOutputStream decoded = new ByteArrayOutputStream((int)filesize);
					crypter.decode(stream, decoded, true);
					decoded.flush();
					imageBytes = decoded.toByteArray();
					}
				else
					{
					imageBytes = new byte[(int)filesize];
					stream.read(imageBytes);
					}

				image = Toolkit.getDefaultToolkit().createImage(imageBytes);
				tracker.addImage(image, 0);
				// Blocks until loading ends, so getWidth and getHeight below return the real size
				// instead of -1.
				tracker.waitForID(0);
				}
			catch (Exception e)
				{
				System.out.println("Image " + newfile + ": " + e.toString());
				// A file that can't be read shows nothing, rather than the last image under its name.
				image = null;
				}

			// The name is kept even after a failed read, so asking for the same file again is
			// skipped by the equality check above.
			filename = newfile;
			width = (image == null ? 0 : image.getWidth(this));
			height = (image == null ? 0 : image.getHeight(this));

			scrollCheck();
			}
		repaint();
		}

	public void paintComponent(Graphics g)
		{
		super.paintComponent(g);

		if (image == null) return;

		try
			{
			int x, y, w, h;
			w = width; h = height;
			int panelWidth = getWidth();
			int panelHeight = getHeight();
			// Scaled mode only ever shrinks the picture. For example, an 800x600 image in a
			// 400x400 panel gives scaleH 0.667 and scaleW 0.5, so the smaller factor is used and
			// the image is drawn at 400x300.
			if (scaled == true)
				{
				if (width <= panelWidth)
					{
					if (height > panelHeight)
						{
						// Only the height is too big. For example, 300x900 in a 400x600 panel
						// becomes 200x600.
						w = (int)((double)width * panelHeight / height);
						h = panelHeight;
						}
					}
				else
					{
					if (height <= panelHeight)
						{
						h = (int)((double)height * panelWidth / width);
						w = panelWidth;
						}
					else
						{
						double scaleH = (double)panelHeight / height;
						double scaleW = (double)panelWidth / width;
						double scale = (scaleH < scaleW) ? scaleH : scaleW;
						w = (int)(width * scale);
						h = (int)(height * scale);
						}
					}
				}
			// Centres the drawing; when the image is larger than the panel these offsets are
			// negative and it overflows equally on both sides. The 400x300 case above gives x=0
			// and y=50.
			x = (panelWidth - w) / 2;
			y = (panelHeight - h) / 2;

			g.drawImage(image, x, y, w, h, this);

			if (textColour != null)
				{
				g.setColor(textColour);
				// The caption shows the image's own size, not the size it was drawn at.
				g.drawString(filename + " - " + width + "x" + height + " - " + filesize, 5, panelHeight-10);
				}
			}
		catch (NullPointerException e) {}
		}
	}
