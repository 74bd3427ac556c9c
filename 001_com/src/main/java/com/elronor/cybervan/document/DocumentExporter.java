/*
 * Writes a partner's stored data to a file in one of three formats: an XML partner profile, a
 * Java-serialized legacy partner profile, or an XML company profile. Each method first opens the
 * legacy server for the partner id given at construction and returns false at once when none is
 * found. Any exception while building or writing is caught and turned into a false result instead
 * of being thrown, and a failed close also makes the result false.
 */
package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.company.CompanyProfile;
import com.elronor.cybervan.profile.company.CompanyProfileDocument;
import com.elronor.cybervan.profile.partner.PartnerProfileDocument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Exports document information from a <code>DocumentServer</code>.
 */

public class DocumentExporter implements DataListener {

    private DBConnect conn = null;
    private String partnerId = null;

    public DocumentExporter(DBConnect dbConn, String partnerId) {
        this.conn = dbConn;
        this.partnerId = partnerId;
    }

    /**
     * Exports the <code>DocumentServer</code> to a CyberVan XML profile file
     * @param filename the file to export to
     * @return true if successful
     */
    public boolean exportPartnerDocument(String filename){

        // When no server exists for the partner, the method returns before any file is created.
        DocumentProfile ds = DocumentServer.openLegacyServer(conn, partnerId);

        if (ds == null) {
            return false;
        }

        boolean ret = true;
        FileOutputStream fos = null;

        try{

            PartnerProfileDocument pd = new PartnerProfileDocument();
            int[] svcTypes = new int[1];
            svcTypes[0] = 2;

            // The boolean flag is true for this XML export and false for the serialized export
            // below; the mapper is then attached as the organization profile of a new partner
            // document.
            PartnerProfileMapper po = new PartnerProfileMapper(ds, svcTypes, true);
            pd.getProfile().setOrganizationProfile(po);

            // The file is opened only after the mapper is built, so a mapping failure leaves no
            // file behind.
            fos = new FileOutputStream(filename);
            pd.writeTo(fos, true);

        } catch(Exception e){
            e.printStackTrace();
            ret = false;
        } finally{
            if (fos != null){
                try{
                    fos.close();
                } catch (IOException ioe){
                    ioe.printStackTrace();
                    ret = false;
                }
            }
        }

        return ret;

    }

    /**
     * Exports the <code>DocumentServer</code> to an old style profile file.
     * @param filename the file to export to
     * @return true if successful
     */
    public boolean exportPartnerProfile(String filename){

        DocumentProfile ds = null;

        ds = DocumentServer.openLegacyServer(conn, partnerId);

        if (ds == null) {
            return false;
        }

        boolean ret = true;
        FileOutputStream fos = null;

        try{
            int[] svcTypes = new int[1];
            svcTypes[0] = 2;

            PartnerProfileMapper po = new PartnerProfileMapper(ds, svcTypes, false);

            // The mapper fills a fresh PartnerProfile, which is written as one object with Java
            // serialization, the format PartnerDocument's file constructor tries to read first.
            PartnerProfile ppf = new PartnerProfile();
            po.populateProfile(ppf);

            fos = new FileOutputStream(filename);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(ppf);

            oos.close();
            fos.close();

        } catch(Exception e){
            // Unlike the other two exports, failures here are swallowed without printing a stack
            // trace.
            ret = false;
        } finally{
            if (fos != null){
                try{
                    fos.close();
                } catch (IOException ioe){
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * Exports the <code>DocumentServer</code> to a CyberVan company profile file
     * @param filename the file to export to
     * @param checkPrivate passed on to the company profile
     * @return true if successful
     */
    public boolean exportCompanyDocument(String filename, String checkPrivate){

        // The server is only checked for existence here; the company profile below is built
        // directly from the connection and partner id.
        DocumentProfile ds = DocumentServer.openLegacyServer(conn, partnerId);

        if (ds == null) {
            return false;
        }

        FileOutputStream fos = null;
        boolean ret = true;

        try{

            // Three service types are passed for the company export, where the partner exports
            // pass one.
            int[] svcTypes = new int[3];
            svcTypes[0] = 2;
            svcTypes[1] = 1;
            svcTypes[2] = 3;

            // checkPrivate is forwarded unchanged, along with the trailing true flag.
            CompanyProfile cp = new CompanyProfile(conn, partnerId, svcTypes, checkPrivate, true);

            CompanyProfileDocument cd = new CompanyProfileDocument();
            cd.setProfile(cp);

            fos = new FileOutputStream(filename);
            cd.writeTo(fos, true);
            fos.close();

        } catch(Exception e){
            e.printStackTrace();
            ret = false;
        } finally{
            if (fos != null){
                try{
                    fos.close();
                } catch (IOException ioe){
                    ioe.printStackTrace();
                    ret = false;
                }
            }
        }

        return ret;

    }

}
