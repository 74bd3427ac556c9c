package com.elronor.docgen;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;
import java.util.Vector;

/**
* This class is essentially an entry point for DocGen.  It has a main() which
* uses command line arguments either to start up a UI or to generate a 
* document from the command line.
*/
public class DocGenApp {
  static Vector vWindows;
  public static ResourceBundle resBundle = Toolbox.getResourceBundle(); 
  public static DocGenController theApp;

	public static void main(String[] args) {
  	boolean headlessMode = false;
    int param = args.length; // how many parameters are we checking for?
    boolean isDocGen = false;
    //see what parameters have been set
    if (param == 8 || param == 7) {   //check for Console type operations
      headlessMode = true;
    }

    //check to see if -debug flag has been entered.
    for (int i = 0; i < param; i++) {
      // The length check guards substring(0,6). Any argument beginning with -debug, in any case,
      // forces UI mode even when 7 or 8 arguments are given.
      if (args[i].length() > 5 && args[i].substring(0,6).equalsIgnoreCase("-debug")) {
        headlessMode = false;
        isDocGen = true;
        //set debug mode
      }
    }

    if (headlessMode) {
      String sender   = args[0];
      String receiver = args[1];
      String interval = args[2];
      String docsPerInterval = args[3];
      String fileName   = args[4];
      String destDirectory = args[5];
      String type = args[6];
      String typeFilter = null;
      if (args.length == 8) {
      	typeFilter = args[7];  
      }
      // Only the EDI generator receives destDirectory.
      if (type.equalsIgnoreCase("XML")) {
        HeadlessXmlGenerator g = new HeadlessXmlGenerator();
        g.generate(sender, receiver, fileName, typeFilter, interval, docsPerInterval, type); 
      } else if (type.equalsIgnoreCase("EDI")) {
        HeadlessEdiGenerator g = new HeadlessEdiGenerator();
        g.generate(sender, receiver, fileName, typeFilter, interval, docsPerInterval, destDirectory, type);
      } else {   //incorrect param entered
        String strTmp = "\nUnknown Document Type: " + type;
        System.out.println(strTmp);
        System.exit(0);
      }
    } else if (param > 0 && !isDocGen) {
      System.err.println(resBundle.getString("DOC_GEN_WRONG_PARAM_COUNT"));
      System.exit(0);
    }

    //start the app only if not in headless mode and have the right params
    if (!headlessMode) {
      try {
        DocGenApp.getInstance();
      }
      catch(Exception exErr2) {
        System.err.println(GeneratorMessages.msgGeneral);
        exErr2.printStackTrace(System.err);
      }
    }
	}

  /**
   * Creates the controller, and with it the main window, only once. vWindows exists only after
   * this call, and requestGenerator and shutdown depend on it.
   */
  synchronized public static DocGenController getInstance() {
  	if (theApp == null) {
    	theApp = new DocGenController();
    	vWindows = new Vector();
    }
    return theApp;
	}

  /**
   * Creates the generator UI for the given type, registers it and
   * brings it up.
   */
  public void requestGenerator(String type) {
    UiGeneratorBase gen;
    try {
      gen = GeneratorFactory.create(type);
      // The generator is registered before initUi. If initUi throws, the generator stays in
      // vWindows.
      vWindows.addElement(gen);
      gen.initUi();
    } catch (Exception exErr) {
      System.err.println(GeneratorMessages.msgGeneral);
      exErr.printStackTrace(System.err);
    }
  }

}
