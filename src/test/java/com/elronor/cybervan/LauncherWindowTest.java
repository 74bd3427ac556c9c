package com.elronor.cybervan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elronor.docgen.DocGenApp;
import com.elronor.docgen.DocGenController;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The launcher (started with -allowLAF) opens Doc Gen through its button; File > Exit in Doc Gen
 * closes Doc Gen alone, the launcher stays, and a second press opens a new Doc Gen window.
 */
public class LauncherWindowTest
{
	@Test
	public void docGenExitLeavesTheLauncherAndOpensAgain() throws Exception
	{
		StartTaskbar.main(new String[] { "-allowLAF" });
		StartTaskbar taskbar = StartTaskbar.getInstance();
		try
		{
			DocGenController first = openDocGen(taskbar, null);
			press(find(first.getMainWindow(), "Exit"));
			for (int i = 0; i < 50 && first.getMainWindow().isShowing(); i++)
				Thread.sleep(100);
			assertFalse(first.getMainWindow().isShowing());
			assertTrue(taskbar.isShowing());

			DocGenController second = openDocGen(taskbar, first);
			second.getMainWindow().dispose();
		}
		finally
		{
			taskbar.dispose();
		}
	}

	private static DocGenController openDocGen(StartTaskbar taskbar, DocGenController before) throws Exception
	{
		press(find(taskbar, "Doc Gen"));
		for (int i = 0; i < 100 && (DocGenApp.theApp == null || DocGenApp.theApp == before || !DocGenApp.theApp.getMainWindow().isShowing()); i++)
			Thread.sleep(100);
		assertNotSame("a new Doc Gen", before, DocGenApp.theApp);
		assertTrue(DocGenApp.theApp.getMainWindow().isShowing());
		return DocGenApp.theApp;
	}

	private static void press(final AbstractButton button) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { button.doClick(); } });
	}

	private static AbstractButton find(Component c, String text)
	{
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText().trim()))
			return (AbstractButton) c;
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
			: c instanceof JFrame ? new Component[] { ((JFrame) c).getRootPane() }
			: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (int i = 0; i < kids.length; i++)
		{
			AbstractButton b = find(kids[i], text);
			if (b != null)
				return b;
		}
		return null;
	}
}
