/*
 * Wraps a row supplied by the caller as record 0 of a base document, with no lookup or creation.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Row;

public class GenericDocument extends DocumentBase
{
   public GenericDocument (DBConnect connection, Row record)
   {
      super(connection, ORMLib.getText("cyc_id_1_406"));
      setRecord(record, 0);
   }
}
