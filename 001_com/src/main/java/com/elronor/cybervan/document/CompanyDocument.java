/*
 * Reads a company profile from a file, a stream or an object and prepares a DocumentProfile for
 * the company's preferred routing id, which commit() then writes to the database together with the
 * profile's certificates. Every constructor ends in loadCompany, which either fills the document
 * or throws InvalidFormatException, so a constructed object always holds a document. Whether the
 * company already exists in the database is checked once through isValid and cached, and that
 * answer decides whether loadCompany starts from freshly initialized settings. The passphrase set
 * at construction is the one validate() and commit() hand to the profile's certificate methods.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.company.CompanyProfile;
import com.elronor.cybervan.profile.company.CompanyProfileDocument;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.util.StringUtil;
import com.elronor.xml.tree.DocumentException2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

/**
 * Imports a company profile into a <code>DocumentProfile</code>.
 */
public class CompanyDocument {

    private DBConnect connect = null;
    private String profileName = null;
    private String passphrase = null;
    private CompanyProfile companyProfile = null;
    private DocumentProfile document = null;
    private String companyId = null;
    private Boolean valid = null;

    public CompanyDocument(DBConnect connect, String filename, String profileName) throws IOException, InvalidFormatException, DocumentException2 {
        this(connect,  new FileInputStream(filename), profileName);
    }

    /**
     * The stream is closed in the finally block even when parsing fails, so the caller does not
     * keep ownership of it; the file constructor relies on this to close the stream it opens.
     */
    public CompanyDocument(DBConnect connect, InputStream stream, String profileName) throws IOException, InvalidFormatException, DocumentException2 {
        
        this.connect = connect;
        this.profileName = profileName;
        this.passphrase = SecurityHelper.randomIfEmpty("");

        CompanyProfileDocument doc;
        try {
            doc = new CompanyProfileDocument(stream);
        } finally {
            stream.close();
        }

        this.loadCompany(doc.getProfile());

    }

    public CompanyDocument(DBConnect connect, CompanyProfile profile, String profileName) throws InvalidFormatException {

    	this.connect = connect;
    	this.profileName = profileName;
        this.passphrase = SecurityHelper.randomIfEmpty("");

    	this.loadCompany(profile);

    }
    
    /**
     * Returns false without caching while there is no company id; otherwise the first
     * DbHelper.exists answer is kept for the object's lifetime, so a later commit does not change
     * what this returns.
     */
    public boolean isValid() {
    	
    	if (companyId == null) {
    		return false;
    	} else if (valid == null) {
    		valid = new Boolean(DbHelper.exists(companyId));
    	}
    		
    	return valid.booleanValue();
    
    }

    /**
     * Checks the profile's certificate against profileName and the passphrase fixed at
     * construction; false only when no profile was loaded.
     */
    public boolean validate() throws CertificateCreationException, CertStoreException {

        if (companyProfile == null) {
            return false;
        } else {
        	return companyProfile.matchesCertificate(profileName, passphrase);
        }

    }

    public DocumentProfile getDocument() {
    	return document;
    }
    
    /**
     * Notifications stay off through the first save and the inbound, outbound and document
     * commits, then are switched back on before the second save. Certificates are stored only
     * after a successful first save, and the returned value reflects that first save alone,
     * ignoring the outcome of the second.
     */
    public boolean commit() throws CertificateCreationException {
        int ret = 0;

        DocumentBase.setNotifyEnabled(false);
        boolean saveSuccess = document.saveDocument();

        if (saveSuccess) {
        	document.commitInbound();
        	document.commitOutbound();
        	document.saveDocuments();
        	document.refreshProfiles();
        } 

        // Saved again in batch mode, whether or not the first save succeeded
        DocumentBase.setNotifyEnabled(true);
        document.saveDocument();

        if (saveSuccess) {
        	companyProfile.saveCertificates(document, profileName, passphrase);
        }

        return saveSuccess;


    }

    private void loadCompany(CompanyProfile profile) throws InvalidFormatException {
        ResourceBundle rb = Toolbox.getResourceBundle();

        this.companyProfile = profile;

        // A null or empty routing id leaves document null and aborts with a localized message that
        // propagates out of the constructor.
        this.companyId = profile.getProfile().findPreferredRoutingId();
        if( !StringUtil.isNullOrEmpty(companyId) ) {
            
        	this.document = new DocumentProfile(this.connect, companyId);

        	// A company not yet in the database gets its document settings and alternate defaults
        	// initialized before the profile is applied over them.
        	if (!this.isValid()) {
        		document.initDocumentSettings();
        		document.initAltDefaults();
        	}
        	
        	this.document.setRoutingId(companyId);
            profile.applyToDocument( document );

        } else {
            this.document = null;
            throw new InvalidFormatException(rb.getString("DLG_IMPORT_CO_INVALID_DOCUMENT"));
        }

    }


}
