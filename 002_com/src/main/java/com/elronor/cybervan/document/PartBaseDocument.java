/*
 * Validates a trading-partner document and collects StatusMessage errors in a Vector, each tied to
 * a field id where one applies. validate() runs the primary-id check first and stops there if it
 * fails; otherwise it runs the contact, community, secondary-id, general, transport, firewall and
 * bin checks in a fixed order. Many checks first call a setup method that installs or removes
 * validators in the shared meta registry based on current document values, then run validateFields
 * over an int[] group of field ids, so each setup must run before its validateFields. Transport
 * checks run only when that transport's flag is set or forceValidation is true. Some checks query
 * the product database, and checkAccessToCommunity can rewrite the community field.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.RequiredValidator;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.cybervan.meta.UrlEncodedNameValidator;
import com.elronor.cybervan.ui.PartnerBaseDialog;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PartBaseDocument extends DocumentValidator {

  /**
   * Contact field ids that checkContactFields passes to validateFields using whatever validators
   * the registry already holds.
   */
  private int[] baseFieldIds= { 6401, 6402,
     6403,  6404, 6406,
     6405, 6407,  6410,
     6411,  6415, 6414,
     6412, 6413
  };

  /**
   * General field ids validated by checkGeneralFields; 6409 is also the flag that checkTransNone
   * tests.
   */
  private int[] generalTransIds = {
    6409,
    6660,
    6673,
    6659,
    6679,
    6676
  };
  /**
   * Validated only when firewall flag 6433 is set, after setupFirewallFields has adjusted their
   * validators.
   */
  private int[] firewallIds = {
    6443,
    6444,
    6440,
    6441,
  };
  private int[] binFieldIds = {
    6665,
    6664,
    6678,
    6658,
    6667,
    6666,
    6668,
  };

  /**
   * Only six of these nine ids get a validator from setupFtpFields; 6456, 6455 and 6472 use
   * whatever the registry holds.
   */
  private int[] ftpIds = {
    6418,
    6416,
    6417,
    6420,
    6419,
    6421,
    6456,
    6455,
    6472
  };

  /**
   * setupMqFields installs validators for the first five ids; 6453 and 6454 rely on the registry's
   * existing entries.
   */
  private int[] mqTransIds = {
    6449,
    6466,
    6450,
    6451,
    6452,
    6453,
    6454
  };

  /**
   * setupJmsFields installs validators for 18945, 18946, 18949 and 18950 only.
   */
  private int[] jmsTransIds = {
    18945,
    18946,
    18947,
    18948,
    18949,
    18950,
    18951,
    18952
  };

  private int[] httpIndirectIds = {
    17921,
    17922,
    17923
  };

  private int[] httpIndirectSecureIds = {
    18177,
    18178,
    18179
  };

  private int[] httpUrlIds = {
    6423,
    6424,
    6426
  };

  /**
   * 6423 (host) is shared with the plain HTTP check, while path 6425 and port 6427 are HTTPS-only.
   */
  private int[] httpsUrlIds = {
    6423,
    6425,
    6427,
    6432
  };

  private int[] emailIds = {
    6408,
    6458,
    6460,
    6461,
    6459
  };

  /**
   * Shares 6408 with emailIds, so both email setups install a validator for that field.
   */
  private int[] regEmailIds = {
    6408,
    6462,
    6464,
    6465,
    6463,
    6674
  };

  private int[] fileSystemIds= {
    6468
  };
  /**
   * When true, every transport check validates its fields even if that transport's flag is off.
   * The constructors hand their flag to the superclass; this field changes only through
   * setForceValidation.
   */
  private boolean forceValidation = false;

  /**
   * Each constructor gives the superclass a new PartMetaRegistry; the one-argument form passes
   * true for forceValidation.
   */
  public PartBaseDocument(DocumentPartner proxyDoc) {
    super(proxyDoc, new PartMetaRegistry(), true);
  }


  public PartBaseDocument(DocumentPartner proxyDoc, boolean forceValidation) {
    super(proxyDoc, new PartMetaRegistry(), forceValidation);
  }

  public PartBaseDocument( DBConnect dbConn, DocumentPartner proxyDoc) {
    super(dbConn, proxyDoc, new PartMetaRegistry());
  }

  public PartBaseDocument( DBConnect dbConn, DocumentPartner proxyDoc, boolean forceValidation) {
    super(dbConn, proxyDoc, new PartMetaRegistry(), forceValidation);
  }
  public void setForceValidation(boolean tf) {
    forceValidation = tf;
  }

  /**
   * A primary-id error returns those errors alone. Otherwise the other groups are appended in
   * order, so callers get one Vector covering every group.
   */
  public Vector validate() {
    Vector errors = new Vector(50);

    errors.addAll(checkPrimaryId());

    if(errors.size() > 0) {
      return errors;
    }

    errors.addAll(checkContactFields());
    errors.addAll(checkAccessToCommunity());
    errors.addAll(checkSecondaryIds());
    errors.addAll(checkGeneralFields());
    errors.addAll(checkTransNone());
    errors.addAll(checkTransports());
    errors.addAll(checkFirewall());
    errors.addAll(getBinFieldErrors());
    errors.addAll(checkBinDirectories());

    return errors;
  }

  /**
   * Runs three checks. Field 6401 is checked by its own validator. Field 6400 is rebuilt from its
   * QualifierUtils prefix and suffix and checked by the PRIMARY_ID validator; if it passes, an
   * alias match is reported. Finally, the in-use lookup runs on the rebuilt id even when its
   * format check failed.
   */
  public Vector checkPrimaryId() {
    Vector errs = new Vector(5);
    // valid non-null trading id
    // domain qualify trading id

    String partId = document.getString(6401);
    FieldValidator valid = meta.getValidator(6401);
    if (!valid.isValid(partId)) {
      errs.add(new StatusMessage(valid.getErrorMessage(), 6401));
    }

    partId = QualifierUtils.prefix(document.getString(6400));
    String domain = QualifierUtils.suffix(document.getString(6400));
    // partId now holds the rebuilt 6400 value, replacing the 6401 value read above.
    partId = partId + domain;

    valid = meta.getValidator("PRIMARY_ID");
    if (!valid.isValid(partId)) {
      errs.add(new StatusMessage(valid.getErrorMessage(), 6400));
    } else {
      // Check primary ID vs. aliases
      String primaryIdElement = document.getString(6400);
      if (ProductDbLookup.existsAsAlias(primaryIdElement)) {
        String parts[] = new String[2];
        parts[0] = primaryIdElement;
        parts[1] = ProductDbLookup.findCodeByAlias(primaryIdElement);
        // parts fill placeholders {0} and {1}: the raw 6400 value and the code it is an alias for.
        // This message uses Toolbox's bundle, not the inherited resourceBundle.
        String msg = MessageFormat.format(Toolbox.getResourceBundle().getString("PRIMARY_ID_MATCHES_SECONDARY_ID"), parts);
        errs.add(new StatusMessage(msg, 6400));
      }
    }

    // The in-use error fires only when the id is not found as a code and isUnregistered also
    // returns false.
    boolean usedAs = !ProductDbLookup.existsAsCode(partId);
    if (usedAs && !ProductDbLookup.isUnregistered(partId)) {
      String msg = MessageFormat.format(resourceBundle.getString("DLG_PART_ID_ID_INUSE_MSG"), partId);
      errs.add(new StatusMessage(msg, 6400));
    }

    return errs;
  }

  /**
   * Loads query 3072, looks up the community in 6447 and checks that the security document can
   * read it.
   */
  public Vector checkAccessToCommunity() {
    Vector errs = new Vector(1);
    DbQuery dbq = new DbQuery(Toolbox.getDbConnection(), 3072);
    dbq.execute();

    String cmyId = document.getString(6447);
    Row row = dbq.findRow(3072, cmyId);
    TradingSettings ts = new TradingSettings();

    // if the community for the participant is not in the database
    // set community to root community
    if (row == null) {
      // Side effect: an unknown community is overwritten with the root community, so running
      // validate can change the document before the read-access check.
      cmyId = ts.getRootCommunityId();
      document.setStringValue(6447, cmyId);
    }

    if (!DocumentPartner.canRead(Toolbox.getSecurityDocument(), cmyId)){
      errs.add(new
               StatusMessage(resourceBundle.getString("NO_ACCESS_TO_COMMUNITY"),
               6447)
      );
    }
    return errs;
  }

  /**
   * Adds the state/zip/country rules and the email rule to the errors from validateFields.
   */
  public Vector checkContactFields() {
    // Contact validations
    Vector errs = validateFields(baseFieldIds);
    // if there is a state then the zip field must be there
    // OR
    // if there is a zip then the state field must be there

    String state = document.getString(6405).trim();
    // Example: state "CA" with blank zip gives a zip error; blank state with zip "12345" gives a
    // state error; both blank needs a country. Once a state is present, the country is not checked
    // here.
    if (!isBlank(state)) {
      if (isBlank(document.getString(6406)))
        errs.add(new StatusMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_ZIP_MSG"), 6406));
    } else {
      if (!isBlank(document.getString(6406)))
        errs.add(new StatusMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_STATE_MSG"), 6405));
      // if there is no state and zip then there must be a country.
      else if (isBlank(document.getString(6407)))
        errs.add(new StatusMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_COUNTRY_MSG"), 6407));
    }
    // contact email needs to be different than the router email address
    String cemail= document.getString(6413);
    if (! isBlank(cemail) ) {
      String rmail = document.getString(6408).trim();
      // The collator decides equality, not String.equals. Both addresses are trimmed before
      // comparing.
      if (collator.equals(cemail.trim(), rmail)) {
        errs.add(new StatusMessage(resourceBundle.getString("DOC_PART_EMAIL_ADDR_MSG"),
                 6413));
      }
    }
    return errs;
  }

  /**
   * Each directory in the proxy's list must pass the SECONDARY_ID validator, and must not already
   * exist as a code. Errors go to field 6913.
   */
  public Vector checkSecondaryIds() {

    Vector errs = new Vector(5);
    FieldValidator valid = this.meta.getValidator("SECONDARY_ID");
    DocumentPartner proxy = ((DocumentPartner)document);
    String id = proxy.getString(6400);
    Vector dirs = proxy.getDirectories();
    if (dirs != null) {
      Enumeration e = dirs.elements();

      String dir = null;
      while (e.hasMoreElements()) {
        dir = (String) e.nextElement();
        if (!valid.isValid(dir)) {
          errs.add(new StatusMessage(valid.getErrorMessage(), 6913));
        }


        // Short-circuit: addMapping(id, dir) is called only when dir does not exist as a code, and
        // a true result is reported as in use.
        if ((ProductDbLookup.existsAsCode(dir) ) ||
           (ProductDbLookup.addMapping(id, dir))) {
          String msg = MessageFormat.format(resourceBundle.getString("DLG_PART_ID_ID_INUSE_MSG"), dir);
          errs.add(new StatusMessage(msg, 6913));
        }
      }
    }

    return errs;
  }

  public Vector checkGeneralFields() {
    return validateFields(generalTransIds);
  }

  /**
   * Starts with an empty Vector, so a cleared 6433 returns no errors after setupFirewallFields has
   * removed the four validators.
   */
  public Vector checkFirewall() {
    Vector errs = new Vector(1);

    setupFirewallFields();

    if (document.getBoolean(6433)) {
      // Replaces errs with the validateFields result. The no-host error below has no field id and
      // needs all of 6434, 6436 and 6438 to be blank.
      errs = validateFields(firewallIds);
      if (isBlank(document.getString(6434)) &&
          isBlank(document.getString(6436)) &&
          isBlank(document.getString(6438))) {
        errs.add(new StatusMessage(resourceBundle.getString("DLG_PART_BASE_FIRE_NO_HOST_MSG")));
      }

    }

    return errs;

  }

  public Vector getBinFieldErrors() {
    return validateFields(binFieldIds);
  }

  /**
   * For every route key and every entry under it, checks the secondary id with PRIMARY_ID (19457),
   * the path (19458) and the file name (19459).
   */
  public Vector checkBinDirectories() {

    Vector errs = new Vector(5);

    // route based BIN I/O checks
    DocumentPartner _proxy = ((DocumentPartner)document);
    List orderedKeys = _proxy.getRouteList();
    List routes;
    if (orderedKeys != null) {
      DocumentEntry de;
      for (Iterator iter = orderedKeys.iterator(); iter.hasNext(); ) {
        String eid =(String) iter.next();
        routes = _proxy.getRoutes(eid);
          for (Iterator r =  routes.iterator(); r.hasNext(); ) {
            de = (DocumentEntry) r.next();
            FieldValidator valid = meta.getValidator("PRIMARY_ID");
            if (!valid.isValid(de.getSecondaryId())) {
                  errs.add(new StatusMessage(valid.getErrorMessage(),
                           19457));
            }
            // FilenameValidators are built per entry and never stored in meta. Only their column
            // label differs, and it appears in the error text.
            valid = new FilenameValidator(resourceBundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
            if (!valid.isValid(de.getPath())) {
                  errs.add(new StatusMessage(valid.getErrorMessage(),
                           19458));
            }
            valid = new FilenameValidator(resourceBundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
            if (!valid.isValid(de.getFileName())) {
                  errs.add(new StatusMessage(valid.getErrorMessage(),
                           19459));
            }
          }

      }

    }
    return errs;
  }
  /**
   * Counts ten transport flags, the same ones the ten check*Trans methods test. The error needs
   * zero selected and 6409 set; it carries no field id.
   */
  public Vector checkTransNone(){

    Vector errs = new Vector(1);
    int transSelected = 0;

    if (document.getBoolean(6429))
      transSelected++;
    if (document.getBoolean(6448))
      transSelected++;
    if (document.getBoolean(6471))
      transSelected++;
    if (document.getBoolean(6469))
      transSelected++;
    if (document.getBoolean(6470))
      transSelected++;
    if (document.getBoolean(6430))
      transSelected++;
    if (document.getBoolean(6431))
      transSelected++;
    if (document.getBoolean(6457))
      transSelected++;
    if (document.getBoolean(6428))
      transSelected++;
    if (document.getBoolean(6467))
      transSelected++;

    if ((transSelected==0) && (document.getBoolean(6409))){
      errs.add(new StatusMessage(resourceBundle.getString("DLG_PART_BASE_TRANS_NONE_MSG")));
    }
    return errs;

  }

  /**
   * Each sub-check validates right after its own setup. Where two setups share a registry slot,
   * the later one stays installed: email over reg email for 6408, HTTPS over HTTP for slot 0.
   */
  public Vector checkTransports() {

    Vector all = new Vector(20);

    all.addAll(checkFtpTrans());
    all.addAll(checkMqTrans());
    all.addAll(checkJmsTrans());
    all.addAll(checkHttpIndirectTrans());
    all.addAll(checkHttpIndirectSecureTrans());
    all.addAll(checkHttpTrans());
    all.addAll(checkHttpsTrans());
    all.addAll(checkRegEmailTrans());
    all.addAll(checkEmailTrans());
    all.addAll(checkFileSystemTrans());
    return all;
  }

  public Vector checkFtpTrans() {
    Vector errs = new Vector(1);
    // setupFtpFields must run first so the length and port validators exist before validateFields
    // reads them.
    if (document.getBoolean(6429) || forceValidation) {
    setupFtpFields();
      errs = validateFields(ftpIds);
    }
    return errs;
  }

  public Vector checkMqTrans() {
    Vector errs = new Vector(1);
    if (document.getBoolean(6448) || forceValidation) {
      setupMqFields();
      errs = validateFields(mqTransIds);
    }
    return errs;
  }

  public Vector checkJmsTrans() {
    Vector errs = new Vector(1);
    // JMS is flag 6471; setupJmsFields covers half of jmsTransIds.
    if (document.getBoolean(6471) || forceValidation) {
      setupJmsFields();
      errs = validateFields(jmsTransIds);
    }
    return errs;
  }

  public Vector checkHttpIndirectTrans() {
    Vector errs = new Vector(1);

    // Flag 6469; the setup installs a validator only for 17921.
    if (document.getBoolean(6469) || forceValidation) {
      setupHttpIndirectUrl();
      errs = validateFields(httpIndirectIds);
    }
    return errs;
  }

  public Vector checkHttpIndirectSecureTrans() {
    Vector errs = new Vector(1);

    if (document.getBoolean(6470)
      || forceValidation) {
      setupHttpIndirectSecureUrl();
      errs = validateFields(httpIndirectSecureIds);
    }

    return errs;
  }

  public Vector checkHttpTrans() {
    Vector errs = new Vector(1);
    if (document.getBoolean(6430) || forceValidation) {
      setupHttpUrl();
      String host = document.getString(6423);
      String path = document.getString(6424);
      String port = document.getString(6426);
      String urlName = host + path + port;
      if (allowEmpty || urlName.trim().length() != 0) {
        String asStr = "xx";
        if (host.length() != 0 && path.length() != 0 && port.length() != 0) {
          asStr = "http://" + host + ":" + port + path;
        }
        // Slot 0 is not a document field; setupHttpUrl installs its validator. Any error is
        // reported against host field 6423.
        FieldValidator fval = meta.getValidator(0);
        if (!fval.isValid(asStr)) {
          errs.add(new StatusMessage(fval.getErrorMessage(), 6423));
        }
      }
    }
    return errs;
  }

  /**
   * Runs validateFields over httpsUrlIds first and then the composed-URL check, so one call can
   * return errors from both.
   */
  public Vector checkHttpsTrans() {

    Vector errs = new Vector(1);
    if (document.getBoolean(6431) || forceValidation) {
      setupHttpsUrl();
      errs = validateFields(httpsUrlIds);
      String host = document.getString(6423);
      String path = document.getString(6425);
      String port = document.getString(6427);

      String urlName = host + path + port;

      if (allowEmpty || urlName.trim().length() != 0) {
        // Same composition as checkHttpTrans but with the https scheme. Path and port come from
        // 6425 and 6427.
        String asStr = "xx";
        if (host.length() != 0 && path.length() != 0 && port.length() != 0) {
          asStr = "https://" + host + ":" + port + path;
        }
        FieldValidator fval = meta.getValidator(0);
        if (!fval.isValid(asStr)) {
          errs.add(new StatusMessage(fval.getErrorMessage(), 6423));
        }
      }
    }
    return errs;
  }
  /**
   * Flag 6457; setupEmailFields also sets or removes the SSL-port validator from flag 6459.
   */
  public Vector checkEmailTrans() {
    Vector errs = new Vector(1);
    if (document.getBoolean(6457) || forceValidation) {
      setupEmailFields();
      errs = validateFields(emailIds);
    }
    return errs;
  }

  public Vector checkRegEmailTrans() {
    Vector errs = new Vector(1);
    if (document.getBoolean(6428) || forceValidation) {
      setupRegEmailFields();
      errs = validateFields(regEmailIds);
    }
    return errs;
  }
  /**
   * Flag 6467; one directory field, required with a registry-defined maximum length.
   */
  public Vector checkFileSystemTrans() {
    Vector errs = new Vector(1);
    if (document.getBoolean(6467) || forceValidation) {
      setupFileSystemFields();
      errs = validateFields(fileSystemIds);
    }
    return errs;
  }

  /**
   * A value of 0 in 6679 removes 6680's validator; any other value makes 6680 a 0–60 range using
   * the dialog's label constant.
   */
  protected void setupPortField() {
    if (document.getInt(6679) == 0) {
      meta.removeValidator(6680);
    } else {
      meta.setValidator(6680,
        new IntRangeValidator(PartnerBaseDialog.PREF_RETRY_INTERVAL_LABEL, 0, 60));
    }
  }

  protected void setupFirewallFields() {
    if (!document.getBoolean(6433)) {
      meta.removeValidator(6443);
      meta.removeValidator(6444);
      meta.removeValidator(6440);
      meta.removeValidator(6441);
    } else {
      // Authentication 6443 is required when 6433 is set. Value 2 needs no user, password or
      // count. Any other value needs user and password, and value 1 also needs an iteration count
      // from 0 to 65535 (0xffff).
      meta.setValidator(6443,
        new RequiredValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_AUTHENTICATION")));
      // The authentication value is read after its RequiredValidator is set; the branches below
      // depend on this value.
      int val = document.getInt(6443);
      if (val == 2) {
        meta.removeValidator(6440);
        meta.removeValidator(6441);
        meta.removeValidator(6444);

      } else {
        // Each length is 1 up to the registry's int value for that field, so an empty user or
        // password fails.
        meta.setValidator(6440,
            new StringLengthValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_USER"), 1,
              meta.getIntValue(6440)));
        meta.setValidator(6441,
          new StringLengthValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_PWD"),1,
          meta.getIntValue(6441)));
        // For values other than 1 and 2, 6444 keeps whatever validator it already had, including
        // one set by an earlier call with value 1.
        if (val == 1) {
          meta.setValidator(6444,
            new IntRangeValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_ITER_COUNT"), 0, 0xffff));
        }
      }
    }

  }

  /**
   * Min length 1 makes each field required; each max length comes from meta.getIntValue for the
   * same id. The control port must be 1–65535.
   */
  protected void setupFtpFields() {
    // Connection Settings
    meta.setValidator(6418, new
      StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_SERVER"), 1,
      meta.getIntValue(6418)));
    meta.setValidator(6416, new
      StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_USERNAME"), 1,
      meta.getIntValue(6416)));
    meta.setValidator(6417, new
      StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_PWD"), 1,
      meta.getIntValue(6417)));
    meta.setValidator(6420, new StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_INBOX"), 1,
      meta.getIntValue(6420)));
    meta.setValidator(6419, new StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_PICKUP"), 1,
        meta.getIntValue(6419)));

    meta.setValidator(6421, new IntRangeValidator(resourceBundle.getString("DLG_FTP_TRANS_CTRL_PORT"), 1, 65535));
  }

  protected void setupMqFields() {
    // Connection Settings
    meta.setValidator(6449, new StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_HOST"), 1,
        meta.getIntValue(6449)));
    // Port is a 1–65535 range. The channel's max length is the fixed 65536, not a registry value.
    meta.setValidator(6466, new IntRangeValidator(resourceBundle.getString("DLG_MQ_TRANS_PORT"), 1,65535));
    meta.setValidator(6450, new
      StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_Q_MGR"), 1,
      meta.getIntValue(6450)));
    meta.setValidator(6451, new
      StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_QUEUE"), 1,
      meta.getIntValue(6451)));
    meta.setValidator(6452, new
      StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_CHANNEL"), 1,65536));
  }

  protected void setupJmsFields() {
    // Connection Settings
    meta.setValidator(18945, new StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JNDI_URL"), 1,
            meta.getIntValue(18945)));
    // JNDI URL, JNDI factory, queue factory and queue are required. 18947, 18948, 18951 and 18952
    // keep their existing validators.
    meta
          .setValidator(18946, new StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JNDI_FACTORY"), 1,
              meta.getIntValue(18946)));
    meta.setValidator(18949, new
            StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY"), 1,
            meta.getIntValue(18949)));
    meta.setValidator(18950, new
      StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE"), 1,
      meta.getIntValue(18950)));

  }

  /**
   * The direct and secure indirect setups install the same label on different ids: 17921 and
   * 18177.
   */
  protected void setupHttpIndirectUrl() {
    meta.setValidator(17921, new
      UrlEncodedNameValidator(resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
  }

  protected void setupHttpIndirectSecureUrl() {
    meta.setValidator(18177, new
      UrlEncodedNameValidator(resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
  }

  /**
   * HTTP and HTTPS both install the same validator into slot 0, which is checked against the
   * composed URL string.
   */
  protected void setupHttpUrl() {
    meta.setValidator(0, new UrlEncodedNameValidator(resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_URL")));
  }

  protected void setupHttpsUrl() {
    meta.setValidator(0, new UrlEncodedNameValidator(resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_URL")));
  }

  /**
   * Field 6408 gets this label here and the reg-email label in setupRegEmailFields, so the error
   * text depends on which ran last.
   */
  protected void setupEmailFields() {
    // Connection Settings
    meta.setValidator(6408, new StringLengthValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_ADDRESS"), 1,
      meta.getIntValue(6408)));
    meta.setValidator(6458, new StringLengthValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_HOST"), 1,
      meta.getIntValue(6458)));
    // Port range is 1 to 65535. The SSL port 6461 is validated only when 6459 is set, and
    // otherwise its validator is removed.
    meta.setValidator(6460, new IntRangeValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_PORT"), 1, 65535));

    boolean ssl = document.getBoolean(6459);
    if (ssl) {
      meta.setValidator(6461, new IntRangeValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_SSL_PORT"), 1, 65535));
 
     } else {
       meta.removeValidator(6461);
     }
  }

  /**
   * The address and server are required, with registry max lengths. The other regEmailIds keep
   * their existing validators.
   */
  protected void setupRegEmailFields() {
    meta.setValidator(6408, new StringLengthValidator(resourceBundle.getString("DLG_REG_EMAIL_TRANS_ADDRESS"), 1,
      meta.getIntValue(6408)));

    meta.setValidator(6462, new StringLengthValidator(resourceBundle.getString("DLG_REG_EMAIL_TRANS_SERVER"), 1,
        meta.getIntValue(6462)));
  }

  /**
   * The one file-system field must be at least one character long.
   */
  protected void setupFileSystemFields() {
    meta.setValidator(6468, new StringLengthValidator(resourceBundle.getString("DLG_FILESYS_TRANS_DIRECTORY"), 1,
            meta.getIntValue(6468)));
  }
}
