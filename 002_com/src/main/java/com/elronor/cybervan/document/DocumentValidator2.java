package com.elronor.cybervan.document;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;

public class DocumentValidator2 implements Persistable
{
   /**
    * Checks that the document has a primary record and passes either access check.
    */
   public static boolean hasAnyAccess( DocumentSecurity document )
   {
      if( document == null )
         return false;
      if( document.getPrimaryRecord() == null )
         return false;
      // Approval access is checked first, and delete access only when approval fails. Both checks
      // get null as their second argument.
      if( DocumentPartner.canApprove(document, null) )
         return true;
      return PartnerStore.hasDeleteAccess( document, null );
   }
   
   /** Checks the primary record flag of the document's primary record. */ 
   public static boolean hasPrimaryRecordFlag( DocumentSecurity document )
   {
      if( document == null )
         return false;
      
      Row tempRec = document.getPrimaryRecord();
      if( tempRec == null )
         return false;
      
      return tempRec.isSet( 8202 );
   }
}
