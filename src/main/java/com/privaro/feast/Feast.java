/*
 * Builds and runs a Swing image browser in which a directory tree fills a file list, and the file
 * selected in that list is shown in a scrollable image panel. Each of twelve function keys, plus a
 * matching digit key, fires an action tied to one row of a paths table whose sets are switched
 * with a spinner. The constructor wires all components, registers shared key bindings, adds the
 * persistent components to a property holder, loads the settings file, asks for the password if
 * one is stored, and then shows the window. Menu and pop-up items all reach actionPerformed and
 * are told apart by component name.
 */
package com.privaro.feast;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Feast extends JFrame
		implements MouseListener, PropertyBearing, ActionListener {

	/**
	 * Passed to the crypter for both encryption and decryption; the constructor also adds it to
	 * the file extensions, so files ending in it stay visible in the list.
	 */
	public static final String EncryptExt = ".feast";

	/**
	 * Keeps the image panel in step with the file list. One instance is registered on the lister
	 * in the constructor.
	 */
	private static class ListerSelectionHandler
			implements ListSelectionListener {

		private ImagePanel target;
		private Lister lister;

		public ListerSelectionHandler(ImagePanel target, Lister lister) {
			this.target = target;
			this.lister = lister;
		}

		public void valueChanged(ListSelectionEvent e) {

			// When the lister selection changes, display the new image

			int index = lister.getSelectedIndex();
			// The index comes from the lister rather than from the event, so the image shown is
			// whatever is selected once the change settles.
			String name = lister.getName(index);
			target.displayFile(name);
		}
	}

	private static class SpinnerListener implements ChangeListener {

		/**
		 * The spinner's model is read on each change rather than the event's source, so the value
		 * passed is always the model's current number.
		 */
		private SpinnerNumberModel spinner;
		private PathsTable paths;

		public SpinnerListener(SpinnerNumberModel pSpinner, PathsTable pPaths) {
			spinner = pSpinner;
			paths = pPaths;
		}

		public void stateChanged(ChangeEvent e) {

			// When the path set spinner changes, tell the paths table

			paths.setPathSet(spinner.getNumber().intValue());
		}
	}

	/**
	 * Slot i of this array is the key for row i of the paths table, and nKeys is taken from its
	 * length. The constructor also reads digit[i] for the same i, so digit must be at least as
	 * long as this array.
	 */
	private static int[] codes = {KeyEvent.VK_F1, KeyEvent.VK_F2,
	                              KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5,
	                              KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8,
	                              KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11,
	                              KeyEvent.VK_F12};

	/**
	 * Paired by index with codes: F1 and 1 share slot 0, F10 and 0 share slot 9, F11 and minus
	 * share slot 10, and F12 and equals share slot 11.
	 */
	private static int[] digit = {KeyEvent.VK_1, KeyEvent.VK_2,
	                              KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6,
	                              KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0,
	                              KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS};

	/**
	 * Used for every Crypter built here (at startup, after Load settings and on Set password), so
	 * all of them get the same type.
	 */
	private static String cryptType = "PBE";

	private Refresher refresher;
	protected PropertyHolder props;
	/**
	 * File that Save settings and window closing write to. Load settings and Save settings as
	 * replace it, so later saves go to the file last chosen.
	 */
	protected File propLoc;
	private JSplitPane pane1, pane2;
	private JFileChooser chooser;
	private Lister lister;
	private ImagePanel imagePanel;
	private PathsTable paths;
	private DeleteAction deleter;
	private JMenuItem deleterMenu;
	private ColourDialogue colours;
	private JMenuItem pinMenu;
	private JMenuItem sortNAMenu, sortNDMenu, sortSAMenu, sortSDMenu, sortSRMenu;
	private JMenuItem fullPathsMenu;
	private JMenuItem mangleMenu;
	private PasswordManager passwordManager;
	private Crypter crypter;
	/**
	 * Number of path sets: it fixes the spinner range at 0 to 9 and the number of entries cleared
	 * for each row in the constructor.
	 */
	private int nSets = 10;
	private TreeAdjuster adjuster;
	/**
	 * Passed to every encrypt and decrypt call and stored as MainMangleNames, so it must match
	 * between encrypting and decrypting a directory.
	 */
	private boolean mangleNames = false;
	private SpinnerNumberModel pathSets;

	public Feast(String[] args) {

		// If this look and feel can't be loaded, the exception is swallowed and Swing keeps its
		// default.
		try {

			// Try (windows only) to get look and feel as close to Windows
			// standard look as possible

			UIManager.setLookAndFeel(
			        "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
		}

		// Work out how many keybindings we have

		int nKeys = codes.length;

		// Set up the extensions

		Extensions extensions = new Extensions();
		// Extensions are stored in lower case and matched as name suffixes. Saved settings replace
		// these defaults only when they give a positive Extensions# count.
		extensions.add(".jpg");
		extensions.add(".gif");
		extensions.add(".jpeg");
		extensions.add(".feast");

		// Main window components

		JPanel mainPanel = new JPanel();
		Container c = getContentPane();
		c.add(mainPanel);
		mainPanel.setLayout(new BorderLayout());

		// There is only one file chooser

		chooser = new JFileChooser();

		// Create the scrollable image panel

		imagePanel = new ImagePanel(false);
		// The scroll pane wraps the panel so that images larger than the view can be scrolled.
		JScrollPane image = new JScrollPane(imagePanel);

		// Create a label to show the lister panel details

		JLabel fileCounter = new JLabel(" ");

		// Create the file lister panel

		lister = new Lister(extensions, fileCounter);
		// Single selection means getSelectedIndex in ListerSelectionHandler always points to at
		// most one file.
		lister.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lister.addListSelectionListener(
		        new ListerSelectionHandler(imagePanel, lister));
		JScrollPane listPanel = new JScrollPane(lister);

		// Create the explorer tree view

		ExplorerModel explorerModel = new ExplorerModel(lister);
		ExplorerTree explorer = new ExplorerTree(explorerModel);
		// With exactly one root, hiding it shows that root's children at the top level instead.
		if (explorerModel.getRoots().length == 1)
			explorer.setRootVisible(false);
		explorer.putClientProperty("JTree.lineStyle", "Angled");
		explorer.addTreeExpansionListener(explorerModel);
		explorer.addTreeSelectionListener(explorerModel);
		JScrollPane treePanel = new JScrollPane(explorer);

		// The path table

		ColouredRenderer coloured = new ColouredRenderer();
		// One row per function key (12) and nSets (10) sets per row.
		paths = new PathsTable(nKeys, extensions, nSets);
		JTable pathTable = new JTable(paths);

		// A click on a row of the path table clears that path

		pathTable.addMouseListener(new MouseListener() {
			// The row comes from the table's selection, which the click has just updated, so
			// clicking a row clears the entry on that row.
			public void mouseClicked(MouseEvent e) {
				JTable table = (JTable)(e.getComponent());
				PathsTable paths = (PathsTable)(table.getModel());
				int row = table.getSelectedRow();
				paths.setPath(row, -1, null);
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
		});

		// Set path column widths now components are set up

		TableColumnModel cmodel = pathTable.getColumnModel();
		// Column 0 is held to 4 pixels, column 1 gets most of the width, and column 2 may shrink
		// to nothing and is drawn by the coloured renderer.
		TableColumn column = cmodel.getColumn(0);
		column.setMaxWidth(4);
		column = cmodel.getColumn(1);
		column.setPreferredWidth(150);
		column = cmodel.getColumn(2);
		column.setPreferredWidth(5);
		column.setMinWidth(0);
		column.setCellRenderer(coloured);
		DefaultTableCellRenderer righter = new DefaultTableCellRenderer();
		righter.setHorizontalAlignment(SwingConstants.RIGHT);
		pathTable.getColumnModel().getColumn(1).setCellRenderer(righter);

		// The adjuster needs a pop-up menu for adding new key bindings

		JPopupMenu popup = new JPopupMenu();

		// The adjuster shares the pop-up with the AssignAction items added below, and its getFile
		// supplies the directory that cryptdir works on.
		adjuster = new TreeAdjuster(explorer, popup, paths, lister);
		explorer.addMouseListener(adjuster);

		// The various display panels are registered with the refresher

		refresher = new Refresher();
		// These three are the displays that Feast.refresh reaches through the refresher.
		refresher.add(paths);
		refresher.add(lister);
		refresher.add(explorer);

		// New colours need to be sent to the renderer

		colours = new ColourDialogue(10, coloured, refresher);

		// Set up the main menu bar

		makeMenus();

		// Keyboard actions are common to several of the components

		ArrayList actionables = new ArrayList();
		// Every component here gets the same key bindings, so keys work whichever one has focus.
		// pane1 and pane2 are added only after the split panes exist, so they carry the function
		// and digit bindings but not undo, escape, delete, insert or rename.
		actionables.add(explorer);
		actionables.add(mainPanel);
		actionables.add(lister);
		actionables.add(pathTable);

		// Move undo and refresh actions
		// Undo can be called via a key function

		UndoMoveAction undo = new UndoMoveAction(10, lister, refresher);
		// Ctrl+Z triggers undo; the same undo object is handed to every MoveAction below.
		assignKeyAction(
		        KeyEvent.VK_Z, KeyEvent.CTRL_MASK, "undo", undo, actionables);
		RefreshAction refresh = new RefreshAction(refresher);
		assignKeyAction(
		        KeyEvent.VK_ESCAPE, 0, "escape", refresh, actionables);

		// Initialise the deleter

		deleter = new DeleteAction(lister, refresher);
		// The delete key binds to the same DeleteAction whose confirm flag the Confirm deletes
		// menu item and the MainDeleteConfirm setting control.
		assignKeyAction(KeyEvent.VK_DELETE, 0, "delete", deleter, actionables);

		// Initialise the mkdir action

		MkDirAction mkdir = new MkDirAction(explorer);
		assignKeyAction(KeyEvent.VK_INSERT, 0, "insert", mkdir, actionables);

		// Initialise the file renamer

		RenameAction rename = new RenameAction(lister, refresher);
		// Enter is bound to rename on the tree, list and table alike.
		assignKeyAction(KeyEvent.VK_ENTER, 0, "rename", rename, actionables);

		// Make the panels

		pathSets = new SpinnerNumberModel(
		        paths.getPathSet(), 0, nSets - 1, 1);
		// The model starts at the paths table's current set and runs from 0 to nSets - 1 in steps
		// of 1.
		JSpinner pathSpinner = new JSpinner(pathSets);
		pathSpinner.setMaximumSize(new Dimension(200, 20));
		pathSpinner.setMinimumSize(new Dimension(200, 20));
		pathSpinner.addChangeListener(
		        new SpinnerListener(pathSets, paths));

		// The table is not in a scroll pane, so its header must be added by hand above it.
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		list.add(listPanel);
		Box fpBox = new Box(BoxLayout.X_AXIS);
		fpBox.add(Box.createHorizontalGlue());
		fpBox.add(fileCounter);
		fpBox.add(Box.createHorizontalGlue());
		fpBox.add(pathSpinner);
		fpBox.add(Box.createHorizontalGlue());
		list.add(fpBox);
		list.add(pathTable.getTableHeader());
		list.add(pathTable);
		list.doLayout();

		// The tree sits above the list and path controls, and that pair sits left of the image.
		// MainDiv1 and MainDiv2 restore the two dividers.
		pane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel, list);
		pane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pane1, image);
		mainPanel.add(pane2);
		actionables.add(pane1);
		actionables.add(pane2);

		// Set up the function keys. This requires a set of MoveActions
		// and AssignActions (for the context menu), each independent

		for (int i = 0; i < nKeys; i++) {

			// Key names run from "1" to "12". The function key and digit key of one slot share a
			// name and an action, so either key fires the same MoveAction.
			String key = Integer.toString(i + 1);
			MoveAction action = new MoveAction(
			        i, paths, lister, undo, refresher);
			assignKeyAction(codes[i], 0, key, action, actionables);
			assignKeyAction(digit[i], 0, key, action, actionables);

			JMenuItem menuitem =
			        new JMenuItem("F" + Integer.toString(i + 1));
			popup.add(menuitem);
			menuitem.addActionListener(
			        new AssignAction(i, paths, adjuster, lister));
			// Every set of this row is cleared before the settings load, so only entries present
			// in the settings file survive.
			for (int j = 0; j < nSets; j++) {
				paths.setPath(i, j, null);
			}
		}

		// Add encryption operations to the explorer pop-up

		popup.addSeparator();

		// Items are named so that actionPerformed can tell them apart. Each one calls cryptdir on
		// the directory the adjuster holds.
		JMenuItem menuitem = new JMenuItem("Encrypt");
		popup.add(menuitem);
		menuitem.setName("EncryptDir");
		menuitem.addActionListener(this);

		menuitem = new JMenuItem("Encrypt recursively");
		popup.add(menuitem);
		menuitem.setName("EncryptDirRec");
		menuitem.addActionListener(this);

		menuitem = new JMenuItem("Decrypt");
		popup.add(menuitem);
		menuitem.setName("DecryptDir");
		menuitem.addActionListener(this);

		menuitem = new JMenuItem("Decrypt recursively");
		popup.add(menuitem);
		menuitem.setName("DecryptDirRec");
		menuitem.addActionListener(this);

		// And the password manager

		passwordManager = new PasswordManager();

		// Get the properties directory and file

		if (args.length > 0) {
			// A first argument names the settings file; otherwise feast.properties in the user's
			// home directory is used.
			propLoc = new File(args[0]);
		} else {
			String propdir = System.getProperty("user.home", "");
			propLoc = new File(propdir, "feast.properties");
		}

		// Everything has a say in the properties affairs

		props = new PropertyHolder();
		// Every component added here saves and restores its own settings through the holder.
		// loadProperties in this class uses pane1, pane2, deleter and the menu items, so all of
		// these are built before this point.
		props.add(this);
		props.add(extensions);
		props.add(coloured);
		props.add(paths);
		props.add(lister);
		props.add(explorer);
		props.add(passwordManager);
		// Loading comes after every registration so that each component gets its saved state.
		props.load(propLoc);

		// Get the password before painting starts

		crypter = null;
		// With a stored password the program can't start without it: a wrong password, or any
		// exception while building the crypter, shows an error and exits with status -1 before the
		// window appears.
		if (passwordManager.hasPassword()) {
			String password =
			        PasswordDialogue.getPassword("Enter password", null);
			try {
				crypter = new Crypter(cryptType, password);
				if (!passwordManager.isOK(crypter, password)) {
					JOptionPane.showMessageDialog(null,
					                              "Wrong password", "Wrong password",
					                              JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null,
				                              "Encryption error", "Encryption error",
				                              JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
		}
		// Without a stored password the crypter stays null here.
		imagePanel.setCrypter(crypter);
		imagePanel.setEnabled(true);

		// Fill the list now

		lister.refresh(0);

		// Show the main window

		setMenuState();
		// Menu state is synced after the settings load so that checkmarks and the spinner match
		// the loaded values before the window is shown.
		setVisible(true);
		setTitle("FEAST");
		lister.requestFocus();

		// Arrange to save the properties on windows close

		addWindowListener(new WindowAdapter() {
			// Reached both from the window's close button and from the Exit item, which sends a
			// WINDOW_CLOSING event. Settings are written to the current propLoc before exiting.
			public void windowClosing(WindowEvent we) {
				props.save(propLoc, "FEAST properties");
				System.exit(0);
			}
		});
	}

	/**
	 * Each item's name is the key that actionPerformed dispatches on. It reads lister and paths
	 * for initial checkmarks, so it must run after they exist; setMenuState and loadProperties
	 * later overwrite those states.
	 */
	private void makeMenus() {

		// Set up the menu bar

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// file menu

		JMenu menu = new JMenu("File");
		JMenuItem mitem = new JMenuItem("Load settings");
		mitem.setAccelerator(
		        KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
		mitem.addActionListener(this);
		mitem.setName("MenuLoad");
		menu.add(mitem);
		mitem = new JMenuItem("Save settings");
		mitem.setAccelerator(
		        KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		mitem.addActionListener(this);
		mitem.setName("MenuSave");
		menu.add(mitem);
		mitem = new JMenuItem("Save settings as");
		mitem.addActionListener(this);
		mitem.setName("MenuSaveAs");
		menu.add(mitem);
		menu.addSeparator();
		mitem = new JMenuItem("Set password");
		mitem.addActionListener(this);
		mitem.setName("MenuSetPassword");
		menu.add(mitem);
		menu.addSeparator();
		mitem = new JMenuItem("Exit");
		mitem.addActionListener(this);
		mitem.setName("MenuExit");
		menu.add(mitem);
		menuBar.add(menu);

		// Settings menu

		menu = new JMenu("Settings");
		mitem = new JMenuItem("Random");
		mitem.addActionListener(this);
		mitem.setName("MenuRandom");
		menu.add(mitem);
		// Its checkmark is set only by loadProperties, from MainDeleteConfirm.
		mitem = new JRadioButtonMenuItem("Confirm deletes");
		mitem.addActionListener(this);
		mitem.setName("MenuConfirm");
		menu.add(mitem);
		deleterMenu = mitem;
		mitem = new JMenuItem("Colours");
		mitem.addActionListener(this);
		mitem.setName("MenuColours");
		menu.add(mitem);
		mitem = new JRadioButtonMenuItem("Pin file list");
		mitem.addActionListener(this);
		mitem.setName("MenuPin");
		mitem.setSelected(lister.isPinned());
		menu.add(mitem);
		pinMenu = mitem;
		mitem = new JRadioButtonMenuItem("List full paths");
		mitem.addActionListener(this);
		mitem.setName("MenuFullPath");
		mitem.setSelected(paths.isFullPaths());
		menu.add(mitem);
		fullPathsMenu = mitem;
		mitem = new JRadioButtonMenuItem("Mangle names");
		mitem.addActionListener(this);
		mitem.setName("MenuMangle");
		mitem.setSelected(mangleNames);
		menu.add(mitem);
		mangleMenu = mitem;
		// The five sort items share one submenu, and actionPerformed answers each with a different
		// Lister sort constant.
		JMenu sort = new JMenu("File sort order");
		menu.add(sort);
		mitem = new JRadioButtonMenuItem("Name, ascending");
		mitem.addActionListener(this);
		mitem.setName("MenuSortNameAsc");
		sort.add(mitem);
		sortNAMenu = mitem;
		mitem = new JRadioButtonMenuItem("Name, descending");
		mitem.addActionListener(this);
		mitem.setName("MenuSortNameDes");
		sort.add(mitem);
		sortNDMenu = mitem;
		mitem = new JRadioButtonMenuItem("Size, ascending");
		mitem.addActionListener(this);
		mitem.setName("MenuSortSizeAsc");
		sort.add(mitem);
		sortSAMenu = mitem;
		mitem = new JRadioButtonMenuItem("Size, descending");
		mitem.addActionListener(this);
		mitem.setName("MenuSortSizeDes");
		sort.add(mitem);
		sortSDMenu = mitem;
		mitem = new JRadioButtonMenuItem("Random");
		mitem.addActionListener(this);
		mitem.setName("MenuSortRandom");
		sort.add(mitem);
		sortSRMenu = mitem;
		menuBar.add(menu);

		// Help menu

		menu = new JMenu("Help");
		mitem = new JMenuItem("About");
		mitem.addActionListener(this);
		mitem.setName("MenuAbout");
		menu.add(mitem);
		menuBar.add(menu);
	}

	/**
	 * The sort items are not grouped, so this is what leaves only one of them checked.
	 */
	private void setMenuState() {
		pinMenu.setSelected(lister.isPinned());
		fullPathsMenu.setSelected(paths.isFullPaths());
		mangleMenu.setSelected(mangleNames);
		pathSets.setValue(Integer.valueOf(paths.getPathSet()));
		int order = lister.getSortOrder();
		sortNAMenu.setSelected(order == Lister.SORT_NAME_ASCENDING);
		sortNDMenu.setSelected(order == Lister.SORT_NAME_DESCENDING);
		sortSAMenu.setSelected(order == Lister.SORT_SIZE_ASCENDING);
		sortSDMenu.setSelected(order == Lister.SORT_SIZE_DESCENDING);
		sortSRMenu.setSelected(order == Lister.SORT_RANDOM);
	}

	/**
	 * Missing keys fall back to an 800 by 600 frame at (100, 100) and dividers at 100 and 225. A
	 * value that isn't an integer makes parseInt throw NumberFormatException.
	 */
	public void loadProperties(Properties p) {

		// Main frame size and location

		int xSize = Integer.parseInt(p.getProperty("MainXSize", "800"));
		int ySize = Integer.parseInt(p.getProperty("MainYSize", "600"));
		int xLocn = Integer.parseInt(p.getProperty("MainXLocn", "100"));
		int yLocn = Integer.parseInt(p.getProperty("MainYLocn", "100"));
		setSize(xSize, ySize);
		setLocation(xLocn, yLocn);
		int loc;

		// And the divider locations

		loc = Integer.parseInt(p.getProperty("MainDiv1", "100"));
		pane1.setDividerLocation(loc);
		loc = Integer.parseInt(p.getProperty("MainDiv2", "225"));
		pane2.setDividerLocation(loc);
		// Boolean.valueOf gives true only for "true" in any case; any other text turns
		// confirmation off.
		String s = p.getProperty("MainDeleteConfirm", "true");
		deleter.setConfirm(Boolean.valueOf(s));
		deleterMenu.setSelected(deleter.getConfirm());
		s = p.getProperty("MainMangleNames", "false");
		mangleNames = Boolean.valueOf(s);
		mangleMenu.setSelected(mangleNames);
	}

	/**
	 * Writes the same keys that loadProperties reads, taking the frame's current size and location
	 * and the current divider positions.
	 */
	public void saveProperties(Properties p) {

		// Main frame size and location

		Dimension d = getSize();
		p.setProperty("MainXSize", Integer.toString((int)(d.getWidth())));
		p.setProperty("MainYSize", Integer.toString((int)(d.getHeight())));
		Point l = getLocation();
		p.setProperty("MainXLocn", Integer.toString((int)(l.getX())));
		p.setProperty("MainYLocn", Integer.toString((int)(l.getY())));
		int loc;

		// And the divider locations

		loc = pane1.getDividerLocation();
		p.setProperty("MainDiv1", Integer.toString(loc));
		loc = pane2.getDividerLocation();
		p.setProperty("MainDiv2", Integer.toString(loc));
		p.setProperty("MainDeleteConfirm", Boolean.toString(deleter.getConfirm()));
		p.setProperty("MainMangleNames", Boolean.toString(mangleNames));
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void mouseClicked(MouseEvent me) {
	}

	/**
	 * Binds the key to the action on each component twice: through the input and action maps while
	 * the window has focus, and through registerKeyboardAction while the component holds the
	 * focused component. Each element of dest must be a JComponent, or the cast throws.
	 */
	private void assignKeyAction(int code, int mod, String key,
	                             AbstractAction action, Collection dest) {

		// Assign the given action to each JComponent in dest

		for (Iterator i = dest.iterator(); i.hasNext();) {
			JComponent d = (JComponent)i.next();
			d.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			        KeyStroke.getKeyStroke(code, mod), key);
			d.getActionMap().put(key, action);
			d.registerKeyboardAction(action,
			                         KeyStroke.getKeyStroke(code, mod),
			                         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	/**
	 * Only JMenuItems register this listener, so the cast holds, and the item's name chooses the
	 * branch. A name matching no branch does nothing.
	 */
	public void actionPerformed(ActionEvent e) {

		JMenuItem source = (JMenuItem)(e.getSource());
		String name = source.getName();

		// Handle all the menu actions

		if (name.equals("MenuLoad")) {
			chooser.setDialogTitle("Load settings");
			int rc = chooser.showOpenDialog(this);
			if (rc == JFileChooser.APPROVE_OPTION) {
				// propLoc is updated after the load, so a following Save settings writes back to
				// the file just loaded.
				props.load(chooser.getSelectedFile());
				propLoc = chooser.getSelectedFile();
				// A loaded password needs a crypter of its own. A wrong password leaves none, and
				// nothing can be encrypted or decrypted until a password is set.
				if (passwordManager.hasPassword()) {
					String password =
					        PasswordDialogue.getPassword("Enter password", this);
					try {
						crypter = new Crypter(cryptType, password);
						if (!passwordManager.isOK(crypter, password))
							crypter = null;
					} catch (Exception exc) {
						crypter = null;
					}
					if (crypter == null)
						JOptionPane.showMessageDialog(null,
						                              "Wrong password", "Wrong password",
						                              JOptionPane.ERROR_MESSAGE);
					imagePanel.setCrypter(crypter);
				}
				setMenuState();
			}
		} else if (name.equals("MenuSave")) {
			// Saves to propLoc, which is the startup file unless Load settings or Save settings as
			// has replaced it.
			props.save(propLoc, "FEAST settings");
		} else if (name.equals("MenuSaveAs")) {
			chooser.setDialogTitle("Save settings as");
			int rc = chooser.showSaveDialog(this);
			if (rc == JFileChooser.APPROVE_OPTION) {
				props.save(chooser.getSelectedFile(), "FEAST settings");
				propLoc = chooser.getSelectedFile();
			}
		} else if (name.equals("MenuSetPassword")) {
			// A null password skips the change. A confirmation that is null or different leaves
			// the crypter and the stored password unchanged.
			String password =
			        PasswordDialogue.getPassword("New password", this);
			if (password != null) {
				String confirm =
				        PasswordDialogue.getPassword("Confirm password", this);
				if (confirm == null || !confirm.equals(password)) {
					JOptionPane.showMessageDialog(null,
					                              "Not confirmed", "Password not changed",
					                              JOptionPane.ERROR_MESSAGE);
				} else {
					try {

						// Set up a new crypter and tell the password manager
						// what it's like. Then tell the image panel about it

						crypter = new Crypter(cryptType, password);
						// The password manager is told about the new crypter and password before
						// the image panel gets the crypter.
						passwordManager.setPassword(crypter, password);
						imagePanel.setCrypter(crypter);
					} catch (Exception exc) {
						JOptionPane.showMessageDialog(null,
						                              "Encryption error", "Password not changed",
						                              JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else if (name.equals("MenuExit")) {
			// Dispatches the close event to this frame so that Exit goes through the same
			// save-and-exit path as the window's close button.
			processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} else if (name.equals("MenuRandom")) {
			lister.getRandomFromUser();
		} else if (name.equals("MenuConfirm")) {
			// The radio item has already toggled its own state, so isSelected gives the new value.
			deleter.setConfirm(source.isSelected());
		} else if (name.equals("MenuColours")) {
			colours.show(this);
		} else if (name.equals("MenuPin")) {
			lister.setPinned(source.isSelected());
			// Goes through Feast.refresh so that the displays reload and the menu checkmarks are
			// synced again.
			refresh(0);
		} else if (name.equals("MenuFullPath")) {
			// No refresh is called here; paths.setFullPaths gets only the new flag.
			paths.setFullPaths(source.isSelected());
		} else if (name.equals("MenuMangle")) {
			// Only the flag changes here; it takes effect on the next encrypt or decrypt.
			mangleNames = source.isSelected();
		} else if (name.equals("MenuSortNameAsc")) {
			lister.setSortOrder(Lister.SORT_NAME_ASCENDING);
			// After the refresh, setMenuState checks the chosen sort item and unchecks the other
			// four.
			refresh(0);
		} else if (name.equals("MenuSortNameDes")) {
			lister.setSortOrder(Lister.SORT_NAME_DESCENDING);
			refresh(0);
		} else if (name.equals("MenuSortSizeAsc")) {
			lister.setSortOrder(Lister.SORT_SIZE_ASCENDING);
			refresh(0);
		} else if (name.equals("MenuSortSizeDes")) {
			lister.setSortOrder(Lister.SORT_SIZE_DESCENDING);
			refresh(0);
		} else if (name.equals("MenuSortRandom")) {
			lister.setSortOrder(Lister.SORT_RANDOM);
			refresh(0);
		} else if (name.equals("MenuAbout")) {
			JOptionPane.showMessageDialog(this,
			                              "FEAST by Example Software Inc.\nwww.feast.example",
			                              "About FEAST",
			                              JOptionPane.INFORMATION_MESSAGE);
		} else if (name.equals("EncryptDir")) {
			cryptdir(false, false);
		} else if (name.equals("EncryptDirRec")) {
			cryptdir(false, true);
		} else if (name.equals("DecryptDir")) {
			cryptdir(true, false);
		} else if (name.equals("DecryptDirRec")) {
			cryptdir(true, true);
		}
	}

	/**
	 * Refreshes all registered displays at the given level and then resyncs the menus with the new
	 * state.
	 */
	public void refresh(int level) {
		refresher.refresh(level);
		setMenuState();
	}

	/**
	 * Works on the directory held by the adjuster, recursively when pRecurse is true. Every
	 * regular file found is handed to the crypter whatever its extension; a failure on one file is
	 * reported on standard error and the rest continue.
	 */
	private void cryptdir(boolean pDecrypt, boolean pRecurse) {

		// Nothing can be encrypted or decrypted without a password

		if (!passwordManager.hasPassword() || crypter == null) {
			JOptionPane.showMessageDialog(null,
			                              "Can't do it", "You must set a password first",
			                              JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Get the file currently selected

		File dir = adjuster.getFile();
		// Nothing is done if the adjuster holds no file or holds one that is not a directory.
		if (dir == null || (!dir.isDirectory()))
			return;
		List files = new LinkedList();

		// Get all the file names, with full paths

		getAllFiles(files, dir, pRecurse);
		// Files are processed in the order getAllFiles collected them.
		for (Iterator i = files.iterator(); i.hasNext();) {
			File file = (File)i.next();
			String name = file.getAbsolutePath();
			try {
				if (pDecrypt)
					crypter.decryptFile(name, EncryptExt, mangleNames);
				else
					crypter.encryptFile(name, EncryptExt, mangleNames);
			} catch (Exception e) {

				// Report the failure and carry on with the next file

				System.err.println("Cryption failed on " + name);
			}
		}

		// Update the list

		lister.refresh(0);
	}

	/**
	 * Appends files to pFiles in listing order, descending into subdirectories first when pRecurse
	 * is true. Example: a directory holding a.jpg and sub/b.jpg yields just a.jpg without
	 * recursion, and a.jpg and b.jpg with it.
	 */
	private void getAllFiles(List pFiles, File pDir, boolean pRecurse) {

		// Get the files in the directory

		File files[] = pDir.listFiles();

		// An unreadable directory yields no listing

		if (files == null)
			return;

		// For each file

		for (int i = 0; i < files.length; i++) {

			// If this is a directory, run this whole thing
			// recursively if required

			File file = files[i];
			// Entries that are neither a directory nor a regular file are skipped.
			if (file.isDirectory()) {
				if (pRecurse)
					getAllFiles(pFiles, file, pRecurse);
			} else if (file.isFile()) {

				// Otherwise just add the name

				pFiles.add(file);
			}
		}
	}

	/**
	 * The constructor builds and shows the window itself, so nothing more is needed here.
	 */
	public static void main(String[] args) {

		new Feast(args);
	}
}
