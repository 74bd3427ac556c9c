/*
 * Checks a document exchange partner profile field by field and collects CodedMessage errors, most
 * tagged with the numeric field id they concern. validateSections drives the run: it checks the
 * primary id first and stops on any error there, otherwise it appends the results of the contact,
 * community, optional secondary id, transport, firewall and binary route checks in a fixed order.
 * Most transport and firewall checks first call a prepare method that installs or removes
 * validators in the inherited meta registry, then run validateFields over one of the id arrays, so
 * a prepare call must come before its validateFields call. validateCommunity and the prepare
 * methods change the document or the registry as a side effect.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
    This class acts as a validation service for the Document Exchange profile.
 */
public class DocumentChecker extends DocumentValidator
{
    /**
     * Ids checked by validateBaseContact through validateFields; no prepare method here sets
     * validators for any of them, so they use whatever the registry already holds.
     */
    private int[] baseContactIds = {
        6401, 6402, 6403,
        6404, 6406, 6405,
        6407, 6410, 6411,
        6415, 6414, 6412,
        6413
    };

    /**
     * Common transport ids, checked on every run by validateTransportSettings; 6409 is also the
     * flag that validateTransportType needs set before it reports a missing transport.
     */
    private int[] transportIds = {
            6409,
            6660,
            6673,
            6659,
            6679,
            6676
    };

    /**
     * Checked only when flag 6433 is set; prepareFirewall decides beforehand which of these ids
     * carry a validator.
     */
    private int[] firewallIds = {
            6443, 6444,
            6440, 6441,
            6435, 6437,
            6439
    };

    /**
     * Checked by validateBinaryTransport with no prepare step, so the registry's existing
     * validators apply.
     */
    private int[] binDirIds = {
            6665,
            6664,
            6678,
            6658,
            6667,
            6666,
            6668
    };

    /**
     * Checked when flag 6429 or validateAll is set; prepareFtp installs validators for the first
     * six ids, while 6456, 6455 and 6472 keep whatever validator the registry already has.
     */
    private int[] ftpIds = {
            6418,
            6416,
            6417,
            6420,
            6419,
            6421,
            6456,
            6455, 6472
    };

    /**
     * prepareMq installs validators for 6449, 6466, 6450, 6451 and 6452; 6453 and 6454 keep the
     * registry's existing validators.
     */
    private int[] mqIds = {
            6449,
            6466,
            6450,
            6451,
            6452,
            6453,
            6454
    };

    /**
     * prepareJms sets validators for 18945, 18946, 18949 and 18950 only; the other four ids use
     * the registry as it stands.
     */
    private int[] jmsIds = {
            18945,
            18946,
            18947,
            18948,
            18949,
            18950,
            18951,
            18952
    };

    /**
     * prepareHttpIndirect sets a validator for 17921 only.
     */
    private int[] httpIndirectIds = {
            17921,
            17922,
            17923
    };

    /**
     * prepareHttpsIndirect sets a validator for 18177 only.
     */
    private int[] httpsIndirectIds = {
            18177,
            18178,
            18179
    };

    /**
     * prepareHttpsUrl sets none of these ids; validateHttpsUrl runs them through validateFields
     * and then also builds and checks a URL from 6423, 6425 and 6427.
     */
    private int[] httpsUrlIds = {
        6423, 6425,
        6427, 6432
    };

    /**
     * prepareEmail sets 6408, 6458 and 6460, and sets or removes 6461 depending on flag 6459.
     */
    private int[] emailIds = {
        6408,
        6458,
        6460,
        6461,
        6459
    };

    /**
     * Shares 6408 with emailIds; prepareRegEmail and prepareEmail each install their own labelled
     * validator for it, so the one in force is whichever prepare ran last.
     */
    private int[] regEmailIds = {
        6408,
        6462,
        6464,
        6465,
        6463,
        6674
    };

    private int[] fileSystemIds = {
            6468,
    };

    /**
     * When true, every check in validateTransports runs whether or not its transport flag is set;
     * the firewall, contact and id checks ignore it.
     */
    private boolean validateAll = false;

    /**
     * Each constructor passes the superclass a newly created PartMetaRegistry; this form passes
     * true where the two-argument form takes targetCybervan.
     */
    public DocumentChecker(DocumentPartner record) {
        super(record, new com.elronor.cybervan.meta.PartMetaRegistry(), true);
    }

