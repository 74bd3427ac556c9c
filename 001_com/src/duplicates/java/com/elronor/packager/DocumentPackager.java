package com.elronor.packager;

import com.elronor.crossworks.CrossWorks;
import com.elronor.crossworks.certstore.RecordInputStream;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerDescriptor;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerNotSupportedException;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerDescriptor;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerNotSupportedException;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Facade for the Packager package.  Unpackages and packages as
 * determined by PackagerTypes and the document's packaging attributes.
 *
 */
public class DocumentPackager {

    /**
     * The object factory to be used by any packager.
     */
    protected ApplicationDocumentFactoryAdapter documentFactory;

    /**
     * The stream to be used for obtaining certificates.
     */
    protected RecordInputStream certificateStore;

    /**
     * The name of the product.
     */
    protected String productName;

    /**
     * The list of packagers with descriptor information.
     */
    protected List packagerDescriptors;

    /**
     * The list of unpackagers with descriptor information.
     */
    protected List unpackagerDescriptors;

    //+++============================ constructors =========================+++//


    /**
     * <p>Constructor that accepts an application packager factory and
     * a certificate store.</p>
     *
     * @param documentFactory the factory for producing documents obviously of the
     *        appropriate type to the application.
     * @param certificateStore the certificate store to be used for retrieving
     *        certificates.
     */
    public DocumentPackager (ApplicationDocumentFactoryAdapter documentFactory,
            RecordInputStream certificateStore) {
        setDocumentFactory(documentFactory);
        setCertificateStore(certificateStore);
        // Fired after both fields are set, so the traced values match the stored ones.
        new TransmogrifierTraceEvent ("ConstructedDocumentPackager",
                new StringBuffer().append(documentFactory).append(", ").
                append(certificateStore).toString()).fire();
    }

    /**
     * <p>Constructor that accepts an application packager factory and
     * uses the CrossWorks certificate store.</p>
     *
     * @param documentFactory the factory for producing documents obviously of the
     *        appropriate type to the application.
     */
    public DocumentPackager (ApplicationDocumentFactoryAdapter documentFactory) {
        // The CrossWorks store is fetched once here and kept; later changes to CrossWorks are not
        // picked up.
        this(documentFactory, CrossWorks.getInstance().getCertificateStore());
    }


    //+++============================ accessors ===========================+++//


    /**
     * <p>Gets the certificate store to be used for retrieving certificates.</p>
     *
     * @return the store.
     */
    public RecordInputStream getCertificateStore() {
        return this.certificateStore;
    }

    /**
     * <p>Gets the factory for producing documents obviously of the
     * appropriate type to the application.</p>
     *
     * @return the factory; can be <CODE>null</CODE>.
     */
    public ApplicationDocumentFactoryAdapter getDocumentFactory() {
        return this.documentFactory;
    }

    /**
     * <p>Gets an object suitable to be passed to the constructor of
     * every packager.</p>
     *
     * @return the packaging configuration representing the packager's
     *         environment; can't be <CODE>null</CODE>.
     */
    public PackagingConfiguration getPackagingConfiguration() {
        // A new configuration is built on every call from the current field values. Setter calls
        // made afterwards affect only packagers created later, not ones already instantiated.
        PackagingConfiguration configuration = new PackagingConfiguration();
        configuration.setProductName(getProductName());
        configuration.setCertificateStore(getCertificateStore());
        configuration.setDocumentFactory(getDocumentFactory());
        return configuration;
    }

    /**
     * <p>Gets the name of the product.</p>
     *
     * @return the product name; can be <CODE>null</CODE>.
     */
    public String getProductName() {
        return this.productName;
    }


    //+++============================= public methods ======================+++//


    /**
     * <p>Packages the given document.</p>
     *
     * @param document the document to be packaged; can't be <CODE>null</CODE>.
     * @return the input document; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on packaging error condition.
     */
    public ApplicationDocumentAdapter packageDocument (ApplicationDocumentAdapter document)
    throws PackagerException {
        // Checked first because the trace event below calls document.toString().
        if (document == null)
            throw new PackagerException ("Attempt to package null document");

        new PackagerTraceEvent ("DocumentPackagerPackagingDocument", document.toString()).fire();
        Packager packager = this.determinePackager(document);
        // The packager changes the document in place; the same object is returned, not a copy.
        packager.packageDocument(document);
        new PackagerTraceEvent ("DocumentPackagerPackagedDocument", document.toString()).fire();
        return document;
    }

