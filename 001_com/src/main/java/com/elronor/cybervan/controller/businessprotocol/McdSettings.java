/*
 * Loads the properties of the ebXML 1.0 MCD handler, configured by MCDHandlerConfig.xml in the mcd
 * folder under the working directory, and keeps them as read-only flags and strings. getInstance
 * lazily creates one shared instance, but the public constructor can build others, and each one
 * reads the configuration again. If the handler cannot be loaded, fixed defaults apply instead.
 */
package com.elronor.cybervan.controller.businessprotocol;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Hashtable;

/**
 * Holds the settings of the ebXML MCD handler: whether outbound MCD is
 * required, whether inbound MCD is generated, the default action, the
 * default service, the default version and whether must-understand
 * is enforced.
 **/

public class McdSettings {
   /**
    * Both paths are resolved once, when the class loads, from user.dir; later changes to that
    * property do not move them.
    */
   public static String mcdHandlerConfigPath =
      System.getProperty("user.dir") + Toolbox.getServerFileSeparator()
         + "mcd" + Toolbox.getServerFileSeparator()
         + "MCDHandlerConfig.xml";
   public static String mshConfigPath =
      System.getProperty("user.dir") + Toolbox.getServerFileSeparator()
         + "mcd" + Toolbox.getServerFileSeparator()
         + "msh_config.xml";
   /**
    * Keys looked up in the handler's property table.
    */
   protected final static String requireOutboundMcdKey = "requireOutboundMcd";
   protected final static String generateInboundMcdKey = "generateInboundMcd";
   protected final static String defaultActionKey = "defaultAction";
   protected final static String defaultServiceKey = "defaultService";
   protected final static String defaultVersionKey = "defaultVersion";
   protected final static String enforceMustUnderstandKey = "enforceMustUnderstand";
   private static McdSettings instance = null;

   private boolean requireOutboundMcd;
   private boolean generateInboundMcd;
   private String defaultAction;
   private String defaultService;
   private String defaultVersion;
   private boolean enforceMustUnderstand;

   public static McdSettings getInstance() {
      // Created on the first call and reused afterwards.
      if (null == instance) instance = new McdSettings();
      return instance;
   }

   public McdSettings() {
      try {
         // A missing key leaves that string setting null and that flag false, since parseFlag
         // treats null as false.
         Hashtable settingsHash = loadEbxmlHandler().getProperties();
         requireOutboundMcd = parseFlag((String) settingsHash.get(requireOutboundMcdKey));
         generateInboundMcd = parseFlag((String) settingsHash.get(generateInboundMcdKey));
         defaultAction = (String) settingsHash.get(defaultActionKey);
         defaultService = (String) settingsHash.get(defaultServiceKey);
         defaultVersion = (String) settingsHash.get(defaultVersionKey);
         enforceMustUnderstand = parseFlag((String) settingsHash.get(enforceMustUnderstandKey));
      } catch(McdException mex) {
         requireOutboundMcd = true;
         generateInboundMcd = true;
         defaultAction = "";
         defaultService = "";
         defaultVersion = "";
         enforceMustUnderstand = false;
      }
   }

   public boolean getRequireOutboundMcd() {
      return requireOutboundMcd;
   }

   public boolean getGenerateInboundMcd() {
      return generateInboundMcd;
   }

   public String getDefaultAction() {
      return defaultAction;
   }

   public String getDefaultService() {
      return defaultService;
   }

   public String getDefaultVersion() {
      return defaultVersion;
   }

   public boolean getEnforceMustUnderstand() {
      return enforceMustUnderstand;
   }

   private McdHandler loadEbxmlHandler() throws McdException {
      McdHandler handler =
          getHandlerFactory().getMcdHandler("ebXML", "1.0");
      return handler;
   }

   private McdHandlerFactory getHandlerFactory() throws McdException {
      return McdHandlerFactory.getInstance(mcdHandlerConfigPath);
   }

   /**
    * Boolean.valueOf is true only for "true" in any letter case; null, empty or any other text
    * gives false.
    */
   private boolean parseFlag(String flag) {
      return (Boolean.valueOf(flag)).booleanValue();
   }
}