    public DocumentChecker(DocumentPartner record, boolean targetCybervan) {
        super(record, new com.elronor.cybervan.meta.PartMetaRegistry(), targetCybervan);
    }

    /**
     * Without a targetCybervan argument this form calls a superclass constructor that takes no
     * such flag.
     */
    public DocumentChecker(DBConnect db, DocumentPartner record) {
        super(db, record, new com.elronor.cybervan.meta.PartMetaRegistry());
    }

    public DocumentChecker(DBConnect db, DocumentPartner record, boolean targetCybervan) {
        super(db, record, new com.elronor.cybervan.meta.PartMetaRegistry(), targetCybervan);
    }

    /**
     * Read on each call to the transport validate methods, so it affects only calls made after it
     * is set.
     */
    public void setValidateAll(boolean validateAll) {
        this.validateAll = validateAll;
    }

    /** This method performs a complete validation of the document exchange profile.

        @return A vector of all the error messages that have occured during validation,
        or an empty vector if no errors.
    */
    public Vector validate()  {
        // Secondary ids are included, so this is the full run of validateSections.
        return(validateSections(true));
    }

    /**
        Validates only selected sections of the profile.

        @param includeSecondaryIds true if secondary ids should be validated,
                                   false if they should not.

        @return Vector containing CodedMessage objects describing validation
                errors.
    */

    public Vector validateSections(boolean includeSecondaryIds)
    {
        Vector messages = new Vector(50);

        // Any primary id error returns at once: the later checks never run, so their side effects,
        // such as validateCommunity rewriting field 6447, do not happen either.
        messages.addAll(validatePrimaryId());

        if(messages.size() > 0)
        {
            return(messages);
        }

        messages.addAll(validateBaseContact());

        // May write a fallback community into field 6447 before the transport checks run.
        messages.addAll(validateCommunity());

        if(includeSecondaryIds)
        {
            // Skipped when the caller passes false; every other section still runs.
            messages.addAll(validateSecondaryIds());
        }

        messages.addAll(validateTransportSettings());

        messages.addAll(validateTransportType());
        messages.addAll(validateTransports());

        // Runs on every call regardless of validateAll, because validateFirewall only tests flag
        // 6433.
        messages.addAll(validateFirewall());
        messages.addAll(validateBinaryTransport());
        messages.addAll(validateBinDirectories());

        return(messages);
    }

    /**
     * Validates the primary id of this record.
     *
     * @return A Vector containing CodeMessage items, or an empty vector if no errors.
     */
    public Vector validatePrimaryId() {

        Vector messages = new Vector(5);

        // Field 6401 is checked with the validator the registry holds for that id.
        String partId = document.getValue(6401);
        com.elronor.cybervan.meta.Validator partIdValidator = meta.getValidator(6401);
        if (!partIdValidator.isValid(partId)) {
            messages.add(new CodedMessage(partIdValidator.getErrorMessage(), 6401));
        }

        // Field 6400 is split into prefix and remainder and joined back with no separator; this
        // joined form is what the PRIMARY_ID validator and the in-use lookup below see.
        String qualifier = com.elronor.cybervan.helper.StringPrefixUtil.getPrefix(document.getValue(6400));
        String id = com.elronor.cybervan.helper.StringPrefixUtil.getRemainder(document.getValue(6400));
        String qualifiedId = new StringBuffer().append(qualifier).append(id).toString();
        com.elronor.cybervan.meta.Validator idValidator = meta.getValidator("PRIMARY_ID");

        if (!idValidator.isValid(qualifiedId)) {
            messages.add(new CodedMessage(idValidator.getErrorMessage(), 6400));

        } else {
            // Only a well formed id is compared against stored values, using the raw value of 6400
            // rather than the joined form.
            String primaryId = document.getValue(6400);

            if (com.elronor.cybervan.helper.SettingsStore.hasValue(primaryId)) {
                // The message names both the primary id and the key SettingsStore finds holding
                // that value.
                Object[] args = {primaryId, com.elronor.cybervan.helper.SettingsStore.findKeyByValue(primaryId)};
                String msg = MessageFormat.format(com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("PRIMARY_ID_MATCHES_SECONDARY_ID"), args);
                messages.add(new CodedMessage(msg, 6400));
            }
        }

        // report the id if it is already in use
        boolean validateExistingId = !com.elronor.cybervan.helper.SettingsStore.hasKey(qualifiedId);
        // The in-use message is added only when qualifiedId is not a key in SettingsStore and
        // isAbsent returns false; it does not depend on the format check, so 6400 can get two
        // messages.
        if (validateExistingId && !com.elronor.cybervan.helper.SettingsStore.isAbsent(qualifiedId)) {
            String msg = MessageFormat.format(resourceBundle.getString("DLG_PART_ID_ID_INUSE_MSG"), qualifiedId);
            messages.add(new CodedMessage(msg, 6400));
        }

        return(messages);
    }

