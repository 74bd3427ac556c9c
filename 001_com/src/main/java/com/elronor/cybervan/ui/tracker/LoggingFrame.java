/*
 * Main log-viewer window built on MultiPageFrame. The constructor runs a fixed sequence: it
 * registers the frame with Toolbox, sets the title and icon, and creates the panes. It then packs,
 * which also restores the saved location, loads and saves SystemSettings defaults, selects the
 * first page and shows the window. Window geometry is shared through the main-frame ToolbarConfig
 * of TrackerConfig. pack and getPreferredSize read it, and saveBounds writes it back on shutdown.
 * stopWorkers and executeLoaders treat every page as a RunBasePane.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.MultiPageFrame;
import com.elronor.cybervan.ui.config.ToolbarConfig;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.ui.ActionToolBar;

import java.awt.Dimension;
import java.awt.Image;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

public class LoggingFrame extends MultiPageFrame
{
	private static final ResourceBundle bundle = Toolbox.getResourceBundle();
	private TrackerConfig config = TrackerConfig.getInstance();
	private StartupBase startup;

	public LoggingFrame(StartupBase startup)
	{
		this.startup = startup;
		Toolbox.setLoggingFrame(this);
		initTitle();
		ControllerHelper.setAutoNotify(true);
		loadIcon();
		// This method is overridable and runs inside this constructor, so a subclass override
		// executes before the subclass's own constructor body.
		createPanes();
		pack();
		initDocument();
		selectFirstPage();
		show();		
	}
	
	protected void createPanes()
	{
		new AlertLogPane(this);
		new InboundTrafficPane(this);
		new OutboundTrafficPane(this);
		new RejectedTrafficPane(this);
		new TransactionLogPane(this);
		new EventLogPane(this);
		new AuditLogPane(this);
	}

	/**
	 * Sizes from getPreferredSize (the saved width and height), then moves the frame to the saved
	 * x and y.
	 */
	public void pack()
	{
		super.pack();
		ToolbarConfig tbc = config.getMainFrame();
		this.setLocation(tbc.getX(), tbc.getY());
	}

	public void initTitle()
	{	
		setTitle(MessageFormat.format(
			bundle.getString("FRM_LOG_TITLE"),
			new Object[]{Toolbox.getProgramName(), Toolbox.getProductName()}));

	}
	
	private void loadIcon()
	{
		Image image = Toolbox.getImage(
			bundle.getString("FRAME_ICON_LOG_GIF")).getImage();
		setIconImage(image);
	}
	
	/**
	 * Loads defaults, fills an empty or blank host-name setting with the local host name, then
	 * saves. Lookup failures are swallowed, so a missing name does not stop startup.
	 */
	private void initDocument()
	{
		SystemSettings doc = SystemSettings.getInstance();
		doc.loadDefaults();

		// Fall back to the local host name when none is configured
		try
		{
			String hostName = doc.getSetting6166();
			if (hostName == null || hostName.trim().length() == 0)
			{
				doc.setSetting6166(InetAddress.getLocalHost().getHostName());
			}
		}
		catch (Exception ex)
		{
			// Ignore and leave the setting unchanged
		}

		// Notification is switched off around the save so listeners are not told about this
		// startup write.
		DocumentBase.setNotifyEnabled(false);
		doc.saveDocument();
		DocumentBase.setNotifyEnabled(true);
	}

	public Dimension getPreferredSize()
	{
		ToolbarConfig tbc = config.getMainFrame();
		return new Dimension(tbc.getWidth(), tbc.getHeight());
	}

	/**
	 * Fixed floor of 640 by 610, independent of the saved configuration.
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(640, 610);
	}

	/**
	 * Order matters: the base shutdown runs first, then the current bounds are stored, and only
	 * then is StartupBase asked to close.
	 */
	protected void shutdown()
	{
		super.shutdown();
		saveBounds();
		this.startup.requestClose();
	}

	private void saveBounds()
	{
		ToolbarConfig tbc = config.getMainFrame();
		tbc.setHeight(getHeight());
		tbc.setWidth(getWidth());
		tbc.setX(getX());
		tbc.setY(getY());
		// The text-visibility flag is stored only when the toolbar is an ActionToolBar; otherwise
		// the previous value is kept.
		if (toolBar instanceof ActionToolBar)
		{
			tbc.setDisplayText(((ActionToolBar)toolBar).isTextVisible());
		}
		// A failed save is printed and does not block shutdown.
		try
		{
			config.save();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void stopWorkers()
	{
		// Each page is cast to RunBasePane; a page of any other type would throw
		// ClassCastException.
		Iterator i = pageIterator();
		while (i.hasNext())
		{
			((RunBasePane)i.next()).stopWorker();
		}
	
	}
	
	public void executeLoaders()
	{
		Iterator i = pageIterator();
		while (i.hasNext())
		{
			((RunBasePane)i.next()).executeLoader();
		}
	}
}
