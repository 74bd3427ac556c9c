/*
 * Localised validation messages shared by the generators. Interface fields are implicitly static
 * and final, so each text is looked up once, when the interface is first initialised.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;

interface GeneratorMessages {
   String msgGeneral = ORMLib.getText("cyc_id_7_44");
   String msgInvalidBatchSize = ORMLib.getText("cyc_id_7_45");
   String msgInvalidMaxSize = ORMLib.getText("cyc_id_7_46");
   String msgInvalidInterval = ORMLib.getText("cyc_id_7_47");
   String msgInvalidOutputDir = ORMLib.getText("cyc_id_7_48");
   String msgInvalidControlId = ORMLib.getText("cyc_id_7_49");
   String msgMissingSender = ORMLib.getText("cyc_id_7_50");
   String msgMissingReceiver = ORMLib.getText("cyc_id_7_51");
}
