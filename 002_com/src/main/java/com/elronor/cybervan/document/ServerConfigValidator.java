/*
 * Checks the fields of a server configuration document and returns the problems it finds as
 * StatusMessage entries in a Vector, most of them tagged with the numeric field id they concern.
 * validate() runs the server id check first and stops there if it fails; otherwise it adds the
 * location, email, transport, XML document type, path and thread checks in that order. Many checks
 * first replace validators in the shared meta object and then pass an id array to the inherited
 * validateFields, so the validators in force depend on which methods already ran on the same
 * instance. Several checks also call DbQueries.saveRecordFields or saveNestedFields and report a
 * message whenever that call returns false.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.RequiredValidator;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.cybervan.meta.UrlEncodedNameValidator;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Used to check the fields in the Server Configuration document.  Mostly
 * this is just a series of calls to one of the validateXXXX methods
 * that handle the field validation for a particular
 * transport.</p>
 */
public class ServerConfigValidator extends DocumentValidator
{
    /**
     * Field ids checked by validateFields in validateZipAndState. 11265 is also checked on its own
     * in validateServerId, and 11278 also appears in emailFieldIds, so both are validated in two
     * passes.
     */
    private int[] generalFieldIds = {11265,
                                     11266,
                                     11267,
                                     11268,
                                     11270,
                                     11269,
                                     11276,
                                     11271,
                                     11272,
                                     11273,
                                     11274,
                                     11275,
                                     11278};

    /**
     * Field ids checked at the end of validateEmailSettings, after that method has installed
     * length validators for 11278, 11280 and 11523 as needed.
     */
    private int[] emailFieldIds = {11521,
                                   11278,
                                   11280,
                                   11523,
                                   11548,
                                   11549,
                                   11609};

    /**
     * Field ids checked at the end of validatePaths; the five ids that validatePaths passes to
     * saveRecordFields (11014, 11015, 11011, 11016 and 11017) are all in this list.
     */
    private int[] pathFieldIds = {11010,
                                  11009,
                                  11022,
                                  11023,
                                  11024,
                                  11025,
                                  11014,
                                  11015,
                                  11011,
                                  11016,
                                  11017,
                                  11533,
                                  11534,
                                  11578};

    /**
     * Field ids checked by validateFtp after setFtpDefaults. Ids here without a validator in
     * setFtpDefaults (11601, 11600, 11608) are checked with whatever validator meta already holds
     * for them.
     */
    private int[] ftpFieldIds = {11527,
                                 11528,
                                 11529,
                                 11013,
                                 11012,
                                 11530,
                                 11601,
                                 11600,
                                 11608};

    /**
     * Field ids checked by validateMq; setMqDefaults replaces the validators of the first five,
     * while 11584 and 11585 keep the validators that meta already holds.
     */
    private int[] mqFieldIds = {11580,
                                11602,
                                11581,
                                11582,
                                11583,
                                11584,
                                11585};

    /**
     * Field ids checked by validateJms; setJmsDefaults covers 18689, 18690, 18693 and 18694 only.
     */
    private int[] jmsFieldIds = {18689,
                                 18690,
                                 18691,
                                 18692,
                                 18693,
                                 18694,
                                 18695,
                                 18696};

    /**
     * Field ids checked by validateHttp; 17409 and 17412 get URL-name validators in
     * setHttpDefaults and are also the two values passed to saveNestedFields.
     */
    private int[] httpFieldIds = {17409,
                                  17410,
                                  17411,
                                  17412,
                                  17413,
                                  17414};

    /**
     * HTTPS counterpart of httpFieldIds; 17665 and 17668 play the roles that 17409 and 17412 play
     * for HTTP.
     */
    private int[] httpsFieldIds = {17665,
                                  17666,
                                  17667,
                                  17668,
                                  17669,
                                  17670};
                                 
    private int[] emptyFieldIds = {};

    /**
     * Field ids checked by validateBundledHttps; only 11547 gets a validator from
     * setBundledHttpsDefaults.
     */
    private int[] bundledHttpsFieldIds = {11547,
                                          11568};

    /**
     * Shares id 11522 with popFieldIds, but the two transports install different validators for it
     * before checking it.
     */
    private int[] bundledSmtpFieldIds = {11522};

    /**
     * Field ids checked by validatePop after setPopDefaults has set validators for 11522, 11524,
     * 11525 and 11526.
     */
    private int[] popFieldIds = {11522,
                                 11524,
                                 11525,
                                 11526,
                                 11537,
                                 11576};

    /**
     * Single field id checked by validateFileSystem after setFileSystemDefaults.
     */
    private int[] fileSystemFieldIds = {11604};

    /**
     * A new ServerMeta is created for each validator instance, so validator changes made through
     * meta by this object are not seen by another ServerConfigValidator.
     */
    public ServerConfigValidator(PartnerStore document)
    {
        super(document, new ServerMeta());
    }

    /**
     * Same as the single-argument constructor, but it also passes a DBConnect up to the base
     * class; collectChildErrors hands the inherited dbConnection to the child validators it
     * creates.
     */
    public ServerConfigValidator(DBConnect t, PartnerStore doc)
    {
        super(t, doc, new ServerMeta());
    }

