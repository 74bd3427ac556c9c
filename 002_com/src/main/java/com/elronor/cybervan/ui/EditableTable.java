/*
 * Swing table whose cell editability is decided entirely by the inherited isEditableCell check
 * rather than by the default isCellEditable rule.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import javax.swing.table.TableModel;

//
// table so that table cells are editable
//
class EditableTable extends PrintableTable
{
	private final TrustedRootDialog owner;

	EditableTable(TrustedRootDialog owner, TableModel model)
	{
		super(model);
		this.owner = owner;
	}

	public boolean isCellEditable(int row, int col)
	{
		return isEditableCell(row, col);
	}

}
