/*
 * Opens the schedule editor for the owning SchedulePane's frame when its table is double-clicked,
 * building on TableMouseHandler's mouse handling.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseEvent;

class OwnerClickHandler extends com.elronor.ui.TableMouseHandler
{
	OwnerClickHandler(SchedulePane owner, com.elronor.ui.PrintableTable table)
	{
		super(table);
		this.owner = owner;
	}

	public void onDoubleClick(MouseEvent event)
	{
		// Each double-click creates and starts a new editor action, passing this handler along
		// with the owner's frame.
		new ShowScheduleEditorAction(this, owner.frame).start();
	}

	private final SchedulePane owner;

	static SchedulePane getOwner(OwnerClickHandler handler)
	{
		return handler.owner;
	}
}
