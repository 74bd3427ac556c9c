package com.elronor.docgen;

import java.util.Vector;

/**
 * DocGenApp.<br>
 * <br>
 * Description: This class is the what starts the DocGen applications. It is
 * responsible for processing the command line arguments and the launching of
 * the various types of generators that the DocGen application provides
 */

public class DocGenApp
{
  /**
   * Document Types that can be generated.
   */
  private static int docType = -1;
  private static final int XML = 1;
  private static final int EDI = 2;

  /**
   * Settings for the Document to generate
   */
  private final static XmlParams  xmlParams = new XmlParams(); // XML
  private final static DocumentSettings ediParams = new DocumentSettings(); // EDI

  /**
   * Open generator windows
   */
  protected static Vector vWindows;

  /**
   * Our GUI Used to Display Results
   */
  public static DocGenMain theApp;


  /**
   * The "Main" method of this application. If arguments are given they are
   * handed to the CommandLineHandler, otherwise the GUI is started.
   * 
   * @param args the string arguments identical to the Java "main" method
   * 
   * @see CommandLineHandler
   */ 
  public static void main(String[] args)
  {
    // Any argument at all selects command-line mode, and the GUI is then never created.
    if (args.length > 0)
    {
      // user has requested command line functions
      CommandLineHandler cli = new CommandLineHandler();
      if(cli.handle(args))
      {
        // Exits with status -1 only when handle returns true; otherwise main just returns.
        System.exit(-1);
      }
    }
    else
    {
      try
      {
		getInstance();
	  }
      catch (Exception e)
      {
		System.err.println(DocGenMessages.ERR_UNEXPECTED_EX);
		e.printStackTrace(System.err);
	  }
    }
  }


  /**
   * this is the accessor to our singelton implementation
   */
  public static synchronized DocGenMain getInstance()
  {
    // Created lazily under the class lock. vWindows is created alongside, so requestGenerator
    // needs getInstance to have run first.
    if (theApp == null)
    {
	  theApp = new DocGenMain();
	  vWindows = new Vector();
    }

    return theApp;
  }

  /**
   * Requests the services of a particular generator.
   * 
   * @param dataFormat the type of document generation requested
   * 
   */

  public void requestGenerator(String dataFormat)
  {
    try
    {
	  ClosableWindow thisWindow = GeneratorFactory.create(dataFormat);
	  // A null vWindows throws here; the catch below only prints it.
	  vWindows.addElement(thisWindow);
	  thisWindow.start();
    }
    catch (Exception e)
    {
	  System.err.println(DocGenMessages.ERR_UNEXPECTED_EX);
	  e.printStackTrace(System.err);
    }
   }
}
