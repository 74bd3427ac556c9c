/*
 * Binds the unit combo box of a new-certificate dialog to the dialog's validity counters. On
 * retrieve it fills the list with day, month and year labels, selects years and puts 2 in the
 * dialog's validity field. On store it parses that field into one of validityDays, validityMonths
 * or validityYears and sets the other two to zero. Fields that are not a ValueComboBox are
 * ignored.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

import java.text.Collator;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

class ExpiryUnitBinder implements Binder 
{ 
    //
    // Construction
    //
    public ExpiryUnitBinder( NewCertificateDialog argDialog ) 
    { 
        dialog = argDialog;  
    }

    //
    // Instance Data
    //
    NewCertificateDialog dialog; 

    //
    // Static Data
    //
	private static ResourceBundle resources = Toolbox.getResourceBundle();

	public void bind( boolean retrieving, AttributeStore mainRec, 
            MetaSettings def, int sourceTable, Toggleable sourceField )
	{
		bind( retrieving, mainRec, def, sourceTable, 0, sourceField );
	}

	public void bind( boolean retrieving, AttributeStore mainRec, 
            MetaSettings def, int sourceTable, int sourceIndex, 
            Toggleable sourceField )
	{
		if ( ! (sourceField instanceof ValueComboBox) )
			return;

		JComboBox modList = (ValueComboBox) sourceField;

		if ( retrieving )
		{
			modList.removeAllItems();
            modList.addItem( this.resources.getString("DLG_CERT_NEW_DAYS") ); 
            modList.addItem( this.resources.getString("DLG_CERT_NEW_MONTHS") ); 
            modList.addItem( this.resources.getString("DLG_CERT_NEW_YEARS") ); 
			// Years is the default unit and 2 the default count, so a dialog the user leaves
			// untouched stores validityYears 2.
			modList.setSelectedItem( this.resources.getString("DLG_CERT_NEW_YEARS") );
			dialog.validityDays = dialog.validityMonths = dialog.validityYears = 0;
            dialog.validityField.setText( "2" );
		} 
		else
		{
			String item = (String) modList.getSelectedItem();
			// All three counters are zeroed first, so if the selected item matches none of the
			// labels they all stay 0.
			dialog.validityDays = dialog.validityMonths = dialog.validityYears = 0;

			// Labels are compared with a Collator for the default locale rather than with
			// String.equals.
			if( Collator.getInstance().equals( item, this.resources.getString( "DLG_CERT_NEW_DAYS" ) ) )
			{
				try
				{
					dialog.validityDays = new Integer( dialog.validityField.getText() ).intValue();
				} 
				catch( NumberFormatException nfe ) 
				{
					// Non-numeric text falls back to 1: with unit Days and text "abc",
					// validityDays becomes 1 and the other two stay 0.
					dialog.validityDays = 1;
				}
			}
			else if( Collator.getInstance().equals( item, this.resources.getString( "DLG_CERT_NEW_MONTHS" ) ) )
			{
				try
				{
					dialog.validityMonths = new Integer( dialog.validityField.getText() ).intValue();
				}
				catch( NumberFormatException nfe )
				{
					dialog.validityMonths = 1;
				}
			}
			else if( Collator.getInstance().equals( item, this.resources.getString("DLG_CERT_NEW_YEARS")))
			{
				try
				{
					dialog.validityYears = new Integer( dialog.validityField.getText() ).intValue();
				}
				catch( NumberFormatException nfe )
				{
					dialog.validityYears = 1;
				}
			}
		}
	}
}
