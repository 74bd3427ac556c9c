/*
 * Forwards both Enumeration calls to the enumeration DocumentBase.enumerationOf returns for the
 * given document, which is obtained once at construction.
 */
package com.elronor.cybervan.document;

import java.util.Enumeration;

class SubDocumentEnumeration
       implements Enumeration
{
   private final DocumentBase document;
   Enumeration enumeration;

   SubDocumentEnumeration( DocumentBase doc )
   {
      document = doc;
      enumeration = DocumentBase.enumerationOf( document );
   }

   public boolean hasMoreElements()
   {
      return enumeration.hasMoreElements();
   }

   public Object nextElement()
   {
      return enumeration.nextElement();
   }
}
