/*
 * Presents an integration document's part Vector as the packager framework's ContentList. Every
 * operation works on the Vector obtained from getPartList when the list is constructed. Parts are
 * stored as DocumentEnvelope objects and handed out inside a new Content wrapper on each get or
 * remove.
 */
package com.elronor.packaging;

import com.elronor.cybervan.controller.DocumentEnvelope;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;

public class DocumentContentList implements ContentList {
    
    private java.util.Vector contents;
    
    public DocumentContentList(IntegrationDocumentImpl doc) {
        contents = doc.getPartList();
    }
    
    
    public void add(ContentAdapter part) {
        // A null part is silently ignored; the part's working content is cast to VirtualData, so
        // any other content type fails with ClassCastException.
        if(part!= null) {
            contents.add(new DocumentEnvelope((com.elronor.util.VirtualData)part.getWorkingContent()));  
        }
    }
    
    public ContentAdapter remove(int index) {
        // An index at or past the end returns null instead of throwing; a negative index still
        // reaches elementAt and throws.
        if(index < contents.size()) {
            DocumentEnvelope part = (DocumentEnvelope)contents.elementAt(index);
            contents.removeElementAt(index);
            return new Content(part);
        }
        return null;
    }

    
    /**
     * @see com.elronor.packager.framework.ContentList#get(int)
     */
    public ContentAdapter get(int index) {
       // Unlike remove, there is no bounds check here, so an out-of-range index throws from
       // Vector.get.
       DocumentEnvelope part = (DocumentEnvelope)contents.get(index);
       return new Content(part); 
    }
    /**
     * @see com.elronor.packager.framework.ContentList#isEmpty()
     */
    public boolean isEmpty() {
       return contents.isEmpty(); 
    }
    /**
     * @see com.elronor.packager.framework.ContentList#iterator()
     */
    public ContentIterator iterator() {
        return new ContentIterator(this);
    }
    /**
     * @see com.elronor.packager.framework.ContentList#size()
     */
    public int size() {
        return contents.size();
    }
    public void removeElementAt(int index) {
        // Uses the same upper-bound check as remove, but returns nothing and builds no wrapper.
        if(index < contents.size())
            contents.removeElementAt(index);
    }
    
    
    
}
