package com.elronor.cybervan.document;

/**
 * Field access used by the binders: a value by column id, or by column id plus a qualifier that
 * the stores ignore. Records and documents both implement it.
 */
public interface AttributeStore
{
	public String getValue( int columnID );
	public String getValueAt( int columnID, int qualifier );
	public boolean isTrueAt( int columnID, int qualifier );
	public int getInt( int columnID );

	public boolean setValue( int columnID, String value );
	public boolean setValue( int columnID, int qualifier, String value );
	public boolean setValue( int columnID, int qualifier, int value );
	public boolean setValue( int columnID, int qualifier, boolean value );
}