    /**
     * <p>Sets the stream to be used for obtaining certificates.</p>
     *
     * @param certificateStore the stream to be used for obtaining certificates;
     *        can be <CODE>null</CODE>.
     */
    public void setCertificateStore (RecordInputStream certificateStore) {
        this.certificateStore = certificateStore;
    }

    /**
     * <p>Sets the factory for producing documents obviously of the
     * appropriate type to the application.</p>
     *
     * @param documentFactory the factory for the documents; can't be <CODE>null</CODE>.
     */
    public void setDocumentFactory (ApplicationDocumentFactoryAdapter
            documentFactory) {
        this.documentFactory = documentFactory;
    }

    /**
     * <p>Sets the name of the product.</p>
     *
     * @param productName the product name to be used; can't be <CODE>null</CODE>.
     */
    public void setProductName (String productName) {
        this.productName = productName;
    }

    /**
     * <p>Unpackages the attachments contained by the given document without
     * unpackaging the document itself.</p>
     *
     * @param document the document not containing contributed contents; can't
     *        be <CODE>null</CODE>.
     * @return the input document containing contributed contents; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on unpackaging error condition.
     */
    public ApplicationDocumentAdapter unpackageAttachments (ApplicationDocumentAdapter
            document) throws PackagerException {
        if (document == null)
            throw new PackagerException ("Attempt to unpackage null document");

        new UnpackagerTraceEvent ("DocumentPackagerUnpackagingAttachments", document.toString()).fire();
        Unpackager unpackager = this.determineUnpackager(document);
        // Only attachments are processed here; unpackageDocument handles the document itself.
        unpackager.unpackageAttachments(document);
        new UnpackagerTraceEvent ("DocumentPackagerUnpackagedAttachments", document.toString()).fire();
        return document;
    }

    /**
     * <p>Unpackages the given document.  Unpackaging the document involves
     * unpackaging all of its contributed contents.</p>
     *
     * @param document the document not containing contributed contents; can't
     *        be <CODE>null</CODE>.
     * @return the input document containing contributed contents; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on unpackaging error condition.
     */
    public ApplicationDocumentAdapter unpackageDocument (ApplicationDocumentAdapter document)
    throws PackagerException {
        if (document == null)
            throw new PackagerException ("Attempt to unpackage null document");

        new UnpackagerTraceEvent ("DocumentPackagerUnpackagingDocument", document.toString()).fire();
        Unpackager unpackager = this.determineUnpackager(document);
        unpackager.unpackageDocument(document);
        new UnpackagerTraceEvent ("DocumentPackagerUnpackagedDocument", document.toString()).fire();
        return document;
    }

    //+++============================ protected methods ===================+++//


    /**
     * <p>Returns a packager for the given document.</p>
     *
     * @param document the document to be packaged; can't be <CODE>null</CODE>.
     * @return the packager; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected Packager determinePackager (ApplicationDocumentAdapter
            document) throws PackagerException {
        // A new packager instance is created for every document; packagers are not reused between
        // calls.
        return this.getPackagerDescriptor(document).instantiate(
                this.getPackagingConfiguration());
    }

    /**
     * <p>Returns an unpackager for the given document.</p>
     *
     * @param document the document to be unpackaged; can't be <CODE>null</CODE>.
     * @return the unpackager; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected Unpackager determineUnpackager (ApplicationDocumentAdapter
            document) throws PackagerException {
        return this.getUnpackagerDescriptor(document).instantiate(
                this.getPackagingConfiguration());
    }

    /**
     * <p>Resets the cache of CRLs in the certificate store, if there is one.</p>
     */
    public void resetCertificateStoreCRLCache () {
        // With no certificate store configured this is a no-op rather than an error.
        if (this.getCertificateStore() != null) {
            this.getCertificateStore().resetCrlCache();
        }
    }