    /**
     * Run through all the fields in the document and check to make sure
     * that they are formatted correctly.  The server ID is checked first;
     * then the basic information, the email settings, the transports,
     * the XML document types, the paths and the threads.
     */
    public   Vector validate()
    {
        // A single Vector collects the messages of every step, in the order the steps run, so the
        // caller sees the server id problems first and the thread problems last.
        Vector errors = new Vector(50);

        errors.addAll( validateServerId() );

        if (errors.size() > 0)
        {
            // An invalid server ID stops the rest of the validation.
            return errors;
        }

        // Despite its name, validateZipAndState also runs validateFields over all of
        // generalFieldIds before it applies the zip, state and country rules.
        errors.addAll(validateZipAndState());
        
        errors.addAll(validateEmailSettings());

        // Selection runs before validateTransports; the two can each report on the same document,
        // since the per-transport checks do not look at the count made here.
        errors.addAll(validateTransportSelection());
        // Each transport check installs its validators in meta just before using them, so this
        // call is what sets the FTP, MQ, JMS, HTTP and other transport validators for the rest of
        // this instance's lifetime.
        errors.addAll(validateTransports());
        errors.addAll(validateXmlDocTypes());

        // Directory-based paths and threads get checked last:
        errors.addAll(validatePaths());
        // Thread checks read rows from the document's record tables rather than plain document
        // fields, so they do not depend on the meta validators changed above.
        errors.addAll(validateThreads());

        return errors;
    }

    /**
     * Make sure that the ID field is valued properly and that it does
     * not check out as a duplicate of something else in use.
     */
    public   Vector validateServerId()
    {
        Vector errors = new Vector(5);

        // Field 11265 uses whatever validator ServerMeta holds for it; a failure here adds one
        // message but does not stop the id check below.
        FieldValidator v = meta.getValidator(11265);
        boolean ok = v.isValid(document.getString(11265));
        if (!ok)
            errors.add( new StatusMessage( v.getErrorMessage(), 11265));

            
        // Next worry about the ID
        String prefix = QualifierUtils.prefix(document.getString(11264));
        String suffix = QualifierUtils.suffix(document.getString(11264));
        // The id is the qualifier prefix and suffix of field 11264 joined with no separator, and
        // the same string is used for the format check and both lookups.
        String id = prefix + suffix;
        // The validator is fetched by the name "SA_ID" rather than by a numeric field id.
        v = meta.getValidator("SA_ID");
        ok = v.isValid(id);
        if (!ok)
            errors.add( new StatusMessage( v.getErrorMessage(), 11264) );

        // check if a record with this ID exists already
        boolean exists = !DbQueries.hasRecordFor(id);
        // exists starts as the negation of DbQueries.hasRecordFor(id) and is then cleared when
        // ProductDbLookup.existsAsCode(id) is false. So the duplicate message is added only when
        // hasRecordFor returns false and existsAsCode returns true; with hasRecordFor true, no
        // lookup by code is made.
        if (exists)
        {
            if (ProductDbLookup.existsAsCode(id) == false)
                exists = false;
        }

        // The message pattern receives the combined id as its only argument ({0}) and is attached
        // to field 11264, the field the id was built from.
        if (exists)
            errors.add( new StatusMessage(
                MessageFormat.format(
                    resourceBundle.getString("DLG_SERVER_QUALID_DUPLICATE_ID_MSG"),
                    id),
                11264 ));
        return errors;
    }

