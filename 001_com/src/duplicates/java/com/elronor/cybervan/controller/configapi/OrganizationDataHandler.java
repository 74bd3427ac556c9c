/*
 * Serves organization requests against the database connection given at construction, which every
 * method shares. For lookups, each id is found and, if present, its company profile is rendered to
 * XML and attached to the output. For uploads, each data element is parsed into a company document
 * and checked against the license limit and server settings. Documents that pass are committed,
 * and the outcome becomes a disposition. Removals delete each stored profile by id. Every public
 * method returns one OrganizationDataOutput per input item, in input order.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.company.CompanyProfile;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.pmapi.Disposition;
import com.elronor.idk.profile.pmapi.IOrganizationDataOutputHandler;
import com.elronor.idk.profile.pmapi.OrganizationData;
import com.elronor.idk.profile.pmapi.OrganizationDataOutput;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.jdom.Element;

public class OrganizationDataHandler implements IOrganizationDataOutputHandler {

  /**
   * Shared by every lookup, validator, table and document this handler creates.
   */
  private DBConnect dbConnection = null;

  public OrganizationDataHandler(DBConnect db) {
    dbConnection = db;
  }

  /**
   * Same as buildOrganizationDataOutputs with no schema name.
   */
  public List getOrganizationData(List ids, String schemaLevelId)
       throws InvalidFormatException, ServerException {
    return buildOrganizationDataOutputs(ids, schemaLevelId, null);      
  }

  /**
   * An unknown id still yields an output, carrying only the NOT_FOUND disposition and no profile,
   * so the result list always matches the input list in size and order.
   */
  public List buildOrganizationDataOutputs(List ids, String schemaLevelId, String schemaName) 
    throws InvalidFormatException, ServerException {
    List resultList = new LinkedList();
    ListIterator iterator = ids.listIterator();
    while (iterator.hasNext()) {
      OrganizationDataOutput result = new OrganizationDataOutput();
      String id = (String) iterator.next();
      result.setOrganizationId(id);
      DbRecord organization = findOrganization(id);
      if (organization == null) {
        Disposition disp = new Disposition();
        DispositionCode code = DispositionCode.NOT_FOUND;
        disp.setDispositionId(code.getId());
        disp.setTitle(code.getTitle());
        result.setDisposition(disp);
      }
      else {
	org.dom4j.Element profileDom = null;
	Element profile = null;
	try {
          // The constant is the receiver of equals, so a null schemaLevelId counts as not
          // certificate-less and gets the certificate order.
          boolean valueAdd = !ConfigAPIConstant.CERTIFICATELESS_FORMAT.equals(schemaLevelId);
	  int[] certOrder = null;
	  // Use the certificate order if we aren't building certificate-less output
	  if (valueAdd)
            certOrder = new int[] { 2, 1, 3, 0 };
	  CompanyProfile profileDoc = new CompanyProfile(dbConnection, id, certOrder, schemaName, false);
          profileDom = (org.dom4j.Element) profileDoc.toElement();
          // The profile is rendered as a dom4j element and converted to JDOM, because the output's
          // profile and namespace API use org.jdom.Element.
          profile = XmlUtils.fromDom4j(profileDom);
	  result.addNamespaceDeclaration(COPConstant.NS_XSI);
          result.setProfile(profile);
	}
        catch (Exception ex) {
          // Any failure for one id aborts the whole call, and outputs already built for earlier
          // ids are lost.
          throw new ServerException(ex.getMessage());
        }
      }
      resultList.add(result);
    }
    return resultList;
  } 

  // Process list from API XML
  public List setOrganizationData(List input) 
    throws ServerException, InvalidFormatException { 
    return processOrganizationDataList(input, null);
  }

  /**
   * A null schemaLevelId is passed straight through to CompanyDocument.
   */
  public List processOrganizationDataList(List input, String schemaLevelId) 
    throws ServerException, InvalidFormatException { 
    List resultList = new LinkedList();
    Iterator iterator = input.listIterator();
    while (iterator.hasNext()) {
      OrganizationData in = (OrganizationData) iterator.next();
      Element data = in.getDataElement();
      OrganizationDataOutput result = new OrganizationDataOutput();
      Disposition disp = new Disposition();
      // Disposition resolved after the commit attempt
      DispositionCode code = null;
      CompanyDocument doc = null;
      try {
        // A parse failure for any item ends the batch with InvalidFormatException rather than
        // producing a failed disposition for that item.
        CompanyProfile companyProfile = new CompanyProfile(data);
        doc = new CompanyDocument(dbConnection, companyProfile, schemaLevelId);
      }
      catch (Exception ex) {
        // Report invalid format exception as bad document
        throw new InvalidFormatException(ex.getMessage());
      }
      String id = doc.getDocument().getProfileId();
      if ((id == null) || (id.length() == 0))
        id = "unknown";
      result.setOrganizationId(id);
      DocumentProfile dp = doc.getDocument();
      // Limit and settings errors end processing for this item without a commit. Otherwise detail
      // elements are attached and the document is committed, and the commit result picks the code.
      if (resolveDisposition(disp, dp, doc.isValid()) == false) {
        boolean dataAttached = attachDispositionElement(disp, dp);
        code = resolveDispositionCode(doc, dataAttached); 
        disp.setDispositionId(code.getId());
        disp.setTitle(code.getTitle());
      }
      result.setDisposition(disp);
      resultList.add(result);
    }
    return resultList;
  }

  /**
   * Like the lookup, an unknown id gets NOT_FOUND and the remaining ids are still processed. An
   * exception during removal aborts the whole list.
   */
  public List removeOrganizations(List ids) throws ServerException {
      List resultList = new LinkedList();
      ListIterator iterator = ids.listIterator();
      while (iterator.hasNext()) {
        OrganizationDataOutput result = new OrganizationDataOutput();
        Disposition disp = new Disposition();
	DispositionCode code = null;
        String id = (String) iterator.next();
        result.setOrganizationId(id);
	DbRecord organization = findOrganization(id);
	if (organization == null)
          code = DispositionCode.NOT_FOUND;
	else {
	  try {
	    DocumentProfile dp = new DocumentProfile(dbConnection, id);
	    // A false return from remove is reported as REMOVE_FAILED rather than thrown.
	    if (dp.remove())
	      code = DispositionCode.REMOVED;
	    else
	      code = DispositionCode.REMOVE_FAILED;
	  }
	  catch (Exception ex) {
	    throw new ServerException(ex.getLocalizedMessage());
	  }
        }
        disp.setDispositionId(code.getId());
        disp.setTitle(code.getTitle());
        result.setDisposition(disp);
        resultList.add(result);
      }
      return resultList;
  }

  /** 
   * Implements common disposition logic for the values we can 
   * resolve early in the processing. The other logic is handled in 
   * {@link #resolveDispositionCode}.
   * @param disp The <code>Disposition</code> to manipulate.
   * @param dp The <code>DocumentProfile</code> for the current upload. 
   * @param valid The validity flag of the uploaded document.
   * @return <code>true</code> if a disposition was set here.
   */
  private boolean resolveDisposition(Disposition disp, DocumentProfile dp, 
                                     boolean valid) {
      // Enforce the licensed maximum profile count
      if (valid == false) {
        // The int returned by selectAll is taken as the current profile count. Only the
        // false-validity case checks it, which is the case later reported as an add.
        DbTable table = new DbTable(dbConnection, 11264);
        int profileCount = table.selectAll();
        int maxRetries = License.getInstance().getMaxRetries();
        // Example: with a count of 10 and a limit of 10, the add fails with the max-companies
        // error, and the settings validation below is skipped.
        if (profileCount >= maxRetries) {
          Element error = new ValidationElementBuilder().maxCompaniesError();
          disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
          disp.setChild(error);
          DispositionCode code = DispositionCode.ADD_FAILED;
          disp.setDispositionId(code.getId());
          disp.setTitle(code.getTitle());
          return true;
        }
      }
      ServerSettingsValidator validator = new ServerSettingsValidator(dbConnection, dp);
      Element errorElement = new ValidationElementBuilder().companyValidationElement(validator);
      // A non-null element means validation failed. A true validity flag maps to UPDATE_FAILED and
      // a false one to ADD_FAILED, the same mapping resolveDispositionCode uses.
      if (errorElement != null) {
        DispositionCode code = null;
        disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
        disp.setChild(errorElement);
	if (valid)
          code = DispositionCode.UPDATE_FAILED;
	else
          code = DispositionCode.ADD_FAILED;
        disp.setDispositionId(code.getId());
        disp.setTitle(code.getTitle());
	return true;
      } else {
	// A false result tells the caller no disposition was set, so attachment and commit still need
	// to run.
	return false;
      }
  }

  /**
   * Builds a second validator for the same profile, because only a detail element is wanted here.
   * The return value tells resolveDispositionCode to choose a WITH_DETAILS code.
   */
  private boolean attachDispositionElement(Disposition disp, DocumentProfile dp) {
      boolean addedDetailElement = false;
      ServerSettingsValidator validator = new ServerSettingsValidator(dbConnection, dp);
      Element detailElement = 
        new ValidationElementBuilder().companyDetailElement(validator);
      if (detailElement != null) {
        disp.addNamespaceDeclaration(ConfigAPIConstant.NS_ICAPI);
        disp.setChild(detailElement);
        addedDetailElement = true;
      }
      return addedDetailElement;
  }

  /**
   * Filters the table by the given id and returns the first matching row. Callers treat a null
   * result as not found.
   */
  private DbRecord findOrganization(String id) {
    DbTable table = new DbTable(dbConnection, 11264);
    WhereClauseBuilder builder = new WhereClauseBuilder(table);
    builder.whereEquals(11264, id);
    table.setFilter(builder);
    table.selectAll();
    return table.firstRow();
  }

  /**
   * The commit result and the validity flag pick the code. A failed commit gives ADD_FAILED or
   * UPDATE_FAILED. A successful commit gives ADDED or UPDATED, with the WITH_DETAILS variant when
   * a detail element was attached.
   */
  private DispositionCode resolveDispositionCode(CompanyDocument doc, boolean dataAttached) 
    throws ServerException {
    DispositionCode code = null;
    boolean valid = doc.isValid();
    try {
      // Compression is switched off before the commit only when detail data is attached.
      if (dataAttached)
        doc.getDocument().setCompressed(false);
      if (doc.commit() == false) {
	// We weren't able to commit the document
	if (valid == false)
          code = DispositionCode.ADD_FAILED;
        else
          code = DispositionCode.UPDATE_FAILED;
      } else {
	// We were able to write the rows to the database
        if (valid == false) { 
          if (dataAttached == false)
            code = DispositionCode.ADDED;
          else
            code = DispositionCode.ADDED_WITH_DETAILS;
        } else {
          if (dataAttached == false)
            code = DispositionCode.UPDATED;
          else 
            code = DispositionCode.UPDATED_WITH_DETAILS;          
        }
      }
    } catch (com.elronor.idk.profile.tree.cop.CertificateCreationException cce) {
      // A certificate failure becomes a disposition for this item instead of an exception, so the
      // rest of the batch still runs.
      code = DispositionCode.CERTIFICATE_CREATION_FAILED;
    } catch (Exception ex) {
      // Any other failure is printed only in debug mode and then aborts the batch as a
      // ServerException.
      Toolbox.printStackTraceIfDebugMode(ex);
      throw new ServerException(ex.getMessage());
    }
    return code;
  }

}