    /**
     * <p>Gets the list of registered packager descriptor classes.</p>
     *
     * @return the list of packager descriptor classes; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected List getPackagerDescriptors ()
    throws PackagerException {
        // The list is loaded once per instance on first use. Later changes to PackagerProperties
        // are not seen by this DocumentPackager.
        if (this.packagerDescriptors == null) {
            new PackagerDebugEvent ("GettingPackagerDescriptors").fire();
            this.packagerDescriptors =
                    PackagerProperties.getInstance().getPackagerDescriptors();
            new PackagerDebugEvent ("GotPackagerDescriptors", this.packagerDescriptors).fire();
        }
        return this.packagerDescriptors;
    }

    /**
     * <p>Gets the list of registered unpackager descriptor classes.</p>
     *
     * @return the list of unpackager descriptor classes; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected List getUnpackagerDescriptors ()
    throws PackagerException {

        if (this.unpackagerDescriptors == null) {
            new UnpackagerDebugEvent ("GettingUnpackagerDescriptors").fire();
            this.unpackagerDescriptors =
                    PackagerProperties.getInstance().getUnpackagerDescriptors();
            new UnpackagerDebugEvent ("GotUnpackagerDescriptors", this.unpackagerDescriptors).fire();
        }
        return this.unpackagerDescriptors;
    }

    /**
     * <p>Gets the packager descriptor for the given document.</p>
     *
     * @param document the document to be packaged; can't be <CODE>null</CODE>.
     * @return the descriptor; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected PackagerDescriptor getPackagerDescriptor (ApplicationDocumentAdapter
            document) throws PackagerException {
        PackagerType packaging = document.getPackagingType();
        String version = document.getPackagingVersion();
        PackagerDescriptor descriptor = null;

        new PackagerTraceEvent ("GettingPackagerDescriptor",
                new StringBuffer().append(packaging).append(", ").
                append(version).toString()).fire();
        // The first descriptor accepting the document wins, so the order of the registered
        // packagers matters when more than one matches.
        for (Iterator iterator = this.getPackagerDescriptors().iterator(); iterator.hasNext();) {
            descriptor = (PackagerDescriptor)iterator.next();
            if (descriptor.isPackagerFor(document)) {
                new PackagerTraceEvent ("ReturningPackagerDescriptor", descriptor).fire();
                return descriptor;
            }
        }
        // The error event fires before the exception so the failing type and version are recorded
        // even if the caller discards the exception.
        new PackagerErrorEvent ("UnsupportedPackagingType",
                new StringBuffer().append(packaging).append(", ").append(version).toString()).fire();
        throw new PackagerNotSupportedException (
                new StringBuffer().append("Unsupported packaging type: ").
                append(packaging).append(", ").append(version).toString());
    }

    /**
     * <p>Gets the unpackager descriptor for the given document.</p>
     *
     * @param document the document to be unpackaged; can't be <CODE>null</CODE>.
     * @return the descriptor; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected UnpackagerDescriptor getUnpackagerDescriptor (ApplicationDocumentAdapter
            document) throws PackagerException {
        ContentList contents = document.getContents();
        int length = 0;
        // Only one read() call fills this 4000-byte buffer, so descriptors may see fewer bytes
        // than the stream holds. They must use length, not the array size, to know how many bytes
        // are valid.
        byte[] contentsHead = new byte[4000];

        new UnpackagerTraceEvent ("GettingUnpackagerDescriptor", document).fire();
        // Missing or empty contents are reported but not treated as fatal. The search below still
        // runs with length 0, so a descriptor may accept an empty head.
        if (contents == null || contents.isEmpty()) {
            new UnpackagerErrorEvent ("NullOrEmptyDocumentContents", document).fire();
        } else {
            InputStream stream = null;
            try {
                // Only the head of the first content is examined.
                stream = contents.get(0).getStream();
                if (stream == null)
                    new UnpackagerErrorEvent ("NullDocumentContentStream", contents).fire();
                else
                    length = stream.read(contentsHead);
            } catch (IOException exception) {
                new UnpackagerErrorEvent ("UnableToReadContentStreamHead", exception).fire();
                throw new PackagerException ("Unable to determine unpackager "
                        + "due to unreadable content stream head", exception);
            } finally {
                // Close errors are swallowed so they cannot replace the exception thrown from the
                // catch block or a head that was already read.
                try {
                    if (stream != null)
                        stream.close();
                } catch (IOException exception) {;}
            }
            // A result of -1 (end of stream) or 0 is reported, but matching continues with that
            // length.
            if (length <= 0)
                new UnpackagerErrorEvent ("EmptyDocumentContentStream", contents).fire();
        }
        // Descriptors are tried in list order and the first match wins, so the order of the
        // registered unpackagers decides which one handles content several could accept.
        for (Iterator iterator = this.getUnpackagerDescriptors().iterator(); iterator.hasNext();) {
            UnpackagerDescriptor descriptor = (UnpackagerDescriptor)iterator.next();
            if (descriptor.isUnpackagerFor(contentsHead, length)) {
                new UnpackagerTraceEvent ("ReturningUnpackagerDescriptor", descriptor).fire();
                return descriptor;
            }
        }
        new UnpackagerErrorEvent ("UnrecognizedDocumentContent",
                (contents == null ? document.toString() : contents.toString())).fire();
        throw new UnpackagerNotSupportedException ("Unable to determine unpackager "
                + "due to unrecognized document content");
    }
}
