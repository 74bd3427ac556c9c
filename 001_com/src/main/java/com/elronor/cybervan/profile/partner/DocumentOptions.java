package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents the <DocumentOptions> portion of a partner profile.  
 * 
 * <documentOptions>
 *   <rejectDuplicateEDI>
 *   <compression>
 *   <resendAttempts>
 *   <resendInterval>
 *   <documentOptions>
 */
public class DocumentOptions extends PartnerElement {
  
  /**
   * DocumentOptions constructor.
   */
  public DocumentOptions() {
    // The actual element names are the ones in PartnerXmlNames, such as DocumentOptions and
    // RejectDuplicateEDI, not the lower-case forms in the class comment.
    super(PartnerXmlNames.DOCUMENT_OPTIONS);
  }
  
  /**
   * DocumentOptions constructor.
   * @param element is the underlying element.
   */
  public DocumentOptions(Element element) {
    super(element);
  }
  
  /**
   * DocumentOptions constructor.
   * @param element is a DOM node of the element.
   */
  public DocumentOptions(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * @see com.elronor.xml.tree.TypedElement#init()
   */
  protected void init() {
    super.init();
  
    // These are the four children this class writes through setChildText. A new child written here
    // needs registering too.
    registerName(PartnerXmlNames.REJECT_DUPLICATE_EDI);
    registerName(PartnerXmlNames.COMPRESSION);
    registerName(PartnerXmlNames.RESEND_ATTEMPTS);
    registerName(PartnerXmlNames.RESEND_INTERVAL);
  }
  
  /**
   * Sets the boolean flag indicating whether duplicate edi's can be received
   * from this partner.
   * @param rejectDuplicateEDI is true if duplicate edi's should be rejected.
   */
  public void setRejectDuplicateEdi(boolean rejectDuplicateEDI) {
    // Stored as the child text "true" or "false".
    setChildText(PartnerXmlNames.REJECT_DUPLICATE_EDI, String.valueOf(rejectDuplicateEDI));
  }
  
  /**
   * Returns the boolean flag indicating whether duplicate edi's are to be rejected
   * from this partner.
   * @return true if duplicate edi's should be rejected.
   */
  public boolean isRejectDuplicateEdi() {
    return XmlHelper.getChildBoolean(element, PartnerXmlNames.REJECT_DUPLICATE_EDI);
  }
  
  /**
   * Sets the compression type to be performed when transmitting.
   * @param compression is set to NONE, GZIP, or ZLIB.
   */
  public void setCompression(String compression) {
    // Only NONE, GZIP or ZLIB are accepted. Anything else throws before the document is touched.
    if (   (!PartnerXmlNames.NONE.equals(compression))
        && (!PartnerXmlNames.GZIP.equals(compression))
        && (!PartnerXmlNames.ZLIB.equals(compression)))
      throw new IllegalArgumentException(
          "Invalid compression type, value = " + compression + ".");
    
    setChildText(PartnerXmlNames.COMPRESSION, compression);
  }
  
  /**
   * Returns the compression type used when transmitting.
   * @return NONE, GZIP, or ZLIB.
   */
  public String getCompression() {
    // The text is returned as stored and is not checked on read, so a loaded document can hold a
    // value that setCompression would reject.
    return XmlHelper.getChildText(element, PartnerXmlNames.COMPRESSION);
  }
  
  /**
   * Number of times failed transmissions should be forced into retransmission.
   * @param resendAttempts number of attempts.
   */
  public void setResendAttempts(int resendAttempts) {
    // There is no range check. Zero or a negative number is written as given, so -1 is stored as
    // "-1".
    setChildText(PartnerXmlNames.RESEND_ATTEMPTS, String.valueOf(resendAttempts));
  }
  
  /**
   * Returns the number of times failed transmissions are forced into retransmission.
   * @return the number of times failed transmissions are forced into retransmission.
   */
  public int getResendAttempts() {
    // The value is parsed back from the child text written by setResendAttempts.
    return XmlHelper.getChildInt(element, PartnerXmlNames.RESEND_ATTEMPTS);
  }
  
  /**
   * Amount of time between failed transmissions.
   * @param resendInterval retransmission interval.
   */
  public void setResendInterval(int resendInterval) {
    // There is no range check, and this class fixes no unit for the interval.
    setChildText(PartnerXmlNames.RESEND_INTERVAL, String.valueOf(resendInterval));
  }
  
  /**
   * Returns the interval between retransmission attempts.
   * @return the interval between retransmission attempts.
   */
  public int getResendInterval() {
    return XmlHelper.getChildInt(element, PartnerXmlNames.RESEND_INTERVAL);
  }
}
