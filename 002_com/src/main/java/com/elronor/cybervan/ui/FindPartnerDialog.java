package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Dialog for finding partners by their ids and secondary ids.
 *
 */
public class FindPartnerDialog extends BaseDialog implements Persistable {

	private com.elronor.ui.PrintableTable resultsTable;
	private static DbQuery dbSession;
	private ChangeTrackingTextField searchField;
	private ValueButton findButton;
	private ValueButton okButton;
	private PartnerProfilesPane owner;
	/**
	 * Column indices of the result rows. Each row Vector is sized 4 to match the four headers.
	 */
	private static int COL_NAME = 0;
	private static int COL_ID = 1;
	private static int COL_SEC_ID = 2;
	private static int COL_COMMENT = 3;
	private TradingSettings partnerMatcher = new TradingSettings();

	public FindPartnerDialog(JFrame aOwner, PartnerProfilesPane own) {
		super(aOwner, bundle.getString("DLG_FIND_PART_TITLE"));
		owner = own;
		initComponents();
	}

	protected void initComponents() {

		// Create a header "vector" (just a vector whose elements are placed
		// as the column 
		// headers in this table).

		Vector header = new Vector();
		
		header.addElement(bundle.getString("DLG_FIND_PART_NAME"));
		header.addElement(bundle.getString("DLG_FIND_PART_ID"));
		header.addElement(bundle.getString("DLG_FIND_PART_SEC_ID"));
		header.addElement(bundle.getString("DLG_FIND_PART_COMM"));
        //Create a new resulttable that can be printed
		resultsTable = new PrintableTable(header);
		resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        //Add a listener to listen to mouseclicks on the table
		resultsTable.addMouseListener(new TableClickListener(this,resultsTable));

        //Foot panel, which is a place to put ok and cancel
		final FormPanel footPanel = new FormPanel();

		//OK and Cancel
		footPanel.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
		okButton.addActionListener(new FindPartActionListener(this));
		ValueButton cancelButton;
		footPanel.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new RefreshActionListener(this));

