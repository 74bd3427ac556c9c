package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * A frame with a menu bar, a toolbar, a tabbed card panel and a status bar.
 *
 */
public class ToolbarFrame extends JFrame implements WindowListener
{
	protected JMenuBar	menuBar;
	protected JToolBar  toolBar;
	protected StatusBar statusPanel;
	protected TabbedCardPanel	buttonPanel;
	/** The center panel added by the last layout pass. */
	private StackPanel	centerPanel;
	
	private Hashtable	actionsByButton = new Hashtable();
	
	/**
	 * Constructs an untitled frame.
	 */
	public ToolbarFrame()
	{
		// Builds the menu bar, tool bar and status bar but no button panel, so getDefaultFocus
		// and getButtonPanel need the named constructor; pack() lays the bars out through
		// layoutComponents().
		super();
		addWindowListener(this);
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		toolBar = new JToolBar();
		statusPanel = new StatusBar();
	}
	
	/**
	 * Construct the base frame.
	 *
	 * @param name The name of the frame.
	 */
	public ToolbarFrame(String name)
	{
		super(name);
		
		// The frame listens to its own window events; closing it exits the application.
		addWindowListener(this);

		menuBar = new JMenuBar();
		setJMenuBar(menuBar);		
		
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBorderPainted(false);		
		
		buttonPanel = new TabbedCardPanel(this);		

		statusPanel = new StatusBar();
				
		// Create a rowpanel in which the upper component is an etchedspacer panel, the next is the
		// buttonpanel, and the lower is the statusbar panel.
		IndentedRowPanel	rowPanel = new IndentedRowPanel();
		
		rowPanel.setMargins(0);
		rowPanel.add(new EtchedSpacerPanel(), 2);
		rowPanel.add(buttonPanel, 1);		
		rowPanel.setMargins(0, 2);
		rowPanel.add(new EtchedSpacerPanel(), 2);		
		rowPanel.setMargins(0);
		rowPanel.add(statusPanel, 2);
		
		// Add the toolbar to the north and everything else in the center
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(rowPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Packs the frame.
	 */
	public	void	pack()
	{
		// Layout core panels.
		layoutComponents();
		
		// Call super pack
		super.pack();
		
		// Center on screen
		centerOnScreen();
	}
	
	/**
	 * Lays out the tool bar, the center panel and the status bar of a frame made with the
	 * untitled constructor; the named constructor has laid out its panels already.
	 */
	protected void layoutComponents()
	{
		if(buttonPanel != null)
		{
			return;
		}
		// This runs from pack(), so every pack builds a new center panel and adds all three
		// regions again.
		StackPanel panel = new StackPanel();
		panel.setMargins(0);

		// Need two etched spacers to give it a classic etched border.
		panel.add(new EtchedSpacerPanel(), StackPanel.FILL_HORIZONTAL);
		panel.add(new EtchedSpacerPanel(), StackPanel.FILL_HORIZONTAL);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		if (centerPanel != null)
		{
			getContentPane().remove(centerPanel);
		}
		centerPanel = panel;
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);
	}

	/**
	 * Changes the toolbar associated with this frame.
	 */
	public void setToolBar(JToolBar toolBar)
	{
		// The old toolbar is removed first so the content pane does not keep holding it alongside
		// the new one.
		getContentPane().remove(this.toolBar);
		this.toolBar = toolBar;
		getContentPane().add(this.toolBar, BorderLayout.NORTH);
	}

	/**
	 * Changes the status bar for this frame.
	 */
	public void setStatusBar(StatusBar statusBar)
	{
		Container parent = this.statusPanel.getParent();
		if(parent != null)
		{
			parent.remove(this.statusPanel);
		}
		this.statusPanel = statusBar;
		getContentPane().add(this.statusPanel, BorderLayout.SOUTH);
	}

	/**
	 * Changes the menu bar associated with this frame.
	 */
	public void setMenuBar(JMenuBar menuBar)
	{
		this.menuBar = menuBar;
		setJMenuBar(menuBar);
	}
	
	/**
	 * Returns the component that should have the focus, the visible component
	 * in the tabbed card panel.
	 */	 	 	
	public Component getDefaultFocus()
	{
		return buttonPanel.getVisibleComponent();	
	}

	/**
	 * Returns the button panel for this frame.
	 *
	 * @return a TabbedCardPanel.
	 */
	public TabbedCardPanel getButtonPanel()
	{
		return buttonPanel;
	}
	
	/**
	 * This is a helper which centers the frame on the screen.
	 */
	protected void	centerOnScreen()
	{
		// Called from pack after super.pack, so it centers using the packed size.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		Dimension min = getMinimumSize(), max = getMaximumSize();

		// Make frame size within bounds.
		if(frameSize.width < min.width)
		{
			frameSize.width = min.width;
		}
		else if(frameSize.width > max.width)
		{
			frameSize.width = max.width;	
		}

		if(frameSize.height < min.height)
		{
			frameSize.height = min.height;
		}
		else if(frameSize.height > max.height)
		{
			 frameSize.height = max.height;	
		}

		// Reset frame size.
		setSize(frameSize);

		// Screen 1024 by 768 and frame 600 by 400 give location (212, 184); a frame larger than
		// the screen gets a negative offset.
		setLocation((screenSize.width - frameSize.width) / 2,
		(screenSize.height - frameSize.height) / 2);
	}
	
	/**
	 * Hides and disposes of the frame.
	 */
	public void	finalize()
	{
		// Runs on the garbage collector's finalizer thread, not the event dispatch thread.
		setVisible(false);
		dispose();	
	}
	
	/**
	 * Turns on/off labels.
	 */
	public void setLabelsVisible(boolean enable)
	{
		// Get the elipses.
		String elipses = Toolbox.getResourceBundle().getString("ELIPSES");
		
		// Remove the elipses if there is one.
		// Step through the components of my toolbar.
		for(int i = 0; i < toolBar.getComponentCount(); ++i)
		{
			// Get the current component.
			Component comp = toolBar.getComponentAtIndex(i);
			
			// If it's a button.
			if(comp instanceof JButton)
			{
				// Get the button.
				JButton button = (JButton)comp;
				
				// If enabling it.
				if(enable)
				{
					// Get the action associated with the button.
					Action action = (Action)actionsByButton.get(comp);
					
					// Get the action's name without elipses.
					String name = (String)action.getValue(Action.NAME);
					// Every JButton on the toolbar must have been added through addToolbarAction
					// with a named action, or action or name is null and this throws
					// NullPointerException. Text from the first ELIPSES on is dropped: with "..."
					// the name "Open..." shows as "Open".
					int index = name.indexOf(elipses);
					
					// If there was an elipsis.
					if(-1 != index)
					{
						// Set it without the elipsis
						button.setText(name.substring(0, index));
					}
					// If there wasn't.
					else
					{
						// Set it.
						button.setText(name);
					}
				}
				// If not enabling it.
				else
				{
					// Remove the text.
					button.setText("");
				}
			}
		}
	}
	
	
	/**
	 * This adds an action to the toolbar.  This takes two stages - first add the JButton
	 * and add the action.
	 *
	 * @param toolBar The toolbar to add to.
	 * @param action The action to add.
	 * @param displayLabel This tells whether to display the label or not.
	 *
	 * @return the JButton in the toolbar
	 */
	public JButton addToolbarAction(JToolBar toolBar, Action action, boolean displayLabel)
	{
		// The toolBar parameter may differ from the field, but setLabelsVisible only walks the
		// field's toolbar.
		JButton button = toolBar.add(action);
		// Keyed by button so setLabelsVisible can restore the action name after the text is
		// cleared.
		actionsByButton.put(button, action);
		
		button.addMouseListener(new ButtonHoverListener(this, button));
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		
		if(!displayLabel)
		{
			button.setText("");
		}
		else
		{
			String elipses = Toolbox.getResourceBundle().getString("ELIPSES");
			String name = button.getText();
			
			// Falls back to the action name when the button got no text.
			if(name == null)
			{
				name = (String)action.getValue(Action.NAME);
			}
			
			if(name != null)
			{
				int index = name.indexOf(elipses);
				
				if(-1 != index)
				{
					button.setText(name.substring(0, index));
				}
				else
				{
					button.setText(name);
				}
			}
		}
		
		// The tooltip falls back to the name, so buttons with hidden labels still describe
		// themselves.
		String	tip = (String)action.getValue(Action.SHORT_DESCRIPTION);
		
		if(null == tip)
		{
			tip = (String)action.getValue(Action.NAME);
		}
		
		if(tip != null)
		{
			button.setToolTipText(tip);
		}
		
		return button;		
	}
	
	/**
	 * Handles the windows window opening.
	 *
	 * @param e Describes the event.
	 */
	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * Handles the windows window being activated.
	 *
	 * @param e Describes the event.
	 */
	public void windowActivated(WindowEvent e)
	{
	}

	/**
	 * Handles the windows window being deactivated.
	 *
	 * @param e Describes the event.
	 */
  	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * Handles the windows window being iconified.
	 *
	 * @param e Describes the event.
	 */
	public void windowIconified(WindowEvent e)
	{
	}

 	/**
	 * Handles the windows window being deiconified.
	 *
	 * @param e Describes the event.
	 */
	public void windowDeiconified(WindowEvent e)
	{
	}

	/**
	 * Handles the windows window being closed.
	 *
	 * @param e Describes the event.
	 */
 	public void windowClosed(WindowEvent e)
	{
	}

 	/**
	 * Handles the windows window closing by exiting the application.
	 *
	 * @param e Describes the event.
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closing the window ends the whole JVM with status 0, whatever other windows are open.
		System.exit(0);
	}
}