    /**
        Validates the selected community. If the selected community cannot be
        found, the default community is selected instead. An error is reported
        if the current security context has no access to the community.
    */
    public Vector validateCommunity() {

        Vector messages = new Vector(1);

        // Loads every row of table 3072 and then looks up the community stored in field 6447.
        com.elronor.cybervan.db.DbTable communityTable = new com.elronor.cybervan.db.DbTable(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 3072);
        communityTable.selectAll();
        String selectedCommunity = document.getValue(6447);
        com.elronor.cybervan.db.DbRecord communityRecord = communityTable.findRow(3072, selectedCommunity);
        // Created on every call but used only for the fallback community.
        TradingSettings profileDefaults = new TradingSettings();

        // If we can't find the default community in the table, then pick a community to use
        if(communityRecord == null) {

            // The fallback is written back into field 6447, so the document changes even when no
            // message results, and the access check below then tests the fallback.
            selectedCommunity = profileDefaults.getRootCommunityId();
            document.setValue(6447, selectedCommunity);
        }

        // Runs on the selected or fallback community against the current security document; denial
        // adds one message coded 6447.
        if(!DocumentPartner.canRead(com.elronor.cybervan.helper.Toolbox.getSecurityDocument(), selectedCommunity)) {

            // Selected community is not allowed with this security context.
            messages.add(new CodedMessage(resourceBundle.getString("NO_ACCESS_TO_COMMUNITY"),
              6447));
        }

        return(messages);
    }