    /**
     * A state needs a zip and a zip needs a state; without either
     * of them the country is required.
     */
    public Vector validateZipAndState()
    {
        // The general field errors start the list, and the cross-field rules below are appended to
        // that same Vector.
        Vector errors = validateFields(generalFieldIds);

        // Three cases follow: 11269 set with 11270 blank reports on 11270; 11269 blank with 11270
        // set reports on 11269; both blank reports on 11276 only if 11276 is blank too. With both
        // set, nothing is added here.
        if (!isBlank(document.getString(11269)))
        {
            if (isBlank(document.getString(11270)))
            {
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_SERVER_NO_ZIP_MSG"),
                    11270 ));
            }
        }
        else
            if (!isBlank(document.getString(11270)))
            {
                // The error is attached to 11269, the blank field, and not to 11270, the field
                // that was filled in.
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_SERVER_NO_STATE_MSG"),
                    11269 ));
            }
            else if (isBlank(document.getString(11276)))
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_SERVER_NO_COUNTRY_MSG"),
                    11276));
                    
        return errors;
    }

    /**
     * Validate the alert and notification addresses; when either of them
     * is set an SMTP server is required as well.
     */
    public Vector validateEmailSettings()
    {
        // Any validator installed by this method stays in meta after it returns, and the final
        // validateFields call depends on the validators being set first.
        Vector errors = new Vector(5);

        String str = null;
        
        // Field 11278 is compared with the server field 11523 only when it is not blank; the
        // comparison goes through the inherited collator on trimmed values, so differences only in
        // surrounding spaces do not prevent a match.
        if (!isBlank(document.getString(11278)))
        {
            if (collator.equals(
                   document.getString(11523).trim(),
                   document.getString(11278).trim()))
            {
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_SERVER_DUP_ALERT_SERVER_MSG"), 
                    11523 ));
            }
            
            // Replaces the meta validator for 11278 with a length check from 1 to the size meta
            // gives for the field, so the emailFieldIds pass below requires a non-empty value
            // within that size.
            meta.setValidator(11278,
                new StringLengthValidator(
                    resourceBundle.getString("DLG_SERVER_PREF_ALERT_EMAIL"),
                    1,
                    meta.getIntValue(11278)));
        }

        // Same treatment as 11278, but the validator is installed before the comparison instead of
        // after; the order has no effect on the result because the comparison does not use meta.
        if (!isBlank(document.getString(11280)))
        {
            meta.setValidator(11280,
                new StringLengthValidator(
                    resourceBundle.getString("DLG_SERVER_PREF_NOTIFY_EMAIL"),
                    1,
                    meta.getIntValue(11280)));

            // A match adds its message to 11523, so an entry equal to the server field can produce
            // both the alert and the notify duplicate messages on 11523.
            if (collator.equals(
                   document.getString(11523).trim(),
                   document.getString(11280).trim()))
            {
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_SERVER_DUP_NOTIFY_SERVER_MSG"),
                    11523 ));
            }
        }
        // An SMTP server (11523) is required when either of the two address fields is filled in.
        // With both blank, 11523 keeps whatever validator meta already had.
        if (!isBlank(document.getString(11278)) ||
            !isBlank(document.getString(11280)))
        {
            if (isBlank(document.getString(11523)))
            {
                // This validator is never run on the value; it is built only so that its error
                // message matches the wording the length check would give for an empty field.
                StringLengthValidator sv = new StringLengthValidator(
                    resourceBundle.getString("DLG_SERVER_PREF_SMTP_SERVER"),
                    1,
                    meta.getIntValue(11523));
                str = sv.getErrorMessage();
                errors.add( new StatusMessage(
                    str, 11523 ));
            }
            else
            {
                // With 11523 filled in, installing the length validator makes the emailFieldIds
                // pass below check its size.
                meta.setValidator(11523,
                    new StringLengthValidator(
                        resourceBundle.getString("DLG_SERVER_PREF_SMTP_SERVER"),
                        1,
                        meta.getIntValue(11523)));
            }
        }
        // validateFields runs after all the setValidator calls above, so the three email fields
        // are checked with the validators this method chose.
        errors.addAll( validateFields(emailFieldIds) );
        return errors;
    }

    /**
     * Checks each XML document type row held by the PartnerStore: columns 13569, 13570 and 13571
     * must each be at least 1 and at most the column size the row's metadata reports. For example,
     * a 10-character value in a column of size 8 gives that column's error, while an empty one
     * fails the minimum of 1.
     */
    public Vector validateXmlDocTypes()
    {
        Vector errors = new Vector(5);
        StringLengthValidator v = null;

        PartnerStore dox = (PartnerStore)document;
        // The cast requires document to be a PartnerStore; any other document type raises
        // ClassCastException here.
        Vector docs = dox.getRecords2();
        // A null record list is treated as no rows and yields no errors.
        if (docs != null)
        {
            Enumeration e = docs.elements();
            while (e.hasMoreElements())
            {
                Row r = (Row)e.nextElement();
                DbQuery m = r.getMeta();
                int len;

                // go check the document name/type
                len = m.getColumnSize(13569);
                // Each column gets a new validator because the maximum length comes from that
                // column's size in the row metadata and can differ between columns.
                v = new StringLengthValidator(
                    resourceBundle.getString("DLG_SERVER_XML_DOCTYPE"),
                    1,
                    len);
                if (!v.isValid(r.getString(13569)))
                    errors.add( new StatusMessage(
                        v.getErrorMessage(), 13569 ));

                // check the sender program
                len = m.getColumnSize(13570);
                v = new StringLengthValidator(
                        resourceBundle.getString("DLG_SERVER_XML_SENDER_COL"),
                        1,
                        len);
                if (!v.isValid(r.getString(13570)))
                    errors.add( new StatusMessage(
                        v.getErrorMessage(), 13570 ));

                // check the receiver application
                len = m.getColumnSize(13571);
                v = new StringLengthValidator(
                        resourceBundle.getString("DLG_SERVER_XML_RECEIVER_COL"),
                        1,
                        len);
                if (!v.isValid(r.getString(13571)))
                    errors.add( new StatusMessage(
                        v.getErrorMessage(), 13571 ));
            }
        }
        return errors;
    }

    /**
     * Check the various directory paths.  Each path that is set is checked
     * against the server's stored records; then all path fields are
     * validated.
     */
    public Vector validatePaths()
    {
        // Path messages are collected first and the pathFieldIds checks are appended after them.
        Vector errors =new Vector(10);

        // The value of field 11520 is passed as the key for every saveRecordFields call in this
        // method, not the id built from 11264 in validateServerId.
        String serverQualId = document.getString(11520);

        // Each of the five path blocks calls saveRecordFields only when its field is not blank,
        // passing the table id 11008, the key from 11520 and that one field id with its value. A
        // false result adds the block's own message on that field; blank paths are left to the
        // pathFieldIds check.
        if (!isBlank(document.getString(11014)))
        {
        if (DbQueries.saveRecordFields(11008,
                serverQualId,
                new int[] { 11014 },
                new String[] { document.getString(11014) }) == false)
            errors.add(new StatusMessage(
                resourceBundle.getString("DLG_SERVER_REJECTED_PATH_MSG"),
                11014));
        }

        if (!isBlank(document.getString(11015)) )
        {
        if (DbQueries.saveRecordFields(11008,
                serverQualId,
                new int[] { 11015 },
                new String[] { document.getString(11015) }) == false)
            errors.add(new StatusMessage(
                resourceBundle.getString("DLG_SERVER_REPROCESS_PATH_MSG"),
                11015 ));
        }

        if (!isBlank(document.getString(11011)) )
        {
        if (DbQueries.saveRecordFields(11008,
                serverQualId,
                new int[] { 11011 },
                new String[] { document.getString(11011) }) == false)
            errors.add(new StatusMessage(
                resourceBundle.getString("DLG_SERVER_OTHER_PATH_MSG"),
                11011 ));
        }

        if (!isBlank(document.getString(11016)) )
        {
        if (DbQueries.saveRecordFields(11008,
                serverQualId,
                new int[] { 11016 },
                new String[] { document.getString(11016) }) == false)
            errors.add(new StatusMessage(
                resourceBundle.getString("DLG_SERVER_BACKUP_PATH_MSG"),
                11016 ));
        }

        if (!isBlank(document.getString(11017)) )
        {

        if (DbQueries.saveRecordFields(11008,
                serverQualId,
                new int[] { 11017 },
                new String[] { document.getString(11017) }) == false)
            errors.add(new StatusMessage(
                resourceBundle.getString("DLG_SERVER_ARCHIVE_PATH_MSG"),
                11017 ));
        }

        // The generic field checks run after the saveRecordFields calls, so one path can get both
        // a rejection message and a format message.
        errors.addAll( validateFields(pathFieldIds) );
        return errors;
    }

    /**
     *  Validates the nested EDI, XML and binary documents of an exchange
     *  profile whose queue limit is the custom value.
     */
    public Vector validateNestedComponents()
    {
        // A document that is not an ExchangeProfile returns an empty Vector without further
        // checks.
        Vector      errors = new Vector();

        if (document instanceof ExchangeProfile)
        {
            ExchangeProfile profile = (ExchangeProfile) document;

            // Integer.parseInt throws NumberFormatException if ServerMeta2.customValue is not an
            // integer. The children are checked only when the queue limit equals that value.
            if (profile.getQueueLimit() == Integer.parseInt( ServerMeta2.customValue ))
            {
                // EDI, XML and binary documents are collected in that order; a null document adds
                // nothing because collectChildErrors returns an empty Vector for it.
                errors.addAll( collectChildErrors(profile.getEdiDocument()) );
                errors.addAll( collectChildErrors(profile.getXmlDocument()) );
                errors.addAll( collectChildErrors(profile.getBinaryDocument()) );
            }
        }

        return errors;
    }

    /**
     * Builds a separate validator for each supported child and appends that validator's whole
     * result, so messages keep the child order of owner.getChildren().
     */
    protected Vector collectChildErrors( SystemIntegrationDocument owner )
    {
        DocumentBase    child;
        Vector          errors = new Vector();

        // A null owner yields an empty Vector rather than an exception.
        if (owner != null)
        {
            Enumeration children = owner.getChildren().elements();

            while (children.hasMoreElements())
            {
                // The instanceof tests are tried in order, so a child matching more than one type
                // is validated only by the first match; children of other types are skipped
                // without a message.
                child = (DocumentBase) children.nextElement();
                // only FTP, MQ and JMS documents are validated
                if (child instanceof FtpConfigDocument)
                    errors.addAll( new FtpDialogDefaults(dbConnection, (FtpConfigDocument) child).validate() );
                else if (child instanceof MqSeriesConfiguration)
                    errors.addAll( new MqDocument(dbConnection, (MqSeriesConfiguration) child).validate() );
                else if (child instanceof JmsConfigDocument)
                    errors.addAll( new JmsDocument(dbConnection, (JmsConfigDocument) child).validate() );
            }
        }

        return errors;
    }

    /**
     * Running all the validation requires looking at all of the areas where
     * threading is configured.  This validates the inbound and outbound
     * threading configuration.
     */
    public Vector validateThreads()
    {
        // Inbound messages come before outbound ones because the two lists are appended in that
        // order.
        Vector errors= new Vector(20);
        errors.addAll( validateInboundThreads() );
        errors.addAll( validateOutboundThreads() );
        return errors;
    }

    /**
     * Checks the inbound threads one to ten; a missing thread is reported.
     */
    public Vector validateInboundThreads()
    {
        // Inbound thread rows are looked up by Integer keys in the table from getDocumentRecords.
        Vector errors = new Vector(20);

        // inbound threads
        Hashtable docs = ((PartnerStore)document).getDocumentRecords();
        Row thread = null;
        
        // Keys 1 through 10 are all expected; for example, if the row for key 4 is absent, the
        // missing-thread message is formatted with 4 and the other nine rows are still checked.
        for (int i=1; i<=10; i++)
        {
            thread = (Row)docs.get(new Integer(i));
            if (thread != null)
                errors.addAll( validateInboundThread(thread) );
            else
            {
                // Every missing inbound thread is reported against field 16897, whatever its key.
                errors.add( new StatusMessage(
                        MessageFormat.format(
                            resourceBundle.getString("DLG_SERVER_MISSING_IN_THREAD_MSG"),
                            new Integer(i)),
                        16897));
            }
        }

        return errors;
    }

    /**
     * We're validating three fields: thread rate, documents per cycle,
     * and the number of threads.  All of them are required and must be
     * numbers in their range.
     */
    protected Vector validateInboundThread(Row thread)
    {
        // For each of the three fields, the required check runs first and the integer range check
        // only runs on a value that passed, so a blank field gives one message, not two.
        Vector errors = new Vector(5);
        FieldValidator v = null;

        // get the thread rate
        String desc = resourceBundle.getString("DLG_SERVER_TUNING_POLL_RATE");
        // The rate in column 16899 is required and must fall within the range 1 to 32782 given to
        // IntRangeValidator.
        v = new RequiredValidator(desc);
        String val = thread.getString(16899);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 16899 ));
        else
        {
            v = new IntRangeValidator(desc,
                                      1, 32782);
            if (!v.isValid(val))
                errors.add( new StatusMessage(
                    v.getErrorMessage(), 16899 ));
        }

        // get the documents per cycle
        desc = resourceBundle.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE");
        v = new RequiredValidator(desc);
        val = thread.getString(16898);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 16898 ));
        else
        {
            // Documents per cycle uses a lower bound of 0, unlike the rate and thread count, so
            // "0" passes here but fails in the other two fields.
            v = new IntRangeValidator(desc, 0, 999);
            if (!v.isValid(val))
                errors.add( new StatusMessage(
                    v.getErrorMessage(), 16898 ));
        }

        // how many threads to run
        desc = resourceBundle.getString("DLG_SERVER_TUNING_IN_THREADS");
        v = new RequiredValidator(desc);
        val = thread.getString(16900);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 16900 ));
        else
        {
            // Thread count in column 16900 is checked against the range 1 to 99.
            v = new IntRangeValidator(desc, 1, 99);
            if (!v.isValid(val))
                errors.add( new StatusMessage(
                    v.getErrorMessage(), 16900 ));
        }

        return errors;
    }

    /**
     * Checks the outbound threads stored in the routing records; a missing
     * thread is reported.
     */
    public Vector validateOutboundThreads()
    {
        // Outbound rows come from getRoutingRecords rather than the document records used for
        // inbound threads.
        Vector errors = new Vector(20);

        // outbound threads
        Hashtable routes = ((PartnerStore)document).getRoutingRecords();
        Row thread = null;

        // keys of the outbound threads to check
        int[] dseign_numbers = { 1, 2, 8 };
        // Only keys 1, 2 and 8 are checked, in that order; a missing key is formatted into the
        // message, for example 8 if the row for key 8 is absent.
        for (int i=0; i<dseign_numbers.length; i++)
        {
            // The lookup uses an Integer key, so the routing table must be keyed by Integer values
            // for the rows to be found.
            thread = (Row)routes.get(new Integer(dseign_numbers[i]));
            if (thread != null)
                errors.addAll( validateOutboundThread(thread) );
            else
            {
                // Missing outbound threads are reported on field 16897, the same field used for
                // missing inbound threads.
                errors.add( new StatusMessage(
                        MessageFormat.format(
                            resourceBundle.getString("DLG_SERVER_MISSING_OUT_THREAD_MSG"),
                            new Integer(dseign_numbers[i])),
                        16897));
            }
        }

        return errors;
    }

    /**
     * We're validating three fields of an outbound thread: thread rate,
     * documents per cycle, and the number of threads.  All of them are
     * required and must be numbers in their range.
     */
    protected Vector validateOutboundThread(Row thread)
    {
        // Same three-step pattern as validateInboundThread, but on columns 17155, 17154 and 17156,
        // with an outbound thread count description.
        Vector errors = new Vector(5);
        FieldValidator v = null;

        // get the thread rate
        String desc = resourceBundle.getString("DLG_SERVER_TUNING_POLL_RATE");
        // A blank rate gets only the required message; the 1 to 32782 range check is reached only
        // for a value that passed.
        v = new RequiredValidator(desc);
        String val = thread.getString(17155);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 17155 ));
        else
        {
            v = new IntRangeValidator(desc, 1, 32782);
            if (!v.isValid(val))
                errors.add(new StatusMessage(
                        v.getErrorMessage(), 17155));
        }

        // get the documents per cycle
        desc = resourceBundle.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE");
        v = new RequiredValidator(desc);
        val = thread.getString(17154);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 17154 ));
        else
        {
            // Documents per cycle accepts 0 here too, for example "0" passes while "1000" fails
            // the range 0 to 999.
            v = new IntRangeValidator(desc, 0, 999);
            if (!v.isValid(val))
                errors.add(new StatusMessage(
                        v.getErrorMessage(), 17154 ));
        }

        // how many threads to run
        desc = resourceBundle.getString("DLG_SERVER_TUNING_OUT_THREADS");
        v = new RequiredValidator(desc);
        val = thread.getString(17156);
        if (!v.isValid(val))
            errors.add( new StatusMessage(
                v.getErrorMessage(), 17156 ));
        else
        {
            // Outbound thread count uses the same 1 to 99 range as inbound.
            v = new IntRangeValidator(desc, 1, 99);
            if (!v.isValid(val))
                errors.add( new StatusMessage(
                        v.getErrorMessage(), 17156 ));
        }

        return errors;
    }

    /**
     * The user should have at least one transport selected
     * when field 11521 is set.
     */
    public Vector validateTransportSelection()
    {
        // The ten flags counted below are the ones the transport methods use: FTP, MQ, JMS, HTTP,
        // HTTPS, reserved, bundled HTTPS, bundled SMTP, POP and file system.
        Vector errors = new Vector(1);
        int tally = 0;

        // Each enabled flag adds one; only whether the tally is zero matters, so enabling three
        // transports counts the same as one.
        if (document.getBoolean(11544)) ++tally;
        if (document.getBoolean(11579)) ++tally;
        if (document.getBoolean(11607)) ++tally;
        if (document.getBoolean(11605)) ++tally;
        if (document.getBoolean(11606)) ++tally;        
        
        if (document.getBoolean(11545)) ++tally;
        if (document.getBoolean(11546)) ++tally;
        if (document.getBoolean(11577)) ++tally;

        if (document.getBoolean(11599)) ++tally;
        if (document.getBoolean(11603)) ++tally;

        // The rule applies only when 11521 is true; with 11521 false, having no transports
        // selected produces no message.
        if ((tally == 0) && (document.getBoolean(11521)))
        {
            // This message is built without a field id, unlike most other messages here.
            errors.add( new StatusMessage(
                resourceBundle.getString("DLG_SERVER_NEED_TRANSPORT_MSG")));
        }
        return errors;
    }

    /**
     * There are many transports and we need to handle them on a case-by-case basis.
     */
    public Vector validateTransports()
    {
        // Each transport check is independent and returns an empty Vector when its flag is off, so
        // only enabled transports add messages or set validators.
        Vector errors = new Vector(20);
        errors.addAll( validateFtp() );
        errors.addAll( validateMq() );
        errors.addAll( validateJms() );
        errors.addAll( validateHttp() );
        errors.addAll( validateHttps() );
        // The reserved transport only calls an empty defaults method and never adds messages.
        errors.addAll( validateReservedTransport() );
        errors.addAll( validateBundledHttps() );
        // POP runs before bundled SMTP and both set a validator on 11522; each validates straight
        // after setting its own, so when both are enabled the bundled SMTP validator is the one
        // left in meta.
        errors.addAll( validatePop() );
        errors.addAll( validateBundledSmtp() );
        errors.addAll( validateFileSystem() );
        return errors;
    }

    /**
     * Validates the FTP transport fields when FTP is enabled.
     */
    public Vector validateFtp()
    {
        // When FTP is disabled this empty Vector is returned; when enabled it is replaced by the
        // result of validateFields.
        Vector errors = new Vector(1);
        if (document.getBoolean(11544))
        {
            // The FTP validators must be in meta before validateFields runs, or the ftpFieldIds
            // check would use whatever validators meta held before.
            setFtpDefaults();
            errors = validateFields(ftpFieldIds);

            // saveRecordFields gets the key from 11520, the FTP flag 11544 as "1" and the values
            // of 11527 and 11528. A false result adds the FTP unique-error message on 11527, even
            // when field validation already found problems.
            if (!DbQueries.saveRecordFields(
                    11520, 
                    document.getString(11520),
                    new int[] { 11544, 
                        11527, 
                        11528 },
                    new String[] { "1", 
                        document.getString(11527), 
                        document.getString(11528) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_FTP_TRANS_UNIQUE_ERR"),
                    11527 ));
            }
        }
        return errors;
    }

    /**
     * Validates the MQ transport fields when MQ is enabled.
     */
    public Vector validateMq()
    {
        // Same flow as validateFtp: install validators, validate mqFieldIds, then call
        // saveRecordFields.
        Vector errors = new Vector(1);
        if (document.getBoolean(11579))
        {
            setMqDefaults();
            errors = validateFields(mqFieldIds);

            // Flag 11579 is sent as "1" together with the values of 11580, 11581 and 11582; a
            // false result adds the MQ unique-error message on 11580 only, though three fields
            // were passed.
            if (!DbQueries.saveRecordFields(
                    11520,
                    document.getString(11520),
                    new int[] { 11579, 
                        11580, 
                        11581, 
                        11582 },
                    new String[] { "1", 
                        document.getString(11580), 
                        document.getString(11581), 
                        document.getString(11582) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_MQ_TRANS_UNIQUE_ERR"),
                    11580 ));
            }
        }
        return errors;
    }

    /**
     * Validates the JMS transport fields when JMS is enabled.
     */
    public Vector validateJms()
    {
        // Same flow as the other transports, but the call below goes through saveNestedFields.
        Vector errors = new Vector(1);
        if (document.getBoolean(11607))
        {
            setJmsDefaults();
            errors = validateFields(jmsFieldIds);

            // saveNestedFields takes the outer key field 11520 and its value, the nested record id
            // 18688, the outer flag 11607 set to "1", and inner fields 18693 and 18694 with their
            // values. A false result adds the JMS unique-error message on 18693.
            if (!DbQueries.saveNestedFields(
                    11520,
                    18688,
                    document.getString(11520),
                    new int[] { 11607 },
                    new String[] { "1" },
                    new int[] { 18693, 18694 },
                    new String[] { document.getString(18693), 
                                                              document.getString(18694) }))
            {
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_JMS_TRANS_UNIQUE_ERR"),
                    18693 ));
            }
        }
        return errors;
    }

    /**
     * Validates the HTTP transport fields when HTTP is enabled.
     */
    public Vector validateHttp()
    {
        // HTTP makes two separate saveNestedFields calls, one per field, so each of 17409 and
        // 17412 can get its own message.
        Vector errors = new Vector(1);
        if (document.getBoolean(11605))
        {
            setHttpDefaults();
            errors = validateFields(httpFieldIds);

            // First call covers 17409 in nested record 17408, with flag 11605 set to "1".
            if (!DbQueries.saveNestedFields(
                    11520,
                    17408,
                    document.getString(11520),
                    new int[] { 11605 },
                    new String[] { "1" },
                    new int[] { 17409 },
                    new String[] { document.getString(17409) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_HTTP_TRANS_UNIQUE_ERR1"),
                    17409 ));
            }

            // Second call repeats the same key and flag but covers 17412, and a false result adds
            // the second HTTP message on 17412.
            if ( !DbQueries.saveNestedFields(
                    11520,
                    17408,
                    document.getString(11520),
                    new int[] { 11605 },
                    new String[] { "1" },
                    new int[] { 17412 },
                    new String[] { document.getString(17412) }))
            {
                errors.add( new StatusMessage(
                        resourceBundle.getString("DLG_HTTP_TRANS_UNIQUE_ERR2"),
                        17412 ));
            }
        }
        return errors;
    }

    /**
     * HTTPS is similar to the HTTP validation.
     */
    public Vector validateHttps()
    {
        // Mirrors validateHttp with the nested record 17664, flag 11606 and fields 17665 and
        // 17668.
        Vector errors = new Vector(1);
        if (document.getBoolean(11606))
        {
            setHttpsDefaults();
            errors = validateFields(httpsFieldIds);

            // Two calls again, so both 17665 and 17668 can be reported independently.
            if (!DbQueries.saveNestedFields(
                    11520,
                    17664,
                    document.getString(11520),
                    new int[] { 11606 },
                    new String[] { "1" },
                    new int[] { 17665 },
                    new String[] { document.getString(17665) }))
            {
                errors.add( new StatusMessage(
                    resourceBundle.getString("DLG_HTTPS_TRANS_UNIQUE_ERR1"),
                    17665 ));
            }

            if ( !DbQueries.saveNestedFields(
                    11520,
                    17664,
                    document.getString(11520),
                    new int[] { 11606 },
                    new String[] { "1" },
                    new int[] { 17668 },
                    new String[] { document.getString(17668) }))
            {
                errors.add( new StatusMessage(
                        resourceBundle.getString("DLG_HTTPS_TRANS_UNIQUE_ERR2"),
                        17668 ));
            }
        }
        
        return errors;
    }

    /**
     * The reserved transport has no fields to validate.
     */
    public Vector validateReservedTransport()
    {
        // An empty Vector is returned whether or not flag 11545 is set.
        Vector errors = new Vector(1);
        if (document.getBoolean(11545))
        {
            // setReservedDefaults has an empty body, so enabling this transport changes nothing in
            // meta.
            setReservedDefaults();
        }
        
        return errors;
    }

    /**
     * Validates the bundled HTTPS transport fields when it is enabled.
     */
    public Vector validateBundledHttps()
    {
        // Only the port 11547 gets a validator here; 11568 in bundledHttpsFieldIds keeps whatever
        // validator meta holds.
        Vector errors = new Vector(1);
        if (document.getBoolean(11546))
        {
            setBundledHttpsDefaults();
            errors = validateFields(bundledHttpsFieldIds);

            // Flag 11546 is sent as "1" with the port value from 11547; a false result adds the
            // bundled HTTPS unique-error message on 11547.
            if (!DbQueries.saveRecordFields(
                    11520,
                    document.getString(11520),
                    new int[] { 11546, 
                                11547 },
                    new String[] { "1", document.getString(11547) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_BUNDLED_HTTPS_TRANSPORT_UNIQUE_ERR"),
                    11547 ));
            }
        }
        return errors;
    }


    /**
     * Sending from the Bundled SMTP server requires specifying an email address.
     */
    public Vector validateBundledSmtp()
    {
        // Uses field 11522, the same field POP uses, but with its own validator description.
        Vector errors = new Vector(1);
        if (document.getBoolean(11577))
        {
            setBundledSmtpDefaults();
            // The bundled SMTP validator replaces any validator POP installed on 11522 just before
            // this check runs.
            errors = validateFields(bundledSmtpFieldIds);

            // Flag 11577 is sent as "1" with the address from 11522; a false result adds the
            // bundled SMTP unique-error message on 11522.
            if (!DbQueries.saveRecordFields(
                    11520,
                    document.getString(11520),
                    new int[] { 11577, 
                                11522 },
                    new String[] { "1", document.getString(11522) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_BUNDLED_SMTP_TRANSPORT_UNIQUE_ERR"),
                    11522 ));
            }
        }
        return errors;
    }
    
    /**
     * Validates the POP transport fields when POP is enabled.
     */
    public Vector validatePop()
    {
        // POP shares field 11522 with bundled SMTP, so when both are enabled 11522 is validated
        // twice, once with each validator.
        Vector errors = new Vector(1);
        if (document.getBoolean(11599))
        {
            setPopDefaults();
            errors = validateFields(popFieldIds);

            // Flag 11599 is sent as "1" with the address from 11522; a false result adds the POP
            // unique-error message on 11522.
            if (!DbQueries.saveRecordFields(
                    11520,
                    document.getString(11520),
                    new int[] { 11599, 
                                11522 },
                    new String[] { "1", document.getString(11522) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_POP_TRANS_UNIQUE_ERR"),
                    11522 ));
            }
        }
        return errors;
    }

    /**
     * Validates the file system transport fields when it is enabled.
     */
    public Vector validateFileSystem()
    {
        // Same install, validate and save flow, covering only directory field 11604.
        Vector errors = new Vector(1);
        if (document.getBoolean(11603))
        {
            setFileSystemDefaults();
            errors = validateFields(fileSystemFieldIds);
            // Flag 11603 is sent as "1" with the directory value from 11604; a false result adds
            // the file system unique-error message on 11604.
            if (!DbQueries.saveRecordFields(
                    11520,
                    document.getString(11520),
                    new int[] { 11603, 
                                11604 },
                    new String[] { "1", document.getString(11604) }))
            {
                errors.add(new StatusMessage(
                    resourceBundle.getString("DLG_FILESYS_TRANSPORT_UNIQUE_ERR"),
                    11604 ));
            }
        }
        return errors;
    }

    /**
     * Sets the validators of the FTP fields.
     */
    protected void setFtpDefaults()
    {
        // Each text field gets a length check from 1 to the maximum that meta reports for that
        // field id, so a blank value fails.
        meta.setValidator(11527,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_SERVER"),
                 1,  meta.getIntValue(11527)));

        meta.setValidator(11528,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_USERNAME"),
                 1,  meta.getIntValue(11528)));

        meta.setValidator(11529,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_PWD"),
                 1, meta.getIntValue(11529)));

        meta.setValidator(11013,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_INBOX"),
                 1, meta.getIntValue(11013)));

        meta.setValidator(11012,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_PICKUP"),
                 1, meta.getIntValue(11012)));

        // The port 11530 is given the bounds 1 and 65535 rather than a length limit.
        meta.setValidator(11530,
            new IntRangeValidator(
                 resourceBundle.getString("DLG_FTP_TRANS_CTRL_PORT"),
                 1, 65535));
    }

    /**
     * Sets the validators of the MQ fields.
     */
    protected void setMqDefaults()
    {
        // Host, queue manager and queue take their maximum lengths from meta, while the port and
        // channel use fixed bounds.
        meta.setValidator(11580,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_MQ_TRANS_HOST"), 1,
                 meta.getIntValue(11580)));

        // Port 11602 gets the same 1 to 65535 bounds as the FTP control port.
        meta.setValidator(11602,
            new IntRangeValidator(
                 resourceBundle.getString("DLG_MQ_TRANS_PORT"), 1,
                 65535));

        meta.setValidator(11581,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_MQ_TRANS_Q_MGR"), 1,
                 meta.getIntValue(11581)));

        meta.setValidator(11582,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_MQ_TRANS_QUEUE"), 1,
                 meta.getIntValue(11582)));

        // Channel 11583 gets a fixed maximum length of 65536 instead of a size read from meta.
        meta.setValidator(11583,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_MQ_TRANS_CHANNEL"), 1, 65536));

    }

    /**
     * Sets the validators of the JMS fields.
     */
    protected void setJmsDefaults()
    {
        // All four JMS validators require at least one character and take their maximum length
        // from meta.
        meta.setValidator(18689,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_JMS_TRANS_JNDI_URL"), 1,
                 meta.getIntValue(18689)));

        meta.setValidator(18690,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_JMS_TRANS_JNDI_FACTORY"), 1,
                 meta.getIntValue(18690)));

        meta.setValidator(18693,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY"), 1,
                 meta.getIntValue(18693)));

        meta.setValidator(18694,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE"), 1,
                 meta.getIntValue(18694)));

    }

    /**
     * Sets the validators of the HTTP fields.
     */
    protected void setHttpDefaults()
    {
        // Both HTTP fields get a UrlEncodedNameValidator with the same description text, so their
        // messages differ only in the field id attached.
        meta.setValidator(17409,
                              new UrlEncodedNameValidator(
                                   resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));

        meta.setValidator(17412,
                              new UrlEncodedNameValidator(
                                   resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
    }

    /**
     * Sets the validators of the HTTPS fields.
     */
    protected void setHttpsDefaults()
    {
        // HTTPS fields use the same validator type and description key as the HTTP fields.
        meta.setValidator(17665,
                              new UrlEncodedNameValidator(
                                   resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));

        meta.setValidator(17668,
                              new UrlEncodedNameValidator(
                                   resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")));
    }

    /**
     * The reserved transport has no validators to set.
     */
    protected void setReservedDefaults()
    {
    }
    /**
     * Sets the validator of the bundled HTTPS port.
     */
    protected void setBundledHttpsDefaults()
    {
        // The bundled HTTPS port 11547 gets the bounds 1 to 65535.
        meta.setValidator(11547,
            new IntRangeValidator(
                resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_PORT"), 
                1, 65535));

    }

    /**
     * Sets the validator of the bundled SMTP email address.
     */
    protected void setBundledSmtpDefaults()
    {

        // Overwrites any earlier validator on 11522, including the one setPopDefaults installs.
        meta.setValidator(11522,
            new StringLengthValidator(
               resourceBundle.getString("DLG_BUNDLED_SMTP_TRANS)EMAIL_ADDR"), 
               1,
               meta.getIntValue(11522)));

    }


    /**
     * Sets the validators of the POP fields.
     */
    protected void setPopDefaults()
    {
        // The POP address, server, username and password each require at least one character, with
        // maximum lengths read from meta.
        meta.setValidator(11522,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_POP_TRANS_EMAIL_ADDR"), 1,
                 meta.getIntValue(11522)));

        meta.setValidator(11524,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_POP_TRANS_SERVER"), 1,
                 meta.getIntValue(11524)));

        meta.setValidator(11525,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_POP_TRANS_USERNAME"), 1,
                 meta.getIntValue(11525)));

        meta.setValidator(11526,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_POP_TRANS_PWD"), 1,
                 meta.getIntValue(11526)));

    }

    /**
     * Sets the validator of the file system directory.
     */
    protected void setFileSystemDefaults()
    {
        // The directory field 11604 requires at least one character, with its maximum length read
        // from meta.
        meta.setValidator(11604,
            new StringLengthValidator(
                 resourceBundle.getString("DLG_FILESYS_TRANS_DIRECTORY"), 1, 
                 meta.getIntValue(11604)));
    }

}
