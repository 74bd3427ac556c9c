package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.MouseEvent;

/**
 * Mouse handler for the table of the parent pane. Defines what happens
 * when the user double clicks.
 *
 */
class ServerDialogOpener extends com.elronor.ui.TableMouseHandler {

	/**
	 * The pane is reached through getPartnerPane rather than directly.
	 */
	private final PartnerPane _parent;

	//------------------------------------------------------------------------
	/**
	 * Constructor.
	 * @param thePartnerPane the parent pane
	 * @param theTableModel the table for which to manage mouse events
	 */
	ServerDialogOpener(PartnerPane thePartnerPane, PrintableTable theTableModel) {
		super(theTableModel);
		_parent = thePartnerPane;
	}

	//------------------------------------------------------------------------
	/**
	 * Overrides TableMouseHandler.onDoubleClick().
	 * What happens when the user double clicks on a row in the table.
	 * @see com.elronor.ui.TableMouseHandler
	 * @param e the mouse event
	 */
	public void onDoubleClick(MouseEvent e) {
		//--- Refresh certificates
		CertsRefreshFinisher refresh = new CertsRefreshFinisher(this, PartnerPane.getAdminFrame(_parent));
		// A double click starts a certificate refresh instead of opening a dialog. The finisher
		// receives this opener.
		refresh.execute();
	}

	//------------------------------------------------------------------------
	/**
	 * Gives access to the parent pane of the given handler.
	 */
	static PartnerPane getPartnerPane(ServerDialogOpener theOpener) {
		// Static accessor so other classes in the package can reach the private field.
		return theOpener._parent;
	}

}