    /**
        Validates the base contact information for the document profile.

        @return A Vector containing CodedMessage items, or an empty vector if no errors.
    */
    public Vector validateBaseContact() {

        // Starts from the per-field results and appends the cross-field checks below to the same
        // vector.
        Vector messages = validateFields(baseContactIds);

        // Three exclusive cases: 6405 filled and 6406 blank flags 6406; 6405 blank and 6406 filled
        // flags 6405; both blank and 6407 blank flags 6407. With 6405 and 6406 both filled, 6407
        // is not checked here.
        if(!isBlank(document.getValue(6405).trim()))
        {
            if (isBlank(document.getValue(6406))) {
                messages.add(new CodedMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_ZIP_MSG"), 6406));
            }
        }
        else if(!isBlank(document.getValue(6406)))
        {
            messages.add(new CodedMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_STATE_MSG"), 6405));
        }
        else if (isBlank(document.getValue(6407)))
        {
            messages.add(new CodedMessage(resourceBundle.getString("DLG_PART_BASE_CONTACT_NO_COUNTRY_MSG"), 6407));
        }

        if(!isBlank(document.getValue(6413))) {
            // Both values are trimmed and compared with the inherited collator rather than
            // String.equals, so equality follows the collator's rules; a match adds a message on
            // 6413.
            if(collator.equals(document.getValue(6413).trim(), document.getValue(6408).trim())) {
                messages.add(new CodedMessage(resourceBundle.getString("DOC_PART_EMAIL_ADDR_MSG"), 6413));
            }
        }

        return(messages);
    }

    /**
     * Validates any secondary ids user has entered.
     *
     * @return A Vector containing CodeMessage items, or an empty vector if no errors.
     */
    public Vector validateSecondaryIds() {
        Vector messages = new Vector(5);
        com.elronor.cybervan.meta.Validator idValidator = meta.getValidator("SECONDARY_ID");
        // The cast requires the inherited document to be a DocumentPartner; any other type throws
        // ClassCastException.
        DocumentPartner documentRecord = (DocumentPartner)document;
        String primaryId = documentRecord.getValue(6400);
        Vector secondaryIds = documentRecord.getDirectories();

        // A null list of secondary ids yields an empty result.
        if (secondaryIds != null) {
            Enumeration e = secondaryIds.elements();

            while (e.hasMoreElements()) {
                String id = (String) e.nextElement();

                if (!idValidator.isValid(id)) {
                    // Every secondary id error carries code 6913, so entries can be told apart
                    // only by the message text.
                    messages.add(new CodedMessage(idValidator.getErrorMessage(), 6913));
                }

                // report the secondary id if it is already in use
                if (com.elronor.cybervan.helper.SettingsStore.hasKey(id) || com.elronor.cybervan.helper.SettingsStore.storeValue(primaryId, id)) {
                    String msg = MessageFormat.format(resourceBundle.getString("DLG_PART_ID_ID_INUSE_MSG"), id);
                    messages.add(new CodedMessage(msg, 6913));
                }
            }
        }

        return(messages);
    }

    /**
        Validates transport common settings (security, encryption)

        @return A Vector containing CodedMessage items, or an empty vector if no errors.
    */
    public Vector validateTransportSettings() {

        return(validateFields(transportIds));
    }

    /**
     *Validates the corresponding bundled firewall fields
     * @return A Vector containing CodedMessage items, or an empty vector if no errors.
     */
    public Vector validateFirewall() {

        Vector messages = new Vector(1);
        // Runs before the flag test so that, with the firewall off, the firewall validators are
        // removed and the result stays empty.
        prepareFirewall();
        if(document.getBoolean(6433)) {

            // Replaces the empty vector with the per-field results so that the host message below
            // is appended to them.
            messages = validateFields(firewallIds);

            // need at least one host for bundled firewall server
            if (isBlank(document.getValue(6434))
             && isBlank(document.getValue(6436))
             && isBlank(document.getValue(6438))) {

                // Carries no field id, because it concerns three host fields (6434, 6436 and
                // 6438), all of which are blank.
                messages.add(new CodedMessage(resourceBundle.getString("DLG_PART_BASE_FIRE_NO_HOST_MSG")));
            }
        }

        return(messages);
    }

    /**
     *Validates the corresponding bundled binary transport fields
     * @return A Vector containing CodedMessage items, or an empty vector if no errors.
     */
    public Vector validateBinaryTransport()
    {
        return(validateFields(binDirIds));
    }

    /**
     *Validates the transport directories for the current binary transport
     * @return A Vector containing CodedMessage items, or an empty vector if no errors.
     */
    public Vector validateBinDirectories()
    {
        Vector messages = new Vector(5);
        DocumentPartner documentRecord = (DocumentPartner)document;

        // A null route list yields an empty result; otherwise every entry under every schedule
        // name is checked.
        List scheduleNames = documentRecord.getRouteList();

        if (scheduleNames != null) {
            for (Iterator i = scheduleNames.iterator(); i.hasNext();) {

                String scheduleName = (String) i.next();
                List directories = documentRecord.getRoutes(scheduleName);

                for (Iterator j = directories.iterator(); j.hasNext();) {
                    com.elronor.cybervan.profile.partner.BinaryDirectory binaryTransport = (com.elronor.cybervan.profile.partner.BinaryDirectory) j.next();
                    com.elronor.cybervan.meta.Validator idValidator = meta.getValidator("PRIMARY_ID");

                    // The partner id of each route is checked with the same PRIMARY_ID validator
                    // used for the profile's own id.
                    if (!idValidator.isValid(binaryTransport.getPartnerId())) {
                        messages.add(new CodedMessage(idValidator.getErrorMessage(), 19457));
                    }

                    // A new validator is built for each entry, labelled from the resource bundle,
                    // so its error text names the inbound directory column.
                    com.elronor.cybervan.meta.Validator inboundDirValidator = new com.elronor.cybervan.meta.FilenameValidator(resourceBundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
                    if (!inboundDirValidator.isValid(binaryTransport.getInboundPath())) {
                        // Route errors use codes 19457, 19458 and 19459 for partner id, inbound
                        // and outbound path, whichever route they came from.
                        messages.add(new CodedMessage(inboundDirValidator.getErrorMessage(), 19458));
                    }

                    com.elronor.cybervan.meta.Validator outboundDirValidator = new com.elronor.cybervan.meta.FilenameValidator(resourceBundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
                    if (!outboundDirValidator.isValid(binaryTransport.getOutboundPath())) {
                        messages.add(new CodedMessage(outboundDirValidator.getErrorMessage(), 19459));
                    }
                }
            }
        }
        return(messages);
    }

    public Vector validateTransportType() {

        Vector messages = new Vector(1);

        // Counts the ten transport flags that validateTransports also tests; only whether the
        // count is zero matters.
        int counter = 0;

        if (document.getBoolean(6429)) counter++;
        if (document.getBoolean(6448)) counter++;
        if (document.getBoolean(6471)) counter++;

        if (document.getBoolean(6469)) counter++;
        if (document.getBoolean(6470)) counter++;

        if (document.getBoolean(6430)) counter++;
        if (document.getBoolean(6431)) counter++;

        if (document.getBoolean(6457)) counter++;
        if (document.getBoolean(6428)) counter++;
        if (document.getBoolean(6467)) counter++;
        if (counter == 0) {
            // Example: all ten flags false and 6409 true gives one message with no field id; if
            // 6409 is false, no message is added even with no transport set.
            if(document.getBoolean(6409)){
                messages.add(new CodedMessage(resourceBundle.getString("DLG_PART_BASE_TRANS_NONE_MSG")));
            }
        }

        return(messages);
    }

    /**
        Validates the corresponding bundled transport fields (ftp, mq, jms, http,
        https, http/s url, email, file system)

        @return A Vector containing CodedMessage items, or an empty vector if no errors.
    */
    public Vector validateTransports() {

        // Order matters: validateRegEmail runs before validateEmail and each re-installs its own
        // validator for 6408 just before using it, and the two URL checks each reset validator 0
        // in the same way.
        Vector bundledTransports = new Vector(20);
        bundledTransports.addAll(validateFtp());
        bundledTransports.addAll(validateMq());
        bundledTransports.addAll(validateJms());
        bundledTransports.addAll(validateHttpIndirect());
        bundledTransports.addAll(validateHttpsIndirect());
        bundledTransports.addAll(validateHttpUrl());
        bundledTransports.addAll(validateHttpsUrl());
        bundledTransports.addAll(validateRegEmail());
        bundledTransports.addAll(validateEmail());
        bundledTransports.addAll(validateFileSystem());

        return(bundledTransports);
    }

    /*
        Bundled ftp methods
    */
    public Vector validateFtp() {

        Vector messages = new Vector(1);

        // Runs when the transport flag is set or validateAll is on; otherwise the empty vector is
        // returned and prepareFtp does not touch the registry.
        if(document.getBoolean(6429) || validateAll) {
            prepareFtp();
            // Replaces the empty vector with the per-field results; the same pattern repeats in
            // the transport methods below.
            messages = validateFields(ftpIds);
        }
        return(messages);
    }

    public Vector validateMq() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6448) || validateAll) {
            prepareMq();
            messages = validateFields(mqIds);

        }
        return(messages);
    }

    public Vector validateJms() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6471) || validateAll) {
            prepareJms();
            messages = validateFields(jmsIds);
        }
        return(messages);
    }

    public Vector validateHttpIndirect() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6469) || validateAll) {
            prepareHttpIndirect();
            messages = validateFields(httpIndirectIds);
        }
        return(messages);
    }

    public Vector validateHttpsIndirect() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6470) || validateAll) {
            prepareHttpsIndirect();
            messages = validateFields(httpsIndirectIds);
        }
        return(messages);
    }

    public Vector validateHttpUrl() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6430) || validateAll) {
            prepareHttpUrl();

            // Host and port come from 6423 and 6426 here; the https check reads the same host
            // field 6423 but port 6427 and destination 6425.
            String host = document.getValue(6423);
            String destination = document.getValue(6424);
            String port = document.getValue(6426);
            String orig = host+destination+port;

            // With allowEmpty true and all three parts blank after trimming, no check is made;
            // with allowEmpty false the URL is checked even when everything is blank.
            if (!allowEmpty||orig.trim().length()!=0){
                // If any of the three parts is empty, the fixed string "xx" is validated instead
                // of a partial URL.
                String urlString = "xx";

                if(host.length() != 0 && destination.length() != 0 && port.length() != 0) {
                    urlString = new StringBuffer().append("http://")
                                                  .append(host)
                                                  .append(":")
                                                  .append(port)
                                                  .append(destination)
                                                  .toString();
                }

                // Key 0 holds the URL validator just installed by prepareHttpUrl; errors are
                // reported on the host field 6423.
                com.elronor.cybervan.meta.Validator validator = meta.getValidator(0);
                if(!validator.isValid(urlString)) {
                    messages.add(new CodedMessage(validator.getErrorMessage(), 6423));
                }
            }
        }
        return(messages);
    }

   public Vector validateHttpsUrl() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6431) || validateAll) {
            prepareHttpsUrl();
            // Runs the per-field checks first and then the URL check, so 6423 can receive both a
            // field message and a URL message.
            messages = validateFields(httpsUrlIds);

            String host = document.getValue(6423);
            String destination = document.getValue(6425);
            String port = document.getValue(6427);
            String orig = host+destination+port;

            if (!allowEmpty||orig.trim().length()!=0){
                String urlString = "xx";

                if(host.length() != 0 && destination.length() != 0 && port.length() != 0) {
                    urlString = new StringBuffer().append("https://")
                                                  .append(host)
                                                  .append(":")
                                                  .append(port)
                                                  .append(destination)
                                                  .toString();
                }

                com.elronor.cybervan.meta.Validator validator = meta.getValidator(0);
                if(!validator.isValid(urlString)) {
                    messages.add(new CodedMessage(validator.getErrorMessage(), 6423));
                }
            }
        }
        return(messages);
    }

    public Vector validateEmail() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6457) || validateAll) {
            prepareEmail();
            messages = validateFields(emailIds);
        }
        return(messages);
    }

    public Vector validateRegEmail() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6428) || validateAll) {
            prepareRegEmail();
            messages = validateFields(regEmailIds);
        }
        return(messages);
    }

    public Vector validateFileSystem() {
        Vector messages = new Vector(1);

        if(document.getBoolean(6467) || validateAll) {
            prepareFileSystem();
            messages = validateFields(fileSystemIds);
        }
        return(messages);
    }

    /*
        - Prepare methods - they prepare the meta settings for specific field
        validation
    */

    protected void prepareFirewall() {
        // firewall disabled: drop all firewall validators
        if (!document.getBoolean(6433)) {

            // Removes all seven firewall validators so nothing is checked for them while the
            // firewall is off.
            meta.removeValidator(6443);
            meta.removeValidator(6444);
            meta.removeValidator(6440);
            meta.removeValidator(6441);
            meta.removeValidator(6435);
            meta.removeValidator(6437);
            meta.removeValidator(6439);

        } else {

            // each host that is entered needs a valid port
            if(document.getValue(6434).length() != 0) {

                // A port validator is installed only when its host is filled in; for an empty host
                // the registry keeps whatever it held for that port id.
                meta.setValidator(6435,
                         new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_FTP"), 1, 65536));
            }

            if(document.getValue(6436).length() != 0) {
                meta.setValidator(6437,
                    new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_HTTP"), 1, 65536));
            }

            if(document.getValue(6438).length() != 0)
            {
                meta.setValidator(6439,
                    new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_HTTPS"), 1, 65536));
            }

            // With the firewall on, field 6443 always gets a RequiredValidator, and its integer
            // value then selects which credential checks apply.
            meta.setValidator(6443,new
               com.elronor.cybervan.meta.RequiredValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_AUTHENTICATION")));

            int authType = document.getInt(6443);

            // authentication type 2 needs no user, password nor iteration count
            if(authType == 2) {
                // Type 2 drops the validators for 6440, 6441 and 6444.
                meta.removeValidator(6440);
                meta.removeValidator(6441);
                meta.removeValidator(6444);
            } else {

                // The upper length bound for each field is read from the registry with getIntValue
                // for that same id.
                meta.setValidator(6440,
                   new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_USER"),
                                       1, meta.getIntValue(6440)));

                meta.setValidator(6441,
                    new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_PWD"),
                                        1, meta.getIntValue(6441)));

            // iteration count only for authentication type 1
                if(authType == 1) {
                    // Only type 1 sets a validator for 6444, with range 0 to 65535; for any other
                    // type except 2, its validator is neither set nor removed here.
                    meta.setValidator(6444,
                       new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_PART_BASE_FIRE_ITER_COUNT"),
                                           0,65535));
                }
            }
        }
    }

    protected void prepareFtp() {
         // Each text field gets a length validator from 1 up to the limit the registry returns for
         // that id; the control port gets a numeric range from 1 to 65536.
         meta.setValidator(6418,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_SERVER"),
                                    1, meta.getIntValue(6418)));

        meta.setValidator(6416,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_USERNAME"),
                                 1, meta.getIntValue(6416)));

        meta.setValidator(6417,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_PWD"),
                                 1, meta.getIntValue(6417)));

        meta.setValidator(6420,
            new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_INBOX"),
                    1, meta.getIntValue(6420)));

        meta.setValidator(6419,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_FTP_TRANS_PICKUP"),
                                 1, meta.getIntValue(6419)));

        meta.setValidator(6421,
           new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_FTP_TRANS_CTRL_PORT"),
                                         1, 65536));
    }

    protected void prepareMq() {

         // Host, queue manager, queue and channel get length validators; port 6466 gets a numeric
         // range from 1 to 65536.
         meta.setValidator(6449,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_HOST"),
                                    1, meta.getIntValue(6449)));

        meta.setValidator(6466,
             new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_MQ_TRANS_PORT"),
                                 1, 65536));

        meta.setValidator(6450,
            new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_Q_MGR"),
                    1, meta.getIntValue(6450)));

        meta.setValidator(6451,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_QUEUE"),
                                 1, meta.getIntValue(6451)));

        meta.setValidator(6452,
           new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_MQ_TRANS_CHANNEL"),
                                         1, meta.getIntValue(6452)));
    }

    protected void prepareJms() {

        // Sets only four of the eight JMS ids; the rest of jmsIds keep the registry's existing
        // validators.
        meta.setValidator(18945,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JNDI_URL"),
                                    1, meta.getIntValue(18945)));

        meta.setValidator(18946,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JNDI_FACTORY"),
                                 1, meta.getIntValue(18946)));

        meta.setValidator(18949,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY"),
                                 1, meta.getIntValue(18949)));

        meta.setValidator(18950,
           new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE"),
                                         1, meta.getIntValue(18950)));
    }

    protected void prepareHttpIndirect() {

        meta.setValidator(17921,
            new com.elronor.cybervan.meta.UrlNameValidator(resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
    }

    protected void prepareHttpsIndirect() {

        meta.setValidator(18177,
            new com.elronor.cybervan.meta.UrlNameValidator(resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
    }

    protected void prepareHttpUrl() {

            // Key 0 appears in none of the id arrays, so this validator is used only by the
            // explicit URL check in validateHttpUrl.
            meta.setValidator(0,
                new com.elronor.cybervan.meta.UrlNameValidator(resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_URL")));
    }

    protected void prepareHttpsUrl() {

        // Installs the same labelled validator under key 0 as prepareHttpUrl, for
        // validateHttpsUrl's URL check.
        meta.setValidator(0,
            new com.elronor.cybervan.meta.UrlNameValidator(resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_URL")));
    }


     protected void prepareEmail() {

         // Address and host get length validators, and port 6460 gets a numeric range from 1 to
         // 65535.
         meta.setValidator(6408,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_ADDRESS"),
                                    1, meta.getIntValue(6408)));

        meta.setValidator(6458,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_HOST"),
                                 1, meta.getIntValue(6458)));

        meta.setValidator(6460,
             new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_PORT"),
                                 1, 65535));

        // The port check for 6461 applies only when flag 6459 is set; otherwise its validator is
        // removed.
        if (document.getBoolean(6459)) {

            meta.setValidator(6461,
                    new com.elronor.cybervan.meta.NumericRangeValidator(resourceBundle.getString("DLG_BUNDLED_EMAIL_TRANS_SSL_PORT"),
                                        1, 65535));
        }else{
            meta.removeValidator(6461);
        }
    }

     protected void prepareRegEmail() {

        // Overwrites the 6408 validator set by prepareEmail with one using a different label, so
        // the label in force depends on which prepare ran last.
        meta.setValidator(6408,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_REG_EMAIL_TRANS_ADDRESS"),
                                    1, meta.getIntValue(6408)));

        meta.setValidator(6462,
             new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.getString("DLG_REG_EMAIL_TRANS_SERVER"),
                                 1, meta.getIntValue(6462)));
    }

    protected void prepareFileSystem(){
        // The directory field gets a length validator bounded by the registry's limit for 6468.
        meta.setValidator(6468,
                new com.elronor.cybervan.meta.StringLengthValidator(resourceBundle.
                    getString("DLG_FILESYS_TRANS_DIRECTORY"),1,
                    meta.getIntValue(6468)));

    }
}
