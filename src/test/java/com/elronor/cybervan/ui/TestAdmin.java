package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.helper.TestLicense;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.UserAuthenticator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper for the Admin console's windows (a display is needed): opens the Admin once per JVM as
 * StartAdmin does, its login as LoginThread does for Administrator with no password (first data),
 * the licence check replaced by TestLicense.install(), then initProgramSettings, configureVirtualData
 * and FrameAdminFactory.create. Its other members drive the real dialogs the way a user does:
 * buttons are clicked off the event thread's caller (a modal dialog blocks it) and windows awaited.
 */
public class TestAdmin
{
	private static FrameAdmin frame;

	public static synchronized FrameAdmin open() throws Exception
	{
		if (frame != null)
			return frame;
		Toolbox.initIdkProperties();
		Toolbox.initJsse();
		StartupBase base = new StartupBase();
		base.loadSecurity();
		Toolbox.initSecurity();
		base.connectDatabases();
		UserAuthenticator login = new UserAuthenticator(Toolbox.getDbConnection(), "Administrator", "", 1);
		if (!login.isAuthenticated())
			throw new IllegalStateException("Administrator was refused");
		Toolbox.setSecurityDocument(login.getUserDocument());

		// not the premium edition: its frame (FrameAdminActivator) has no schedules and users panes
		TestLicense.install(false);

		StartupBase.initProgramSettings(6159);
		base.configureVirtualData();
		frame = FrameAdminFactory.create(base);
		Toolbox.setAdminFrame(frame);
		return frame;
	}

	/** The newest showing window whose title or class name holds the text, waited for up to 10 s. */
	public static Window window(String title) throws Exception
	{
		for (int wait = 0; wait < 100; wait++) {
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--) {
				String t = windows[i] instanceof Dialog ? ((Dialog) windows[i]).getTitle() : "";
				if (windows[i].isShowing() && (t != null && t.indexOf(title) >= 0 || windows[i].getClass().getName().endsWith(title)))
					return windows[i];
			}
			Thread.sleep(100);
		}
		StringBuffer showing = new StringBuffer();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i].isShowing())
				showing.append(" [").append(windows[i] instanceof Dialog ? ((Dialog) windows[i]).getTitle() : windows[i].getClass().getName()).append("]");
		throw new AssertionError("no window " + title + ", showing:" + showing);
	}

	/** Clicks the showing button with the text in the container, as a user does, and lets it run. */
	public static void click(Container c, String text) throws Exception
	{
		final AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text, 0);
		SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
		Thread.sleep(700);
	}

	/** Chooses the item of the frame's menu, as a user does, and lets it run. */
	public static void menu(FrameAdmin frame, String menu, String item) throws Exception
	{
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (menu.equals(bar.getMenu(i).getText()))
				for (int k = 0; k < bar.getMenu(i).getItemCount(); k++)
					if (bar.getMenu(i).getItem(k) != null && item.equals(bar.getMenu(i).getItem(k).getText())) {
						final JMenuItem choice = bar.getMenu(i).getItem(k);
						SwingUtilities.invokeLater(new Runnable() { public void run() { choice.doClick(); } });
						Thread.sleep(700);
						return;
					}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	/** Types the text into the n-th showing text field of the container. */
	public static void type(Container c, int n, final String text) throws Exception
	{
		final JTextComponent f = (JTextComponent) find(c, JTextComponent.class, null, n);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.requestFocusInWindow(); f.setText(text); } });
	}

	public static String text(Container c, int n) throws Exception
	{
		return ((JTextComponent) find(c, JTextComponent.class, null, n)).getText();
	}

	/** Selects the item whose text is given in the n-th showing combo box. */
	public static void choose(Container c, int n, final String item) throws Exception
	{
		final JComboBox box = (JComboBox) find(c, JComboBox.class, null, n);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			for (int i = 0; i < box.getItemCount(); i++)
				if (String.valueOf(box.getItemAt(i)).equals(item))
					box.setSelectedIndex(i);
		} });
	}

	public static void tab(Container c, final String title) throws Exception
	{
		final JTabbedPane tabs = (JTabbedPane) find(c, JTabbedPane.class, null, 0);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { tabs.setSelectedIndex(tabs.indexOfTab(title)); } });
	}

	/** The first showing table's cell values, row by row, as "a | b | c". */
	public static List rows(Container c) throws Exception
	{
		JTable table = (JTable) find(c, JTable.class, null, 0);
		List rows = new ArrayList();
		for (int r = 0; r < table.getRowCount(); r++) {
			StringBuffer row = new StringBuffer();
			for (int col = 0; col < table.getColumnCount(); col++)
				row.append(col > 0 ? " | " : "").append(table.getValueAt(r, col));
			rows.add(row.toString());
		}
		return rows;
	}

	public static void select(Container c, final int row) throws Exception
	{
		final JTable table = (JTable) find(c, JTable.class, null, 0);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { table.setRowSelectionInterval(row, row); } });
	}

	/** The message of the showing message box, which OK then closes. */
	public static String message() throws Exception
	{
		Window w = window("JDialog");
		JOptionPane pane = (JOptionPane) find((Container) w, JOptionPane.class, null, 0);
		String message = String.valueOf(pane.getMessage());
		click(w, "OK");
		return message;
	}

	/** The n-th showing component of the type (a button with the text), waited for up to 5 s. */
	public static Component find(Container c, Class type, String text, int n)
	{
		List found = new ArrayList();
		for (int wait = 0; wait < 50 && found.size() <= n; wait++) {
			if (wait > 0)
				sleep(100);
			found.clear();
			collect(c, type, text, found);
		}
		if (found.size() <= n)
			throw new AssertionError("no " + type.getName() + " " + (text != null ? text : "#" + n) + " in " + c);
		return (Component) found.get(n);
	}

	private static void sleep(long ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	private static void collect(Container c, Class type, String text, List found)
	{
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isShowing())
				continue;
			if (type.isInstance(children[i]) && (text == null || text.equals(((AbstractButton) children[i]).getText())))
				found.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container) children[i], type, text, found);
		}
	}
}
