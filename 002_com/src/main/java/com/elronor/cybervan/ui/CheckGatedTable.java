package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import javax.swing.table.TableModel;

//
// table whose cells are editable only while the owner's check box is selected
//
class CheckGatedTable extends PrintableTable
{
	private final CrlSettingsDialog owner;

	CheckGatedTable(CrlSettingsDialog owner, TableModel model)
	{
		super(model);
		this.owner = owner;
	}

	public boolean isCellEditable(int row, int col)
	{
		// The check box is read on every call, so toggling it takes effect immediately. When it is
		// unselected, no cell is editable.
		if (CrlSettingsDialog.getUseCheckBox(owner).isSelected())
			return isEditableCell(row, col);
		else
			return false;
	}

}
