/*
 * Exposes a document's Vector of contents to the packager framework as a ContentList. Each element
 * is wrapped in a new Content whenever it is accessed.
 */
package com.elronor.packaging;

import com.elronor.cybervan.controller.BaseDocument;
import com.elronor.cybervan.controller.WorkingDocument;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;

import java.util.Vector;

public class DocumentContentList implements ContentList
{


   private Vector contents;


   public DocumentContentList (BaseDocument document)
   {
      // Holds the Vector that getContents returns, so removals made here act on that same Vector
      // object.
      contents = document.getContents();
   }


   public ContentAdapter get(int index)
   {
      WorkingDocument document = (WorkingDocument) contents.get(index);
      return new Content(document);
   }


   public boolean isEmpty()
   {
      return contents.isEmpty();
   }


   public ContentIterator iterator()
   {
      return new ContentIterator(this);
   }


   public int size()
   {
      return contents.size();
   }


   public void removeElementAt(int index)
   {
      // An index at or past the end is ignored instead of causing an exception.
      if (index < contents.size())
      {
         contents.removeElementAt(index);
      }
   }


}
