package com.elronor.cybervan.util;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.Toolbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
* A utility for removing internal organization ID records.
*/
public class PMAPIUtil {

	/**
	 * Parses debug options from the same argument array, and resets any flags set earlier.
	 */
	public PMAPIUtil(String[] args) {
		
		super();
		
		DebugFlags.parseArgs(args);
	}
	
	/**
	* A simple menu that helps the user identify an action to perform.
	*/
	protected void execute() throws Exception {
		
		String response;
		DBConnect db = getDBConnect();
		BufferedReader in = new BufferedReader(
				new InputStreamReader(System.in));
		
		// Loops until option 4. Each clearing action commits on its own, so work done before an
		// exception stays.
		while (true) {
			
			printMainMenu();
			
			response = readResponse("Enter option number > ", in);
			
			// End of input is treated like option 4.
			if (response == null) {
				
				in.close();
				System.exit(0);
			}
			
			// An empty line just shows the menu again. Only the first character is read, so "12"
			// selects option 1.
			if (response.length() == 0) { continue; }
			
			switch (response.charAt(0)) {
			case '1':
	
				clearAll(db);
				continue;
				
			case '2':
				
				response = readResponse("Enter URL > ", in);
				clearUrl(db, response);
				continue;
				
			case '3':
				
				response = readResponse("Enter company ID > ", in);
				clearCompany(db, response);
				continue;
				
			case '4':
				
				in.close();
				// Ends the process, so this case never falls through to default.
				System.exit(0);
				
			default:
				
				System.out.println("Option must be between 1 and 4.");
			}
		}
	}
	
	/**
	* Clear all organization ID records.
	*/
	public static void clearAll(DBConnect db) throws Exception {
		
		System.out.println();
		
		DbTable pkig = new DbTable(db, 22528);
		
		clearRecords(pkig);
	}
	
	/**
	* Clear the record(s) matching a specific URL.  If the <code>url</code> 
	* parameter ends with "*", records will be cleared for each URL beginning with 
	* the string up to the "*".
	*/
	public static void clearUrl(DBConnect db, String url) throws Exception {
		
		// Blank input deletes nothing. A lone "*" still turns into "%" and matches every URL.
		if (url.trim().length() == 0) { return; }
		
		DbTable pkig = new DbTable(db, 22528);
		WhereClauseBuilder filter = new WhereClauseBuilder(pkig);
		
		if (url.endsWith("*")) {
			
			filter.whereLike(22530, url.substring(0, 
					url.length() - 1) + "%");
		}
		else {
			
			filter.whereEquals(22530, url);
		}
		
		pkig.setFilter(filter);
		
		clearRecords(pkig);
	}
	
	/**
	* Clear the record(s) matching a specific internal company ID.  If the 
	* <code>companyId</code> parameter ends with "*", records will be cleared 
	* for each company ID beginning with the string up to the "*".
	*/
	public static void clearCompany(DBConnect db, String companyId) 
			throws Exception {
		
		if (companyId.trim().length() == 0) { return; }
		
		DbTable pkig = new DbTable(db, 22528);
		WhereClauseBuilder filter = new WhereClauseBuilder(pkig);
		// The company ID match is ANDed with this fixed condition, so only rows that also meet it
		// are deleted.
		filter.whereEquals(22528, 0);
		filter.and();
		// "ACME*" becomes LIKE "ACME%". Without "*" the ID must match exactly.
		if (companyId.endsWith("*")) {
			
			filter.whereLike(22529, 
					companyId.substring(0, companyId.length() - 1) + "%");
		}
		else {
			
			filter.whereEquals(22529, companyId);
		}
		
		pkig.setFilter(filter);
		
		clearRecords(pkig);
	}
	
	/**
	 * Deletes every row matching the table's filter, or every row if no filter is set.
	 */
	private static void clearRecords(DbTable pkig) throws Exception {
		
		// The count comes from a select made before the delete. It is what gets reported, not a
		// count returned by the delete.
		int count = pkig.selectAll();
		
		// A failed delete is reported the same way as an empty match, and nothing is committed.
		if (count == 0 || !pkig.deleteWhereFilter()) {
			
			System.out.println("No records found.");
		}
		else {
			
			System.out.println("Deleted " + String.valueOf(count) + " records.");
			// Commits only after a delete that succeeded.
			pkig.commit();
		}
	}
	
	private void printMainMenu() {
		
		System.out.println();
		System.out.println("1.  Clear all organization ID records.");
		System.out.println("2.  Clear organization ID records for URL.");
		System.out.println("3.  Clear organization ID records for company.");
		System.out.println();
		System.out.println("4.  Exit");
	}
	
	private String readResponse(String prompt, BufferedReader in) 
			throws IOException {
		
		if (prompt != null) {
			
			System.out.println();
			System.out.print(prompt);
			System.out.flush();
		}
		
		return in.readLine();
	}
	
	/**
	 * Reuses an existing connection when there is one. Otherwise security is set up before the new
	 * connection is opened, and properties are loaded once it exists.
	 */
	private static DBConnect getDBConnect() throws Exception {
		
		DBConnect db = Toolbox.getDbConnection();
		
		if (db == null) {
			
			Toolbox.initSecurity();
			db = new DBConnect(1);
			Toolbox.initProperties(db, db, false);
		}
		
		return db;
	}
	
	public static void main(String[] args) {
		
		try {
			
			PMAPIUtil app = new PMAPIUtil(args);
			app.execute();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
