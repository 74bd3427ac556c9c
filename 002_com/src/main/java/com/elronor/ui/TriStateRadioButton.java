package com.elronor.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * This button supports two- or three-state buttons.
 */
public class TriStateRadioButton extends ValueCheckBox implements MouseListener, ItemSelectable, FocusableComponent
{
	/**
	 * A release steps clear to set; set goes to mixed in three-state mode and to clear otherwise;
	 * mixed always goes to clear. Only STATE_SET leaves the box selected.
	 */
	public static final int	STATE_CLEAR = 0;
	public static final int	STATE_SET = 1;
	public static final int	STATE_MIXED = 2;
	
	private int				state = STATE_CLEAR;
	
	public static final int	MODE_TWO_STATE = 1;
	public static final int	MODE_THREE_STATE = 2;
	private int				mode = MODE_TWO_STATE;
	
	private int				previousState = STATE_CLEAR;
	
	private ItemListener	itemListener;
	
	/**
	 * Layout buffers shared by every instance; paint resets them before each layout, and
	 * drawFocusRect reads the iconRect left by the last paint.
	 */
	private static Dimension	sizeBuffer = new Dimension();
	private static Rectangle	viewRect = new Rectangle();
	private static Rectangle	iconRect = new Rectangle();
	private static Rectangle	textRect = new Rectangle();
	
	/**
	 * Constructs a radio button with no text and unselected.
	 */
	public TriStateRadioButton()
	{
		this("", STATE_CLEAR, MODE_TWO_STATE);
	}
	
	/**
	 * Constructs a radio button with the specified text and unselected.
	 */
	public TriStateRadioButton(String text)
	{
		this(text, STATE_CLEAR, MODE_TWO_STATE);
	}
	
	/**
	 * Constructs a radio button with the specified text and state.
	 */
	public TriStateRadioButton(String text, int state)
	{
		this(text, state, MODE_TWO_STATE);
	}
	
	/**
	 * Constructs a radio button with the specified text, state, and mode.
	 */	
	public TriStateRadioButton(String text, int state, int mode)
	{
		super(text);
		
		this.mode = mode;
		// setSelected here fires the item listener installed by ValueCheckBox, so starting in
		// STATE_SET marks the button modified.
		setState(state);	
		installMouseListener();
	}
	
	
	/**
	 * Set the mouse listener. 
	 */
	public void	installMouseListener()
	{
		addMouseListener(this);
	}
	
	/**
	 * Sent when the mouse is released.
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Disabled buttons ignore releases and keep their state and modified flag.
		if(!isEnabled())
			return;
				
		setModified(true);		
		previousState = state;
			
		if(state == STATE_CLEAR)
		{
			state = STATE_SET;
			setSelected(true);
		}
		else if((mode == MODE_THREE_STATE) && (previousState == STATE_SET))
		{
			previousState = state;
			state = STATE_MIXED;	
			setSelected(false);
		}
		else
		{
			state = STATE_CLEAR;
			setSelected(false);
		}
			
		invalidate();
		repaint();
			
		// The event's state change field carries the new state, 0, 1 or 2, rather than
		// ItemEvent.SELECTED or DESELECTED.
		if(itemListener != null)
			itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_FIRST, this, state)); 
	}
	
	/**
	 * Sent when the mouse enters.
	 */
	public void mouseEntered(MouseEvent e) {}
	
	/**
	 * Sent when the mouse exits.
	 */
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * Sent when the mouse is pressed.
	 */
	public void mousePressed(MouseEvent e) {}
	
	/**
	 * Sent when the mouse is clicked.
	 */
	public void mouseClicked(MouseEvent e) {}
	
	/**
	 * Gets the current state of this radio button.  This
	 * returns either STATE_CLEAR, STATE_SET, or STATE_MIXED.
	 */
	public int getState()
	{
		return this.state;
	}
	
	/**
	 * Sets state of this radio button.
	 */
	public void setState(int state)
	{
		// Values outside 0 to 2 are ignored without error.
		if(state<STATE_CLEAR || state>STATE_MIXED)
			return;

		// Tests the state held before this call: leaving a mixed state switches a two-state button
		// to three-state mode.
		if(this.state == STATE_MIXED)
		{
			if(mode == MODE_TWO_STATE)
				mode = MODE_THREE_STATE;
		}
			
		this.state = state;
		
		if(this.state == STATE_SET)
			setSelected(true);
		else
			setSelected(false);
		
		// previousState tracks the value just set, so the next release starts from it.
		previousState = this.state;			
		invalidate();
		repaint();
	}
	
