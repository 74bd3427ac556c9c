/*
 * Builds a page switcher: a CardLayout area holds one AdminMenuPanel per page, and a bottom strip
 * holds a bar of flat icon buttons and a status label, all painted in the AdminMenuPanel caption
 * colours. addPage adds the page's button and its card under the name of the page's action, so
 * that name is also the key showPage expects. showPage deactivates the current page, switches
 * cards, then calls attachBars, saveState and initialize on the new page in that order.
 * getCurrentPage finds the shown page by visibility instead of keeping it in a field.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NavigationPanel extends RowPanel {

	/**
	 * A 10-point plain Dialog font shared by every page button.
	 */
	private static final Font buttonFont =
			new Font ("Dialog", Font.PLAIN, 10);

	private StackPanel buttonBar;
	private JPanel cardPanel;
	private GridContainer bottomPanel;
	private JLabel statusLabel;
	private CardLayout cardLayout;
	StackPanel stackPanel = new StackPanel();

	public NavigationPanel() {
		buildLayout();
	}

	private void buildLayout() {
		setMargins( 0 );

		cardLayout = new CardLayout();
		cardPanel = new JPanel();
		cardPanel.setLayout( cardLayout );
		GridContainer mainPanel = new GridContainer( false );
		mainPanel.add( cardPanel, 1 );

		buttonBar = new StackPanel();
		buttonBar.setMargins( 4, 3 );
		buttonBar.setBackground(
				AdminMenuPanel.inactiveCaptionColor );
		buttonBar.setForeground(
				AdminMenuPanel.inactiveCaptionTextColor );

		bottomPanel = new GridContainer( true );
		bottomPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
		bottomPanel.setBackground(
				AdminMenuPanel.inactiveCaptionColor );
		bottomPanel.setForeground(
				AdminMenuPanel.inactiveCaptionTextColor );
		bottomPanel.setMargins( 0, 3 );
		bottomPanel.add( buttonBar, 2 );

		// A single space rather than empty text, so the label keeps the height of one line of
		// text.
		statusLabel = new JLabel( " " );
		statusLabel.setBackground(
				AdminMenuPanel.inactiveCaptionColor );
		statusLabel.setForeground(
				AdminMenuPanel.inactiveCaptionTextColor );
		// JLabel is not opaque by default, so without this its background colour would not be
		// painted.
		statusLabel.setOpaque( true );
		bottomPanel.add( statusLabel, 1 );


		StackPanel mainWrapper = new StackPanel();
		mainWrapper.setMargins( 0 );
		mainWrapper.add( mainPanel, 1 );

		add( bottomPanel, 3 );
		add( mainWrapper, 1 );
	}

	/**
	 * Reapplies the current caption colours to the button bar, the bottom strip and the label;
	 * buttons added earlier keep the text colour they were given in addPageButton.
	 */
	public void applyColors() {
		Color backgroundColor =
				AdminMenuPanel.inactiveCaptionColor;
		Color foregroundColor =
				AdminMenuPanel.inactiveCaptionTextColor;
		buttonBar.setBackground( backgroundColor );
		buttonBar.setForeground( foregroundColor );
		bottomPanel.setBackground( backgroundColor );
		bottomPanel.setForeground( foregroundColor );
		statusLabel.setBackground( backgroundColor );
		statusLabel.setForeground( foregroundColor );
	}

	public void addPage( AdminMenuPanel page ) {
		MenuAction action = page.getAction();
		addPageButton( action );
		// The action name is both the button text and the card key, so showPage must be passed
		// that same name to reach this page.
		cardPanel.add( page, action.getName() );
	}

	private void addPageButton( MenuAction action ) {
		String name = action.getName();
		// The icon is the action's SMALL_ICON value; with the text positions set below, it sits
		// above centred text.
		JButton button = new JButton( name, (Icon)action.getValue(Action.SMALL_ICON ) );
		button.addActionListener( action );
		button.setMargin( new Insets( 0,0,0,0 ) );
		button.setHorizontalTextPosition( SwingConstants.CENTER );
		button.setVerticalTextPosition( SwingConstants.BOTTOM );
		button.setVerticalAlignment( SwingConstants.TOP );
		// With border, focus ring and content area all left unpainted, only the icon and the text
		// are drawn.
		button.setBorderPainted( false );
		button.setFocusPainted( false );
		button.setContentAreaFilled( false );
		button.setForeground(
				AdminMenuPanel.inactiveCaptionTextColor );
		button.addMouseListener( new ButtonHoverListener2( this, button) );
		button.setFont( buttonFont );
		buttonBar.add( button, 2 );
	}

	public void showPage(String key) {
		// Deactivation has to come before the switch, because once the card is shown
		// getCurrentPage returns the new page. A page must already be visible here, since the
		// result is used without a null check.
		getCurrentPage().onDeactivate();
		cardLayout.show( cardPanel, key );
		AdminMenuPanel page = getCurrentPage();
		page.attachBars();
		page.saveState();
		page.initialize();
	}

	public AdminMenuPanel getCurrentPage() {
		// CardLayout keeps only the shown card visible, so the first visible child is the current
		// page; an empty card panel gives null.
		Component[] components = cardPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if ( components[i].isVisible() )
				return (AdminMenuPanel)components[i];
		}
		return null;
	}
}