		// The search field and button
		final IndentedRowPanel upperPanel = new IndentedRowPanel();
		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel,BoxLayout.X_AXIS));
		searchPanel.add(new ValueLabel(bundle.getString("DLG_FIND_PART_FIND")));
		searchPanel.add(Box.createHorizontalStrut(6));
		searchPanel.add(searchField = new ChangeTrackingTextField(20));
        searchPanel.add(Box.createHorizontalStrut(6));
		searchPanel.add(Box.createHorizontalGlue());
        //Listen for changes in the search field (Text field)
		searchField.addModificationListener(new RefreshOnChangeRp(this));
		
		//The find button that starts the search
		searchPanel.add(findButton = new ValueButton(bundle.getString("FIND_BUTTON")));
		//Make the find button the default button in the gui
		getRootPane().setDefaultButton(findButton);
		//Search for the partners when button is pushed
		findButton.addActionListener(new DeleteActionListener(this));
		
		//Add search field, search button and results table to the gui
		upperPanel.add(searchPanel,2);
		upperPanel.add(new ThemedScrollPane(resultsTable).wrapInPanel(),
			1);


        //Add all the panels to the GUI
		final PaddedRowPanel bigPanel = new PaddedRowPanel();
		bigPanel.add(upperPanel,1);
		bigPanel.add(footPanel,2);

		getContentPane().add(bigPanel);
		
		//Update which buttons are available depending on the selection and so on
		updateButtons();

	}

	//This function updates which buttons are disabled or enabled
	public void updateButtons() {
        //The search button is disabled if there is no values to search on
		findButton.setEnabled((searchField.getText().length() != 0));
        //The ok button is disabled if no row in the result-table is selected
		okButton.setEnabled(resultsTable.getSelectedRow() != -1);
	  
	}

    //The preferred size of this dialog
	public Dimension getPreferredSize() {
	    // Fixed size, independent of how many results the table holds.
	    return new Dimension(500,350);
	}

    //Go through each partner in the database and search them for a match to
    //the searchstring
	private void searchPartners() {
        //Clear the result table
		resultsTable.clearRows();

		// load the communities
		DbQuery searchQuery = new DbQuery(	Toolbox.getDbConnection()
						 ,3072);
		searchQuery.execute();

		Row partnerRow;
		Vector vec = ProductDbLookup.listAllRecords();
		String id;
		String name;
		Vector each;
        //Loop through each row, which contains a partnerprofile
		int searchsize = vec.size();
		for(int current  = 0;current < searchsize;current++){
            //Get the partner
			partnerRow = (Row)vec.elementAt(current);
			name = partnerRow.getString(6401);
			id = partnerRow.getString(6400);
            // Stays empty when the partner's community row is not found.
            String comm = "";
            
            //Get the community
            Row community = searchQuery.findRow(3072,
                partnerRow.getString(6447));
            if (community!=null){
                // The root community is shown under the default name rather than its stored name.
                if (partnerMatcher.isRootCommunity(
                        community.getString(3072)))
                {
                    comm = partnerMatcher.getDefaultCommunityName();
                }
                else{
                    comm = community.getString(3073);
                }
            }
            
            //The first try is to match just the mainid of the partner
            if (id.toLowerCase().indexOf(searchField.getText().toLowerCase())!=-1){
                Vector each2 = new Vector();
                each2.setSize(4);
    			each2.setElementAt(name,COL_NAME);
    			each2.setElementAt(id,COL_ID);
    			each2.setElementAt(comm,COL_COMMENT);
    		    resultsTable.addRow2(each2);
           }
           
           // the second try is to try to match the additional ids
           Vector subvec = matchPartners(id,searchField.getText());
           for(int subcurrent = 0;subcurrent < subvec.size();subcurrent++){
        		each = new Vector();
    			each.setSize(4);
    			each.setElementAt(name,COL_NAME);
    			each.setElementAt(id,COL_ID);
                each.setElementAt(subvec.elementAt(subcurrent),COL_SEC_ID);
    			each.setElementAt(comm,COL_COMMENT);
    		
			resultsTable.addRow2(each);
		}
            	
	    }
		
		// Selecting the first row gives OK a target right away, so the user can accept the top
		// match without clicking.
		if (resultsTable.getRowCount()>0){
			// Select the first row and enable the ok button
			resultsTable.setRowSelectionInterval(0,0);
			okButton.setEnabled(true);
		}
		else{
         	//Inform the user if the search came up empty        
			MessageDialogs.showMessage(this,bundle.getString("DLG_FIND_PART_NO_PARTNERS_MSG"),
										bundle.getString("DLG_FIND_PART_TITLE"),
										JOptionPane.INFORMATION_MESSAGE);
			
			okButton.setEnabled(false);
			// Focus goes back to the search field so the user can retype after an empty result.
			searchField.requestFocus();
        }
    }

	
	//The second part of the search engine is to check out every partner to find
    //out if there are matches in the secondary ids
	private Vector matchPartners(String partnerId,String aMatchString){
		// Returns only the matching secondary ids, and an empty Vector when none match. Each entry
		// becomes its own result row.
		Vector  vec = new Vector();
        //Get this partners secondary ids
		Vector partnerIds = ProductDbLookup.listAliases(partnerId);

	    String secondaryID  = "";
		for (int i=0;i<partnerIds.size();i++) {
			secondaryID = (String) partnerIds.elementAt(i);
            
            // Uses the same case-insensitive substring rule as the main id match.
            if (secondaryID.toLowerCase().indexOf(aMatchString.toLowerCase())!=-1){
        		vec.addElement(secondaryID);
            }
		}
		return vec;
	}
			
	
	//Empty metadata for this dialog.
	protected MetaStore createMeta() {
		// Returns a new, empty MetaStore on every call rather than null.
		return new MetaStore();
	}

	static PrintableTable getResultsTable(FindPartnerDialog dialog) {
		return dialog.resultsTable;
	}

	static int getNameColumn() {
		return COL_NAME;
	}

	static int getIdColumn() {
		return COL_ID;
	}

	static PartnerProfilesPane getPartnerPane(FindPartnerDialog dialog) {
		return dialog.owner;
	}

	static ValueButton getOkButton(FindPartnerDialog dialog) {
		return dialog.okButton;
	}

	static ValueButton getFindButton(FindPartnerDialog dialog) {
		return dialog.findButton;
	}

	static void runSearch(FindPartnerDialog dialog) {
		dialog.searchPartners();
	}

	static void callSearchPartners(FindPartnerDialog dialog) {
		dialog.searchPartners();
	}

}
