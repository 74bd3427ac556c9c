package com.elronor.packager.framework;

public interface ContentList
{
	public void add( ContentAdapter document );

	/**
	 * Entries are addressed by int index, and remove returns the entry it took out.
	 */
	public ContentAdapter get( int index );

	public ContentAdapter remove( int index );

	public boolean isEmpty();

	/**
	 * Returns an iterator over an ordered collection of 
	 * elements of type ContentAdapter.
	 */
	public ContentIterator iterator();

	public int size();
}
