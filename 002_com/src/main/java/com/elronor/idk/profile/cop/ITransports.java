package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * This is an interface to a 'transports' element in a COP organization profile.
 * 
 */
public interface ITransports {
	

	/**
	 * Returns the 'preferredTransportRef' attribute of 'transports' element.
	 *
	 * @return the 'preferredTransportRef'
	 */
	String getPreferredTranportRef();
	
	/**
	 * Sets the 'preferredTransportRef' attribute.
	 * 
	 * @param preferredTransportRef the 'preferredTransportRef'
	 */
	void setPreferredTranportRef(String preferredTransportRef);
	

	/**
	 * Sets the 'list' of FileTransport.
	 * 
	 * @param fileTransports the 'list' of FileTransport
	 */
	void setFileTransports(List fileTransports);
	
	/**
	 * Returns the 'list' of FileTransport.
	 * 
	 * @return the 'list' of FileTransport
	 */
	List getFileTransports();
	
	
	/**
	 * Sets the 'list' of FTPTransport.
	 * 
	 * @param ftpTransports the 'list' of FTPTransport
	 */
	void setFtpTransports(List ftpTransports);
	
	/**
	 * Returns the 'list' of FTPTransport.
	 * 
	 * @return the 'list' of FTPTransport
	 */
	List getFtpTransports();
	
	
	/**
	 * Sets the 'list' of HTTPTransport.
	 * 
	 * @param httpTransports the 'list' of HTTPTransport
	 */
	void setHttpTransports(List httpTransports);
	
	/**
	 * Returns the 'list' of HTTPTransport.
	 * 
	 * @return the 'list' of HTTPTransport
	 */
	List getHttpTransports();
	
	
	/**
	 * Sets the 'list' of HTTPTransport_CI.
	 * 
	 * @param httpTransports_CI the 'list' of HTTPTransport_CI
	 */
	void setHttpTransports_Ci(List httpTransports_CI);
	
	/**
	 * Returns the 'list' of HTTPTransport_CI.
	 * 
	 * @return the 'list' of HTTPTransport_CI
	 */
	List getHttpTransports_Ci();
	
	
	/**
	 * Sets the 'list' of SMTP transports.
	 * 
	 * @param smtpTransports the 'list' of SMTP transports
	 */
	void setSmtpTransports(List smtpTransports);
	
	/**
	 * Returns the 'list' of SMTP transports.
	 * 
	 * @return the 'list' of SMTP transports
	 */
	List getSmtpTransports();
	
	
	/**
	 * Sets the 'list' of CI SMTP transports.
	 * 
	 * @param smtpTransports_CI the 'list' of CI SMTP transports
	 */
	void setSmtpTransports_Ci(List smtpTransports_CI);
	
	/**
	 * Returns the 'list' of CI SMTP transports.
	 * 
	 * @return the 'list' of CI SMTP transports
	 */
	List getSmtpTransports_Ci();


	/**
	 * Sets the 'list' of JMSTransport.
	 * 
	 * @param jmsTransports the 'list' of JMSTransport
	 */
	void setJmsTransports(List jmsTransports);
	
	/**
	 * Returns the 'list' of JMSTransport.
	 * 
	 * @return the 'list' of JMSTransport
	 */
	List getJmsTransports();
	

	/**
	 * Sets the 'list' of MQSeries transports.
	 * 
	 * @param mqSeriesTransports the 'list' of MQSeries transports
	 */
	void setMqSeriesTransports(List mqSeriesTransports);
	
	/**
	 * Returns the 'list' of MQSeries transports.
	 * 
	 * @return the 'list' of MQSeries transports
	 */
	List getMqSeriesTransports();
}
