package com.elronor.cybervan.util;

import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentExporter;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.xml.tree.XmlElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ProfileImportExport {
	
	// IMPORT UTILITY FUNCTIONS
	
	/**
	* Import a CyberVAN 4i company profile.
	* Parameters:
	* <ul>
	* <li><code>filename</code> - Company profile file name and path.
	* <li><code>password</code> - Password for encrypted profiles.  Can be 
	*   <code>null</code>.
	* </ul>
	* Returns <code>true</code> if the profile was imported, <code>false</code> 
	* otherwise.
	*/
	public static boolean importCompany(String filename, String password) {
		
		// Any Throwable, including an Error, is printed and turned into false. Callers only ever
		// see the boolean.
		DBConnect db;
		
		try {
			db = getDBConnect();
			
			CompanyDocument importer = new CompanyDocument(db, filename, password);
			
			return importer.commit();
		}
		catch (Throwable t) {
			
			t.printStackTrace();
			return false;
		}
	}
	
	/**
	* Import a CyberVAN 4i partner profile.
	* Parameters:
	* <ul>
	* <li><code>filename</code> - Partner profile file name and path.
	* </ul>
	* Returns <code>true</code> if the profile was imported, <code>false</code> 
	* otherwise.
	*/
	public static boolean importPartner(String filename) {
		
		DBConnect db;
		
		try {
			
			db = getDBConnect();
			return new PartnerDocument(db, filename).save();
		}
		catch (Throwable t) {
			
			t.printStackTrace();
			return false;
		}
	}
	
	
	// EXPORT UTILITY FUNCTIONS
	
	/**
	* Export a CyberVAN 4i company profile.
	* Parameters:
	* <ul>
	* <li><code>companyId</code> - The ID of the company profile to export.
	* <li><code>filename</code> - A file name and path for the export file.  If 
	*   <code>null</code> or empty, a file name is generated which is the company 
	*   ID with "_company.xml" appended.
	* <li><code>password</code> - An optional password to use for encryption of 
	*   the exported profile.  Can be <code>null</code> if no encryption is 
	*   needed.
	* </ul>
	* Returns <code>true</code> if the export file was created, 
	* <code>false</code> otherwise.
	*/
	public static boolean exportCompanyAsCompany(String companyId, 
			String filename, String password) {
		
		DBConnect db;
		
		try {
			
			db = getDBConnect();
			DocumentExporter exporter = new DocumentExporter(db, companyId);
			
			if (filename == null || filename.length() == 0) {
				
				// Both null and empty names fall back to a generated name. The partner export does
				// this only for null.
				filename = FilenameValidator.trimUnderscores(companyId) + "_company.xml";
			}
			
			return exporter.exportCompanyDocument(filename, password);
		}
		catch (Throwable t) {
			
			t.printStackTrace();
			return false;
		}
	}
	
	/**
	* Export a CyberVAN 4i company profile for each company.
	* Parameters:
	* <ul>
	* <li><code>outputDirectory</code> - The directory for the export files.  
	*   Each file name is the company ID with "_company.xml" appended.
	* <li><code>password</code> - An optional password to use for encryption of 
	*   the exported profiles.  Can be <code>null</code> if no encryption is 
	*   needed.
	* </ul>
	* Returns <code>true</code> if every export file was created, 
	* <code>false</code> otherwise.
	*/
	public static boolean exportAllCompanies(String outputDirectory, 
										String password) {
		
		DBConnect db;
		DbTable table;
		DbRecord rec;
		String companyId;
		boolean success = true;
		
		// A directory that is a file, or that cannot be created, stops the export before the
		// database is touched.
		if (outputDirectory != null) {
			
			if (!ensureOutputDirectory(outputDirectory)) { return false; }
		}
		else { outputDirectory = "."; }
		
		try {
			
			db = getDBConnect();
			
			// Create machine dependent file name for each company.
			
			table = new DbTable(db, 11264);
			// Each row's ID goes through trimUnderscores before it is used in the file name.
			table.selectAll();
			rec = table.firstRow();
			
			String filename;
			String validatedCompanyId;
			
			while (rec != null) {
				
				
				companyId = rec.getValue(11264);
				validatedCompanyId = FilenameValidator.trimUnderscores(companyId);
				filename = new File(outputDirectory, validatedCompanyId + 
						"_company.xml").getPath();
				// Failures are ANDed into the result instead of stopping the loop, so every
				// company is tried. One failure makes the whole result false. Each call catches
				// its own errors and looks up the connection again.
				success &= exportCompanyAsCompany(companyId, filename, password);
				rec = table.nextRow();
			}
		}
		catch (Throwable t) {
			
			t.printStackTrace();
			return false;
		}
		
		return success;
	}
	
	/**
	* Export a CyberVAN 4i partner profile.
	* Parameters:
	* <ul>
	* <li><code>partnerId</code> - The ID of the partner profile to export.
	* <li><code>filename</code> - A file name and path for the export file.  If 
	*   <code>null</code>, a file name is generated which is the partner ID with 
	*   ".xml" appended.
	* </ul>
	* Returns <code>true</code> if the export file was created, 
	* <code>false</code> otherwise.
	*/
	public static boolean exportPartnerAsPartner(String partnerId, String filename) {
		
		DBConnect db;
		boolean success = true;
		FileOutputStream out = null;
		XmlElement xml;
		
		try {
			
			db = getDBConnect();
			// This fixed part list is passed as given to PartnerProfileXml.
			int[] parts = {2, 1, 3, 0};
			xml = new PartnerProfileXml(db, partnerId, parts, true);
			
			// Only null is replaced. An empty name is passed to FileOutputStream as it is.
			if (filename == null) {
				filename = 
					FilenameValidator.trimUnderscores(partnerId) + ".xml";
			}
			out = new FileOutputStream(filename);
			xml.writeTo(out, true);
			// Closing here reports a close error inside the try. The close below also covers the
			// case where writeTo threw after the stream was opened. Closing a FileOutputStream
			// twice has no effect.
			out.close();
		}
		catch (Throwable t) { success = false; t.printStackTrace(); }
		
		if (out != null) {
			
			try {
				
				out.close();
			}
			catch (IOException e) { e.printStackTrace(); success = false; }
		}
		
		return success;
	}
	
	/**
	* Export a CyberVAN 4i partner profile for each partner.
	* Parameters:
	* <ul>
	* <li><code>outputDirectory</code> - The directory for the export files.  
	*   Each file name is the partner ID with ".xml" appended.
	* </ul>
	* Returns <code>true</code> if every export file was created, 
	* <code>false</code> otherwise.
	*/
	public static boolean exportAllPartners(String outputDirectory) {
		
		DBConnect db;
		DbTable table;
		DbRecord rec;
		String partnerId;
		boolean success = true;
		
		if (outputDirectory != null) {
			
			if (!ensureOutputDirectory(outputDirectory)) { return false; }
		}
		else { outputDirectory = "."; }
		
		try {
			
			db = getDBConnect();
			
			// Create machine dependent file name for each partner.
			
			table = new DbTable(db, 6400);
			table.selectAll();
			rec = table.firstRow();
			
			String filename;
			String validatedPartnerId;
			while (rec != null) {
				
				partnerId = rec.getValue(6400);
				validatedPartnerId = FilenameValidator.trimUnderscores(partnerId);
				filename = new File(outputDirectory, validatedPartnerId + ".xml").getPath();
				// Same all-or-nothing result as exportAllCompanies. A failed partner does not stop
				// the rest.
				success &= exportPartnerAsPartner(partnerId, filename);
				rec = table.nextRow();
			}
		}
		catch (Throwable t) {
			
			t.printStackTrace();
			return false;
		}
		
		return success;
	}
	
	
	// UTILITY METHODS
	
	private static DBConnect getDBConnect() throws Exception {
		
		DBConnect db = Toolbox.getDbConnection();
		
		if (db == null) {
			
			db = DatabaseLoader.primaryDb;
		}
		
		if (db == null) {
		
			Toolbox.initSecurity();
			db = new DBConnect(1);
			Toolbox.initProperties(db, db, false);
		}
		
		return db;
	}
	
	private static boolean ensureOutputDirectory(String outputDirectory) {
		
		File dir = new File(outputDirectory);
		
		// An existing path is accepted only if it is not a plain file.
		if (dir.exists()) {
			
			if (dir.isFile()) {
				
				System.err.println("Directory " + outputDirectory + 
								   " is not a valid directory.");
				return false;
			}
			else { return true; }
		}
		else if (!dir.mkdirs()) {
			
			System.err.println("Could not create output directory " + 
							   outputDirectory + ".");
			return false;
		}
		else { return true; }
	}
	
	
	// MAIN METHOD
	
	private static void printHelp(PrintStream out) {
		
		out.println("Usage: -? | -help");
		out.println("   or  -import (-company | -partner) filename [password]");
		out.println("   or  -export (-company | -partner) (profile ID | -all) [filename] [password]");
		out.println();
		out.println("The optional password parameter is only used for import and export of");
		out.println("company profiles.  It is ignored for import and export of partner profiles.");
	}
	
	/**
	 * Arguments are read by position, not by name. mode is 0 for import and 1 for export, and
	 * profile is 0 for company and 1 for partner. Example: "-export -company ACME out.xml secret"
	 * gives subject ACME, file out.xml and password secret.
	 */
	public static void main(String[] args) {
		
		int mode = -1;
		int profile = -1;
		String subject = null;
		String file = null;
		String password = null;
		boolean success;
		
		String arg;
		int argCount = args.length;
		for (int i = 0; i < argCount; i++) {
			
			arg = args[i];
			
			switch (i) {
			case 0:
				
				// Help exits at once with status 0, whatever follows.
				if (arg.trim().equals("-?") || arg.trim().equals("-help")) {
					
					printHelp(System.out);
					System.exit(0);
				}
				else if (arg.trim().equals("-import")) { mode = 0; }
				else if (arg.trim().equals("-export")) { mode = 1; }
				
				break;
				
			case 1:
				
				if (arg.trim().equals("-company")) { profile = 0; }
				else if (arg.trim().equals("-partner")) { profile = 1; }
				
				break;
				
			case 2:
				
				// The meaning of positions 2 and 3 depends on mode, which position 0 sets.
				if (mode == 0) { file = arg; }
				else { subject = arg; }
				
				break;
				
			case 3:
				
				if (mode == 0) { password = arg; }
				else { file = arg; }
				
				break;
				
			// Should not be here if command is "-import".
			case 4:
				
				if (mode == 1) { password = arg; }
				
				// Any argument after position 4 is ignored.
				break;
			}
		}
		
		// Bad input.
		
		if (mode == -1 || profile == -1) {
			
			printHelp(System.err);
			System.exit(1);
		}
		
		if (mode == 0 && file == null) {
			
			printHelp(System.err);
			System.exit(1);
		}
		else if (mode == 1 && subject == null) {
			
			printHelp(System.err);
			System.exit(1);
		}
		
		// Call the approriate API function.
		
		if (mode == 0) {
			
			if (profile == 0) {
				
				success = ProfileImportExport.importCompany(file, password);
			}
			else {
				
				success = ProfileImportExport.importPartner(file);
			}
		}
		else {
			
			if (profile == 0) {
				
				// "-all" is compared after trimming. The file argument is then used as the output
				// directory.
				if (subject.trim().equals("-all")) {
					
					success = ProfileImportExport.exportAllCompanies(file, password);
				}
				else {
					
					success = ProfileImportExport.exportCompanyAsCompany(subject, file, 
									password);
				}
			}
			else {
				
				if (subject.trim().equals("-all")) {
					
					success = ProfileImportExport.exportAllPartners(file);
				}
				else {
					
					success = ProfileImportExport.exportPartnerAsPartner(subject, file);
				}
			}
		}
		
		// The exit status is 0 only when the requested operation reported success.
		if (!success) { System.exit(1); }
		else { System.exit(0); }
	}
}
