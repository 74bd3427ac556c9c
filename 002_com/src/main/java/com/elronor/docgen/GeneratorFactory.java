/*
 * Maps a type name to a graphical generator. Only an exact, case-sensitive "XML" or "EDI" is
 * accepted; anything else throws with a localised message naming the type, and a null name throws
 * NullPointerException.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

class GeneratorFactory {
   public static final String XML_TYPE = "XML";
   public static final String EDI_TYPE = "EDI";

   public static UiGeneratorBase create(String implementationType) throws Exception {
      Object impl = null;
      if(implementationType.equals("XML")) {
         impl = new XmlUiGenerator();
      } else {
         if(!implementationType.equals("EDI")) {
            throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_14"), ORMUtil.getLocale(), implementationType));
         }

         impl = new EdiUiGenerator();
      }

      return (UiGeneratorBase)impl;
   }
}