	/**
	 * Sets the mode of this button, two or three-state mode.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;	
	}
	
	/**
	 * Gets the mode of this button, two or three-state mode.
	 */
	public int getMode()
	{
		return(this.mode);	
	}
	
	/**
	 * Paints the button, drawing a shaded box in place of the icon for the mixed state.
	 */
	public void paint(Graphics g)
	{
		AbstractButton b = this;
			ButtonModel model = b.getModel();
			String text = getText();
			Icon icon = b.getIcon();

			g.setFont(getFont());
			FontMetrics	metrics = g.getFontMetrics();
			
			sizeBuffer = getSize(sizeBuffer);
			viewRect.y = viewRect.x = 0;
			viewRect.width = sizeBuffer.width;
			viewRect.height = sizeBuffer.height;
			iconRect.y = iconRect.x = iconRect.width = iconRect.height = 0;
			textRect.y = textRect.x = textRect.width = textRect.height = 0;

			// Requires a UI extending BasicRadioButtonUI; any other UI throws ClassCastException.
			String tempText = SwingUtilities.layoutCompoundLabel(b,
				metrics,
				text,
				icon != null ? icon : ((BasicRadioButtonUI)getUI()).getDefaultIcon(),
				b.getVerticalAlignment(),
				b.getHorizontalAlignment(),
				b.getVerticalTextPosition(),
				b.getHorizontalTextPosition(),
				viewRect,
				iconRect,
				textRect,
				((BasicRadioButtonUI)getUI()).getDefaultTextIconGap(this));
			
		    if (b.isOpaque())
			{
				g.setColor(getBackground());
				g.fillRect(0, 0, sizeBuffer.width, sizeBuffer.height);
			}
			
			if(STATE_MIXED == state)
			{
				g.setColor(UIManager.getColor("ToggleButton.disabledSelectedBackground"));
				g.fill3DRect(iconRect.x, iconRect.y, iconRect.width, iconRect.height, false);
			}
			else
			{
				// Always paints the look and feel's default radio icon; a custom icon only affects
				// layout.
				Icon radioIcon = ((BasicRadioButtonUI)getUI()).getDefaultIcon();
				radioIcon.paintIcon(this, g, iconRect.x, iconRect.y);
			}

			if(tempText != null)
			{
				if(model.isEnabled())
				{
					g.setColor(b.getForeground());
					BasicGraphicsUtils.drawString(g, tempText, model.getMnemonic(),
					textRect.x,
					textRect.y + metrics.getAscent());
				}
				else
				{
					// Disabled text is drawn embossed: a lighter copy one pixel down and right,
					// then a darker copy on top.
					g.setColor(b.getBackground().brighter());
					BasicGraphicsUtils.drawString(g, tempText, model.getMnemonic(),
					textRect.x + 1,
					textRect.y + metrics.getAscent() + 1);
					g.setColor(b.getBackground().darker());
					BasicGraphicsUtils.drawString(g, tempText, model.getMnemonic(),
					textRect.x,
					textRect.y + metrics.getAscent());
				}

				if(hasFocus() && b.isFocusPainted() &&
					textRect.width > 0 && textRect.height > 0)
					drawFocusRect(g, textRect, sizeBuffer);					
			}
	}
	
	/**
	 * Draws the focusrect.
	 */
	private void drawFocusRect(Graphics g, Rectangle textRect, Dimension size)
	{	
		Rectangle focusRect = new Rectangle();
		String text = getText();
		boolean isIcon = getIcon() != null;
		
		if(text == null || text.equals(""))
		{
			if(isIcon)
				focusRect.setBounds(iconRect);	
		}
		else
			focusRect.setBounds(textRect);
		
		g.setColor(UIManager.getColor("CheckBox.focus"));
		// The outline lies one pixel outside the bounds: bounds (10, 2, 40, 12) draw at (9, 1)
		// with size 41 by 13.
		g.drawRect(focusRect.x - 1, focusRect.y - 1,
					focusRect.width + 1, focusRect.height + 1);
	}
}
