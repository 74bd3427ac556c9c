package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.MouseEvent;

/**
 * Mouse handler for the table of the parent pane. Defines what happens
 * when the user double clicks.
 *
 */
class PartnerDialogOpener extends com.elronor.ui.TableMouseHandler {

	/**
	 * The pane is reached through getSchedulePane rather than directly.
	 */
	private final SchedulePane _parent;

	//------------------------------------------------------------------------
	/**
	 * Constructor.
	 * @param theSchedsPane the parent pane
	 * @param theTableModel the table for which to manage mouse events
	 */
	PartnerDialogOpener(SchedulePane theSchedsPane, PrintableTable theTableModel) {
		super(theTableModel);
		_parent = theSchedsPane;
	}

	//------------------------------------------------------------------------
	/**
	 * Overrides TableMouseHandler.onDoubleClick().
	 * What happens when the user double clicks on a row in the table.
	 * @see com.elronor.ui.TableMouseHandler
	 * @param e the mouse event
	 */
	public void onDoubleClick(MouseEvent e) {
		//--- Refresh partners
		PartnersRefreshFinisher refresh = new PartnersRefreshFinisher(this, SchedulePane.getFrame(_parent));
		// A double click starts a partner refresh instead of opening a dialog. The finisher
		// receives this opener.
		refresh.start();
	}

	//------------------------------------------------------------------------
	/**
	 * Gives access to the parent pane of the given handler.
	 */
	static SchedulePane getSchedulePane(PartnerDialogOpener theOpener) {
		// Static accessor so other classes in the package can reach the private field.
		return theOpener._parent;
	}

}
