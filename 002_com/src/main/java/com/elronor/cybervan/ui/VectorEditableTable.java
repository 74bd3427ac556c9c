/*
 * Table built directly from a Vector of data, with cell editability decided only by the inherited
 * isEditableCell check.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.util.Vector;

class VectorEditableTable extends PrintableTable
{
	private final ServerDialog owner;

	VectorEditableTable(ServerDialog owner, Vector data)
	{
		super(data);
		this.owner = owner;
	}

	public boolean isCellEditable(int row, int col)
	{
		return isEditableCell(row, col);
	}

}
