/*
 * CpaEntry holds one CPA registry record: a CPA id, the two party ids it links, and either the
 * CPA's location or its parsed document, so that the handler can find it by id or by party pair.
 */
package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

public class CpaEntry
{
   public String _cpaId;
   public String _fromPartyId;
   public String _toPartyId;
   public String _cpaFilename;
   public CpaDocument _cpaDocument;


   /**
    * The outer handler is not stored, and every field stays null.
    */
   public CpaEntry(CpaHandlerImpl outer)
   {
      _cpaId = null;
      _fromPartyId = null;
      _toPartyId = null;
      _cpaFilename = null;
      _cpaDocument = null;
   }

   /**
    * Location form: _cpaDocument stays null, so the CPA is read from _cpaFilename on each lookup.
    */
   public CpaEntry(CpaHandlerImpl outer,
                   String cpaId,
                   String fromPartyId,
                   String toPartyId,
                   String cpaFilename)
   {
      _cpaId = null;
      _fromPartyId = null;
      _toPartyId = null;
      _cpaFilename = null;
      _cpaDocument = null;

      _cpaId = cpaId;
      _fromPartyId = fromPartyId;
      _toPartyId = toPartyId;
      _cpaFilename = cpaFilename;
   }

   /**
    * Parsed form: _cpaFilename stays null, so a lookup by location on this entry yields no stream.
    */
   public CpaEntry(CpaHandlerImpl outer,
                   String cpaId,
                   String fromPartyId,
                   String toPartyId,
                   CpaDocument cpaDocument)
   {
      _cpaId = null;
      _fromPartyId = null;
      _toPartyId = null;
      _cpaFilename = null;
      _cpaDocument = null;

      _cpaId = cpaId;
      _fromPartyId = fromPartyId;
      _toPartyId = toPartyId;
      _cpaDocument = cpaDocument;
   }
}
