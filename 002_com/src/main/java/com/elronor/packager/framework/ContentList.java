package com.elronor.packager.framework;

/**
 * The ContentList interface is very much like a java.util.Vector.
 */
public interface ContentList
{
	/** Get the required content item */
	public abstract ContentAdapter get( int index );


	/** Does this set contain items */
	public abstract boolean isEmpty();


	/** get an iterator to iterate through the contents */
	public abstract ContentIterator iterator();


	/** get the number of items in the list */
	public abstract int size();


	/** take the item at the index out of the list and return it */
	public abstract ContentAdapter remove( int index );
}
