/*
 * Validates an FTP configuration document that has two server blocks, a primary and an alternate.
 * Each validation first adjusts the validators held in meta: a block whose server field is
 * non-blank gets length validators for server, user, password and directory plus a port-range
 * validator, and a blank block has all five removed. It then runs validateFields over all ten ids,
 * so the fields of a blank block are not checked by these validators.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.util.Vector;

public class FtpDialogDefaults extends DocumentValidator {
    // primary ftp fields (13827-13831) followed by the alternate ftp fields (13836-13840)
    private int[] attributeIds = {13827, 13828, 13829, 13830, 13831, 13836, 13837, 13838, 13839, 13840};

    public FtpDialogDefaults(FtpConfigDocument document) {
        super(document, new ServerMeta());
    }

    public FtpDialogDefaults(DBConnect connection, FtpConfigDocument document) {
        super(connection, document, new ServerMeta());
    }

    /**
     * Delegates to loadItems, so both entry points reset the validators before validating.
     */
    public Vector validate() {
        return loadItems();
    }

    /**
     * Sets up the dialog validators and validates the ftp fields.
     */
    public Vector loadItems() {
        // make sure that all the dialog fields are set
        ensureDialogs();

        // validate the fields
        return validateFields(this.attributeIds);
    }

    /**
     * Adds the validators of an ftp dialog whose server is set and removes
     * them when its server is blank.
     */
    protected void ensureDialogs() {
        // primary ftp dialog
        if (!isBlank(this.document.getString(13827))) {
            // Each length validator takes its maximum from meta for the same id, and its minimum
            // of 1 rejects an empty value once the server field is filled in.
            this.meta.setValidator(13827, new StringLengthValidator(resourceBundle.getString("DLG_FTP_SERVER"), 1, this.meta.getIntValue(13827)));
            this.meta.setValidator(13828, new StringLengthValidator(resourceBundle.getString("DLG_FTP_USER"), 1, this.meta.getIntValue(13828)));
            this.meta.setValidator(13829, new StringLengthValidator(resourceBundle.getString("DLG_FTP_PASSWORD"), 1, this.meta.getIntValue(13829)));
            this.meta.setValidator(13830, new StringLengthValidator(resourceBundle.getString("DLG_FTP_DIRECTORY"), 1, this.meta.getIntValue(13830)));
            // Port must lie in 1 to 65535; for example, 0 or 70000 fails.
            this.meta.setValidator(13831, new IntRangeValidator(resourceBundle.getString("DLG_FTP_CTRL_PORT"), 1, 65535));
        } else {
            // Removal also clears validators left over from an earlier call, so clearing the
            // server field between calls stops the other fields from being checked.
            this.meta.removeValidator(13827);
            this.meta.removeValidator(13828);
            this.meta.removeValidator(13829);
            this.meta.removeValidator(13830);
            this.meta.removeValidator(13831);
        }

        // alternate ftp dialog
        if (!isBlank(this.document.getString(13836))) {
            this.meta.setValidator(13836, new StringLengthValidator(resourceBundle.getString("DLG_FTP_SERVER"), 1, this.meta.getIntValue(13836)));
            this.meta.setValidator(13837, new StringLengthValidator(resourceBundle.getString("DLG_FTP_USER"), 1, this.meta.getIntValue(13837)));
            this.meta.setValidator(13838, new StringLengthValidator(resourceBundle.getString("DLG_FTP_PASSWORD"), 1, this.meta.getIntValue(13838)));
            this.meta.setValidator(13839, new StringLengthValidator(resourceBundle.getString("DLG_FTP_DIRECTORY"), 1, this.meta.getIntValue(13839)));
            this.meta.setValidator(13840, new IntRangeValidator(resourceBundle.getString("DLG_FTP_CTRL_PORT"), 1, 65535));
        } else {
            this.meta.removeValidator(13836);
            this.meta.removeValidator(13837);
            this.meta.removeValidator(13838);
            this.meta.removeValidator(13839);
            this.meta.removeValidator(13840);
        }
    }
}
