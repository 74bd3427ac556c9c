package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;

import java.util.List;

/**
 *	This class is responsible for managing the list of contents in an
 *	MCD document.
 */
public class McdContentList implements ContentList
{
    /**
     * Elements must be MessageContentInfo. get casts each one and throws ClassCastException
     * otherwise.
     */
    private List documents;

    /**
	 * Creates a content list backed by the given list of MCD contents
	 */
    public McdContentList(List documents)
    {
        this.documents = documents;
    }

    public ContentAdapter get(int index)
    {
        // Every call creates a new adapter, so repeated calls with one index give distinct
        // adapters over the same content.
        return new McdContentAdapter((MessageContentInfo)documents.get(index));
    }
    
    public boolean isEmpty()
    {
        return documents.isEmpty();
    }

    /**
	 * Gets the iterator
	 *
	 * @return iterator
	 */
    public ContentIterator iterator()
    {
        return new ContentIterator(this);
    }

    public int size()
    {
        return documents.size();
    }

    public ContentAdapter remove(int index)
    {
        return new McdContentAdapter((MessageContentInfo)documents.remove(index));
    }
}
