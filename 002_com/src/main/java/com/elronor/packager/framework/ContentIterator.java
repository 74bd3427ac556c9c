package com.elronor.packager.framework;

import com.elronor.packager.PackagerException;

/**
 * The ContentIterator provides a way to interate through a set of content.
 */
public class ContentIterator
{
    ContentList contents;
    int currentIndex = 0;

    public ContentIterator( ContentList contents )
    {
        this.contents = contents;
    }

    /**
     * Are there any more items available
     */
    public boolean hasNext()
    {
        return currentIndex < contents.size();
    }

    /**
     * Get the next item
     */
    public ContentAdapter next() throws PackagerException
    {
        // The index advances before the null check, so after the exception the next call moves on
        // to the following item. Reading past the end is left to ContentList.get.
        ContentAdapter item = contents.get( currentIndex++ );
        if( item == null ) { throw new PackagerException( "null content found" ); }
        return item;
    }

    /**
     * Get the complete size of the list
     */
    public int size()
    {
        return contents.size();
    }


    private ContentIterator()
    {
        // Hidden; an iterator always needs a content list.
    }
}
