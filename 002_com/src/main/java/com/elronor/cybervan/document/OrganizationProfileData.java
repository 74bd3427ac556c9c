package com.elronor.cybervan.document;

/**
 * The data source behind OrganizationProfile. It is also handed to DocumentAdministrativeInfo and
 * TransportsAdapter.
 */
public interface OrganizationProfileData {

	/**
	 * OrganizationProfile.setRoutingIdList can pass null here when no routing id is chosen.
	 */
	void setRoutingId(String routingId);
	String getRoutingId();
	void setOrganizationName(String name);
	String getOrganizationName();
	void setDisplayName(String name);
	String getDisplayName();
	void setStreet1(String street);
	String getStreet1();
	void setStreet2(String street);
	String getStreet2();
	void setCity(String city);
	String getCity();
	void setState(String state);
	String getState();
	void setPostalCode(String postalCode);
	String getPostalCode();
	void setCountry(String country);
	String getCountry();
	void setPhone(String phone);
	String getPhone();
	void setFax(String fax);
	String getFax();
	void setEmail(String email);
	String getEmail();
	void setContactName(String name);
	String getContactName();
	void setSigningCertId(String certId);
	String getSigningCertId();
	String getPreferredEncryptionCertId();
	void setPreferredEncryptionCertId( String certId );

	/**
	 * getCertificates receives the type codes OrganizationProfile was built with, {2} by default.
	 * It must not return null, because the caller reads the array's length.
	 */
	NamedCertificate[] getSigningCertificates();
	NamedCertificate[] getEncryptionCertificates();
	NamedCertificate[] getCertificates( int[] certTypes );
	int getCertificateMode();

	void setSecondaryName(String name);
	String getSecondaryName();
	void setActive(boolean flag);
	boolean isActive();
	/**
	 * Several properties have only a getter here and cannot be set through this interface.
	 * Examples are description, key algorithm, MIME type, transport port and transport protocol.
	 */
	String getDescription();
	String getNotes();
	void setNotes(String notes);

	void setRetryCount(int count);
	int getRetryCount();
	void setTimeZone(String zone);
	String getTimeZone();
	void setLocale(String locale);
	String getLocale();
	void setCharset(String charset);
	String getCharset();
	void setAlternateName(String name);
	String getAlternateName();
	void setEnabled(boolean flag);
	boolean isEnabled();
	void setSecure(boolean flag);
	boolean isSecure();
	void setCompressionEnabled(boolean enabled);
	boolean isCompressionEnabled();
	void setEncryptionEnabled(boolean enabled);
	boolean isEncryptionEnabled();
	String getEncryptionAlgorithm();
	void setEncryptionAlgorithm(String algorithm);
	String getSignatureAlgorithm();
	void setSignatureAlgorithm( String algorithm );
	String getDigestAlgorithm();
	void setDigestAlgorithm( String algorithm );
	String getKeyAlgorithm();
	void setSignatureEnabled(boolean enabled);
	boolean isSignatureEnabled();
	String getReceiptAlgorithm();
	void setReceiptAlgorithm(String algorithm);
	String getReceiptDigest();
	void setReceiptDigest(String digest);
	String getReceiptAddress();
	void setReceiptAddress(String address);
	String getMimeType();
	void setReceiptRequested(boolean requested);
	boolean isReceiptRequested();
	String getContentType();
	void setContentType(String contentType);
	String getFileExtension();
	void setReceiptSigned(boolean signed);
	boolean isReceiptSigned();
	String getFileNamePattern();
	void setFileNamePattern(String pattern);
	String getFileTemplate();
	void setFileNameUnique(boolean unique);
	boolean isFileNameUnique();
	void setFileSecure(boolean secure);
	boolean isFileSecure();
	String getFileDirectory();
	void setFileDirectory(String directory);
	String getFileRoot();
	void setFileRoot(String root);
	String getFileSuffix();
	void setFileLimit(int limit);
	int getFileLimit();
	void setFileOwner(String owner);
	String getFileOwner();
	void setFileGroup(String group);
	String getFileGroup();
	void setFileBackup(boolean flag);
	boolean isFileBackup();
	void setTransportEnabled(boolean enabled);
	boolean isTransportEnabled();
	void setFileRetention(int days);
	int getFileRetention();
	void setTransportSecure(boolean secure);
	boolean isTransportSecure();
	String getTransportPort();
	void setTransportType(String type);
	String getTransportType();
	void setTransportHost(String host);
	String getTransportHost();
	void setTransportRetries(int retries);
	int getTransportRetries();
	void setTransportBinary(boolean binary);
	boolean isTransportBinary();
	void setReceiptTimeout(int timeout);
	int getReceiptTimeout();
	void setTransportPassive(boolean flag);
	boolean isTransportPassive();
	String getTransportProtocol();
	void setTransportUser(String user);
	String getTransportUser();
	void setTransportPassword(String password);
	String getTransportPassword();
	void setTransportPath(String path);
	String getTransportPath();
	void setTransportQueue(String name);
	String getTransportQueue();
	void setTransportProxy(String proxy);
	String getTransportProxy();
	void setTransportRemoteName(String name);
	String getTransportRemoteName();
	void setTransportLocalName(String name);
	String getTransportLocalName();
	void setTransportKeyName(String name);
	String getTransportKeyName();
	void setVerbose(boolean verbose);
	boolean isVerbose();
	String getTransportLogFile();
	void setTransportLogFile(String name);
	String getFileBackupName();
	void setKeySize(int size);
	int getKeySize();
	void setFileMode(String mode);
	String getFileMode();
	void setFileLabel(String label);
	String getFileLabel();
	void setFileComment(String comment);
	String getFileComment();
	void setFileArchive(String file);
	String getFileArchive();
	void setAuditLog(String log);
	String getAuditLog();
	void setAuditEnabled(boolean enabled);
	boolean isAuditEnabled();
	String getReportFormat();
	void setReportFormat(String format);
	String getReportName();
	void setReportEnabled(boolean enabled);
	boolean isReportEnabled();
	void setReportPath(String path);
	String getReportPath();
	void setArchiveRetention(int days);
	int getArchiveRetention();
	void setArchiveDir(String dir);
	String getArchiveDir();
	void setArchiveLimit(int limit);
	int getArchiveLimit();
	void setPurgeDir(String dir);
	String getPurgeDir();
	void setPurgeInterval(int days);
	int getPurgeInterval();
	void setPurgeLimit(int days);
	int getPurgeLimit();
	void setPurgeLabel(String label);
	String getPurgeLabel();
	void setReportRecipient(String recipient);
	String getReportRecipient();
	void setExpirePeriods(int periods);
	int getExpirePeriods();
	void setPurgeEnabled(boolean enabled);
	boolean isPurgeEnabled();

}
