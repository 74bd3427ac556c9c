package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.Collator;

import javax.swing.JPanel;

/**
 * A panel that lays out its added components in a row or column with a given alignment,
 * optionally below an etched spacer.
 *
 */
public class FormPanel extends JPanel
{
	public static final int	ALIGN_NONE = 0;
	public static final int	ALIGN_LEFT = 1;
	public static final int	ALIGN_CENTER = 2;
	public static final int	ALIGN_RIGHT = 3;
	public static final int	ALIGN_FILL = 4;
	
	public static final int	ORIENT_HORIZONTAL = 0;
	public static final int	ORIENT_VERTICAL = 1;
	
	private int	alignment = ALIGN_CENTER;
	private int orientation = ORIENT_HORIZONTAL;
	
	private boolean		showSpacer = true;
	
	/**
	 * Holds everything passed to add(Component); the outer panel holds only this, the spacer and
	 * filler labels.
	 */
	private JPanel		contentPanel = new JPanel();
	
	/**
	 * Constructs a default spacer horizontal centered panel.
	 * You add your buttons to it by just calling add() on this object.
	 */
	public FormPanel()
	{
		super();
	
		layoutContent();
	}

	/**
	 * Construct a default spacer horizontal centered panel (or no spacer), you add your buttons to it
	 * by just calling add() on this object.
	 *
	 * @param spacePanel Whether to show the etched spacer.
	 */
	public FormPanel(boolean spacePanel)
	{
		super();
	
		showSpacer = spacePanel;
		
		layoutContent();		
	}
	
	/**
	 * Construct a horizontal or vertical position with specific alignment.
	 *
	 * @param orientation The orientation of the panel contents.
	 * @param alignment The alignment of the panel contents.
	 */
	public FormPanel(int orientation, int alignment)
	{
		// Unlike the two constructors above, this defaults to no spacer.
		this(orientation, alignment, false); 	
	}
	
	/**
	 * Constructs a panel with the given orientation, alignment and spacer setting.
	 *
	 * @param orientation The orientation of the panel contents.
	 * @param alignment The alignment of the panel contents.
	 * @param showLabel Whether to show the etched spacer.
	 */
	public FormPanel(int orientation, int alignment, boolean showLabel)
	{
		this.orientation = orientation;
		this.alignment = alignment;
		this.showSpacer = showLabel;
		
		layoutContent();
	}
	
	/**
	 * This is the special add for this panel which actually adds to the button panel used for display.
	 *
	 * @param component To be added to the panel.
	 *
	 * @return the inserted component.
	 */
	public Component add(Component component)
	{
		// Only this overload is redirected; add with constraints, used by layoutContent, places on
		// the outer panel itself.
		contentPanel.add(component);
		
		return component;
	}
	
	/**
	 * Lays out the spacer, the content panel and the filler label.
	 */
	private void layoutContent()
	{
		// Set the layout.
		setLayout(new GridBagLayout());
		
		// Setup the constraints
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		// -1 is GridBagConstraints.RELATIVE: each add goes just after the previous one in its row.
		constraints.gridx = -1;
		constraints.gridy = -1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		
		// Put the spacer in.
		if(ORIENT_HORIZONTAL == orientation)
		{
			// Add the spacer.
			if(showSpacer)
			{
				// The spacer spans both columns of row 0 with an 11 pixel gap below it.
				constraints.gridwidth = 2;
				constraints.gridy = 0;
				constraints.gridx = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 0, 11, 0);

				add(new EtchedSpacerPanel(), constraints);
			}
			
			// Layout the panel.
			contentPanel.setLayout(new GridLayout(1, 0, 5, 5));

			// Add the panel correctly.
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.ipady = 0;
			constraints.gridx = -1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = 1;
			// Row 1 below the spacer, or row 0 when none was added, since gridy is still -1.
			constraints.gridy = constraints.gridy + 1;
			
			// Horizontal panels handle only LEFT and CENTER; any other value adds the content
			// alone.
			switch(alignment)
			{
				case ALIGN_LEFT:
				{
					constraints.weightx = 0.0;
					constraints.weighty = 0.0;

					add(contentPanel, constraints);

					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					// The filler takes all spare space, pushing the content to the left.
					add(new ValueLabel(), constraints);
					break;
				}
				case ALIGN_CENTER:
				{
					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					// The filler comes first and takes all spare width; the content follows with
					// no horizontal weight.
					add(new ValueLabel(), constraints);
			
					constraints.weightx = 0.0;
					constraints.weighty = 1.0;
					add(contentPanel, constraints);
					break;
				}
				default:
				{
					add(contentPanel, constraints);
					break;
				}	
			}
		}
		// Otherwise it's vertical.
		else
		{
			// Layout the panel.
			contentPanel.setLayout(new GridLayout(0, 1, 5, 5));

			// Vertical panels handle only RIGHT and FILL with a filler; other values add the
			// content alone.
			switch(alignment)
			{
				
				case ALIGN_RIGHT:
				{
					add(contentPanel, constraints);

					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					add(new ValueLabel(), constraints);
					break;
				}
				case ALIGN_FILL:
				{
					constraints.weightx = 1.0;
					constraints.weighty = 1.0;
					add(new ValueLabel(), constraints);
					
					constraints.weightx = 0.0;
					constraints.weighty = 0.0;
					add(contentPanel, constraints);
					break;
				}
				default:
				{
					add(contentPanel, constraints);
					break;
				}	
			}
		}	
	}

	/**
	 * Finds the button in the content panel whose text matches the given text.
	 *
	 * @param text The text of the button.
	 *
	 * @return the button, or null if none matches.
	 */
	public ValueButton findButton(String text)
	{
		Component[]	components = contentPanel.getComponents();
		// Locale-sensitive comparison, so matches follow the default collator rather than
		// String.equals. Only direct children of the content panel are searched.
		Collator c = Collator.getInstance();			
		int	i;

		for(i = 0; i < components.length ; i++)
		if((components[i] instanceof ValueButton) && c.equals(text, ((ValueButton)components[i]).getText()))
			return (ValueButton)components[i];

		return null;
	}
}
