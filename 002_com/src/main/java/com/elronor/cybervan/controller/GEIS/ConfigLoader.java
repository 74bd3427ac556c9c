package com.elronor.cybervan.controller.GEIS;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Properties;

/**
 * This class implements standard Java properties specification,
 * for configuration purposes.
 */
public class ConfigLoader {

	// configuration path for an individual configuration file
	private static final String CONFIG_PATH = "util" + System.getProperty ("file.separator") + 
	"config.txt";
	
	// parsed configuration settings
	private static Properties settings = new ConfigProperties ();  
	
	/* Loads the configuration file when the class is first used.
	*/
	static {
		InputStream in = null;
		try {
			 // settings is a ConfigProperties, so load goes to parseConfig rather than standard
			 // properties parsing. A missing or unreadable file only prints a message and leaves
			 // settings empty, so getSetting then returns null.
			 in = new BufferedInputStream (new FileInputStream(CONFIG_PATH));
			 settings.load (in); 
		} catch (FileNotFoundException e) {
			System.err.println (ORMStrUtil.formatMessage (
				ORMLib.getText ("cyc_id_3_3"), ORMUtil.getLocale (), e));
		} catch (IOException e) {
			System.err.println (ORMStrUtil.formatMessage (
				ORMLib.getText ("cyc_id_3_4"), ORMUtil.getLocale (), e));
		} finally {
			if (in != null) {
				try {
					in.close ();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
	
	/**
	 * Parses the contents of the configuration file
	 * @param inputStream Input stream of the configuration file
	 */
	private static void parseConfig (InputStream inputStream) {
		// create a tokenizer that will break up the file into something we can read
		StreamTokenizer tokenizer =
			new StreamTokenizer (new BufferedReader (new InputStreamReader (inputStream)));
		
		// set up the tokenizer for our parsing needs
		tokenizer.commentChar ('#'); // comments must start with '#'
		// Commas act as separators, so "KEY = a, b" reads the same as "KEY = a b".
		tokenizer.whitespaceChars (0x002c, 0x002c);  // treat commas as whitespace
		// Digits, '.' and '-' are first made ordinary to turn off number parsing, then made word
		// characters. Values like "1.5" or "-x" then come back as words with sval set, not as
		// TT_NUMBER with sval null.
		tokenizer.ordinaryChars ('0', '9'); // let digits, '.' and '-'
		tokenizer.ordinaryChar ('.');       // be used as word characters
		tokenizer.ordinaryChar ('-');       // in the parameter definitions.
		tokenizer.wordChars ('0', '9');
		tokenizer.wordChars ('.', '.');
		tokenizer.wordChars ('-', '-');
		
		/*
		 * Parse the config file.  Should it change syntax, this is the only place it needs to
		 * be corrected.  Syntax is as follows:
		 *
		 * PARAMETER = VALUE
		 * 
		 */
		
		String key,val;
		
		try {
			// Newlines are not significant at this point, so blank lines between entries are
			// skipped.
			while (tokenizer.nextToken () != StreamTokenizer.TT_EOF) {
				key = tokenizer.sval;  // assign the parm.

				val = null;            // set the val to null in case 
				                       // no value provided.

 				checkKeyAssignment (tokenizer, key, tokenizer.lineno ());
				// Turned on only after the key and '=' are read, so that a value missing from a
				// line shows up as TT_EOL.
				tokenizer.eolIsSignificant (true); // let us pick up on newlines for error checking
				tokenizer.nextToken ();
				
				
				// make sure that we get a useful token for processing
				if (tokenizer.ttype != StreamTokenizer.TT_WORD
					  && tokenizer.ttype != '"'
					  && tokenizer.ttype != '\'') {
					System.err.println (ORMLib.getText ("cyc_id_3_5"));
					System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_6"),
																	  ORMUtil.getLocale (),
																	  new Integer 
																	  (tokenizer.lineno ())));
					
					System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_7"),
																	  ORMUtil.getLocale (),
																	  new Integer 
																	  (tokenizer.ttype)));
				} 
				else {  // this is what to do if we have a good token 
					// process the value . . .
					val = tokenizer.sval;
				}
				
				// do an error check or two
				tokenizer.nextToken ();

				// Extra tokens after the value are only reported, and the value is still stored.
				// The rest of that line is then read as the next key.
				if (tokenizer.ttype != StreamTokenizer.TT_EOL
					  && tokenizer.ttype != StreamTokenizer.TT_EOF) {
					System.err.println (ORMLib.getText ("cyc_id_3_8"));
					System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_9"),
																	  ORMUtil.getLocale (),
																	  new Integer 
																	  (tokenizer.lineno ())));
					System.err.println (ORMLib.getText ("cyc_id_3_10"));
					
				}
				
				tokenizer.eolIsSignificant (false); // turn it back off
				
				// go and make the hashed value; Properties rejects null values
				if (val != null) {
					// A duplicate key overwrites the earlier value; checkKeyAssignment only warns
					// about it.
					settings.put (key, val);
				}
			}
		} catch (IOException e) {
			System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_11"),
															  ORMUtil.getLocale (), e));
		}
	}
	
	/**
	 * Verifies that the keys parsed from a config file contain the equals sign
	 * and are unique within the configuration.
	 * @param tokenizer StreamTokenizer that is parsing the config file
	 * @param key String key to verify uniqueness and syntax correctness
	 * @param line int current line that the tokenizer is working with
	 */
	private static void checkKeyAssignment (StreamTokenizer tokenizer, String key, int line) {
		// Consumes the token after the key. If that token is not '=', it is still used up, and
		// parsing goes on with the next token as the value.
		String dupKey;
		
		// check for duplicate key values
		if ((dupKey = (String)settings.get (key)) != null) {
			System.err.println (ORMLib.getText ("cyc_id_3_12"));
			System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_13"), 
															  ORMUtil.getLocale (), 
															  new Integer (line)));
			System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_14"),
															  ORMUtil.getLocale (), key,
															  dupKey));
		}
		
		// see if an '=' follows the key
		try {
			if (tokenizer.nextToken () != '=') {
				System.err.println (ORMLib.getText ("cyc_id_3_15"));
				System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_16"),
																ORMUtil.getLocale (),
																new Integer (line)));
				System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_17"),
																ORMUtil.getLocale (), key));
			}
		} catch (IOException e) {
			System.err.println (ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_3_18"),
															  ORMUtil.getLocale (), e));
		}
	}		
	
	/**
	 * Returns a setting   
	 * @param setting String setting to retrieve from configuration file
	 * @return String representing a configuration setting 
	 */
	public static String getSetting (String setting) {
		// Returns null for a key that is not present; keys are matched case-sensitively.
		return (String) settings.get (setting);
	}

	/**
	 * Parses and loads the specified configuration file into the settings.
	 * @param inputStream Input stream of the configuration file
	 */
	static void loadConfig (InputStream inputStream) {
		// Called from ConfigProperties.load, which routes all loading through this parser.
		parseConfig (inputStream);
	}
}
