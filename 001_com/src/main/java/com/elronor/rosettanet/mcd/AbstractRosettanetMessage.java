package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;
import com.elronor.rosettanet.msh.OriginalMessageDigest;
import com.elronor.rosettanet.packager.RnifDispositionDetail;
import com.elronor.rosettanet.parser.ContentParser;
import com.elronor.rosettanet.util.PipUtil;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualDataInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * Abstract RosettaNet message.
 */
public abstract class AbstractRosettanetMessage implements ElementAccessor, RnifConstants
{
  /**
   * Protocol name handed to every ContentParser this class creates.
   */
  public static final String PROTOCOL_NAME = "rnif";

  private boolean validating = false;

  /**
   * Constructor for an <code>AbstractRosettanetMessage</code>.
   *
   * @param validating whether or not the {@link ContentParser} should
   * validate the content.
   */
  public AbstractRosettanetMessage(boolean validating)
  {
    // Applied to every parser built by createParser, not only the first.
    this.validating = validating;
  }

  /**
   * For action messages, the process indicator code is built from the
   * process code and the action code; otherwise it is null.
   *
   * @return the process indicator code, or null for signal messages.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public String getProcessIndicatorCode()
    throws McdException
  {
    String processIndicatorCode = null;
    // Signals have no action identity, so they get null.
    if (hasActionIdentity())
    {
      processIndicatorCode = PipUtil.getPipPropertiesPath(getProcessCode(),
        getActionOrSignalCode());
    }
    return processIndicatorCode;
  }

  /**
   * Creates the correlation entry from the PIP instance id and the
   * tracking id.
   *
   * @param direction the direction of message flow with respect to the current
   *                 rnif agent
   * @return the correlation entry created based on the route from the MCD
   * @exception McdException if the handler encounters a problem parsing the MCD.
   * @exception CorrelationException if the handler encounters a problem creating
   * the correlation entry.
   */
  public ICorrelationEntry getCorrelationEntry(Direction direction)
    throws CorrelationException, McdException
  {
    // Built the same way for actions and signals. Only signals get the back reference below.
    ICorrelationEntry correlationEntry =
      PipUtil.createCorrelationEntry(getPipInstanceId(), getTrackingId(),
        direction);
    // signal messages refer back to the message they acknowledge
    if(!hasActionIdentity())
    {
      // Uses the in-reply-to tracking id, so the entry points at the message this signal answers.
      correlationEntry.setRefToMessageId(getOriginalMessageId());
    }

    return correlationEntry;
  }

  /**
   * Return the type of document this MCD represents.  If it contains
   * an action, return "action"; otherwise return "signal".
   *
   * @return the type of document contained in the MCD.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public String getDocumentType()
    throws McdException
  {
    // Keys on hasActionIdentity, as getContentType does, so the two always agree.
    return hasActionIdentity() ?
      "action" :
      "signal";
  }

  /**
   * Gets the PIP code, built from the tracking id and the PIP instance
   * identifier.
   *
   * @return the code associated with the PIP.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public String getPipCode()
    throws McdException
  {
    // Same buildId format as getOriginalMessageId, but from this message's own tracking id.
    return buildId(getTrackingId());
  }

  /**
   * @return an empty string.
   *
   * @throws McdException doesn't.
   */
  public String getProprietaryDocumentId()
    throws McdException
  {
    // Always the empty string; the declared McdException is never thrown.
    return "";
  }

  /**
   * Gets the original message id built from the in reply to tracking id.
   *
   * @return the original message id.
   *
   * @throws McdException if the handler encounters a problem parsing the MCD.
   */
  private String getOriginalMessageId()
    throws McdException
  {
    String originalMessageId = buildId(getInReplyToTrackingId());
    return originalMessageId;
  }

  /**
   * Builds a id from the tracking id and the pip instance identifier
   *
   * @param trackingId the tracking id
   * @return the id
   *
   * @throws McdException if an error occurs when parsing the
   * the pip instance identifier
   */
  private String buildId(String trackingId)
    throws McdException
  {
    // For example, tracking id "T1" and pip instance identifier "P9" give "T1_P9". A null tracking
    // id is appended as the text "null".
    StringBuffer buffer = new StringBuffer();
    buffer.append(trackingId);
    buffer.append('_');
    buffer.append(getPipInstanceIdentifier());
    return buffer.toString();
  }

  /**
   * Gets the packaging code from the MCD.  For RNIF this is the service
   * content.
   *
   * @return the packaging code.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public String getPackagingCode()
    throws McdException
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Reads the whole non-repudiation content into memory.
      getNonRepudiationContent().getVirtualData().writeTo(baos);
      // Decodes as UTF-8 so the result does not depend on the host's default charset.
      return baos.toString("UTF-8");
    }
    catch(IOException ioe)
    {
      // IOException is wrapped so callers only handle McdException.
      throw new McdException("Error getting service content body", ioe);
    }
  }

  /**
   * Return either an action or signal content type as appropriate.
   *
   * @return the content type for the MCD.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public ContentType getContentType()
    throws McdException
  {
    if (hasActionIdentity())
    {
      return ContentType.ACTION;
    }
    else
    {
      return ContentType.SIGNAL;
    }
  }

  /**
   * @param adapter the adapter to be parsed
   *
   * @return a {@link ContentParser} for the given adapter
   */
  protected ContentParser createParser(ContentAdapter adapter)
    throws McdException
  {
    try
    {
      // Each call opens a new stream over the adapter's virtual data and builds a new parser.
      return new ContentParser(
        new VirtualDataInputStream(adapter.getVirtualData()), PROTOCOL_NAME,
        validating);
    }
    catch(DocumentException de)
    {
      throw new McdException("Could not create content parser",de);
    }
    catch(IOException ioe)
    {
      throw new McdException("Could not create content parser",ioe);
    }
  }

  /**
   * Builds the receipt that refers to the original message.
   *
   * @return the receipt.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public Receipt getReceipt()
    throws McdException
  {
    Receipt receipt = new Receipt();
    // Always set, even when no digest is present.
    receipt.setOriginalMessageId(getOriginalMessageId());
    String messageDigest = getMessageDigest();
    // A null, empty or blank digest leaves the receipt without digest bytes rather than failing.
    if (!StringUtil.isNullEmptyOrBlank(messageDigest))
    {
      try
      {
        receipt.setDigest(new OriginalMessageDigest(messageDigest).getDigestBytes());
      }
      catch(IOException ioe)
      {
        // A digest that cannot be turned into bytes fails the whole receipt.
        throw new McdException(ioe);
      }
    }
    // When isSignalCodeValid is true, the receipt carries the exception disposition; otherwise
    // disposition details stay unset.
    if (isSignalCodeValid())
    {
      receipt.setDispositionDetails(RnifDispositionDetail.EXCEPTION);
    }
    return receipt;
  }

  public abstract String getDateTimeStamp()
    throws McdException;

  public abstract String getFromSupplyChainCode()
    throws McdException;

  public abstract String getToSupplyChainCode()
    throws McdException;

  public abstract String getStandardVersion()
    throws McdException;

  public abstract String getStandardName()
    throws McdException;

  /**
   * @return the message digest.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getMessageDigest()
    throws McdException;

  public abstract List getAttachments()
    throws McdException;

  public abstract String getEmptyValue12()
    throws McdException;

  public abstract String getInReplyToActionVersion()
    throws McdException;

  public abstract String getInReplyToTrackingIdValue()
    throws McdException;

  public abstract String getInReplyToDescription()
    throws McdException;

  public abstract String getInReplyToActionCode()
    throws McdException;

  public abstract String getActionOrSignalVersion()
    throws McdException;

  public abstract String getTimeToPerform()
    throws McdException;

  public abstract String getTimeToAcknowledgeReceipt()
    throws McdException;

  public abstract String getTimeToAcknowledgeAcceptance()
    throws McdException;

  /**
   * @return the message standard version.
   */
  public abstract String getActionStandardVersion()
    throws McdException;

  /**
   * @return the message standard
   * @throws McdException if there is an error
   */
  public abstract String getMessageStandard()
    throws McdException;

  /**
   * @return the pip instance code.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getPipInstanceIdChoice()
    throws McdException;

  public abstract String getGlobalTransactionCode()
    throws McdException;

  public abstract String getBusinessActivityId()
    throws McdException;

  /**
   * @return the action or signal code value.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getActionOrSignalCode()
    throws McdException;

  public abstract String getDocumentFunctionCode()
    throws McdException;

  public abstract String getTransactionDescription()
    throws McdException;

  public abstract String getAttemptCount()
    throws McdException;

  public abstract String getProcessDescription()
    throws McdException;

  /**
   * @return the payload binding id.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getPayloadBindingId()
    throws McdException;

  /**
   * @return the code for the PIP.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getProcessCode()
    throws McdException;

  public abstract String getPipInstanceIdentifier()
    throws McdException;

  public abstract String getPipVersion()
    throws McdException;

  public abstract String getUnknownInitiatingUrl()
    throws McdException;

  /**
   * Get the initiating partner identifier value.
   *
   * @return the initiating partner identifier value.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getInitiatingBusinessId()
    throws McdException;

  public abstract String getInitiatingLocationId()
    throws McdException;

  /**
   * Gets the domain of the initiating partner location identifier.
   *
   * @return the domainId of the initiating partner location identifier
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getInitiatingDomain()
    throws McdException;

  public abstract String getKnownInitiatingPartnerFlag()
    throws McdException;

  public abstract String getToServiceCode()
    throws McdException;

  /**
   * Gets the receiver (the partner that is receiving this message from the sender)
   * location identifier.
   *
   * @return the receiver location identifier.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getReceiverLocationId()
    throws McdException;

  public abstract String getToRoleClassificationCode()
    throws McdException;

  /**
   * Gets the role name associated with this the 'to' or receiving partner.
   *
   * @return the role name associated with the 'to' or receiving partner.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getToRoleCode()
    throws McdException;

  /**
   * Gets the receiver (the partner that is receiving this message from the sender)
   * domain identifier.
   *
   * @return the receiver domain identifier.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getReceiverDomain()
    throws McdException;

  public abstract String getFromServiceCode()
    throws McdException;

  /**
   * Gets the sender location identifier or sender partner identity.
   *
   * @return the sender location identifier or sender partner identity.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getSenderLocationId()
    throws McdException;

  public abstract String getFromRoleClassificationCode()
    throws McdException;

  /**
   * Get role of the from, or sending, partner.
   *
   * @return the from role code.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getFromRoleCode()
    throws McdException;

  /**
   * Gets the sender (the partner that is sending this message to the receiver)
   * domain identifier.
   *
   * @return the sender domain identifier.
   *
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getSenderDomain()
    throws McdException;

  public abstract String getSecureTransportRequired()
    throws McdException;

  /**
   * Gets the global usage code.
   *
   * @return the global usage code.
   * @exception McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getGlobalUsageCode()
    throws McdException;

  /**
   * @return the non-repudiation {@link ContentAdapter}.
   *
   * @throws McdException if the handler encounters an error parsing the MCD
   */
  public abstract ContentAdapter getNonRepudiationContent()
    throws McdException;

  /**
   * @return the delivery header {@link ContentAdapter}.
   *
   * @throws McdException if the handler encounters an error parsing the MCD
   */
  public abstract ContentAdapter getHeaderContent()
    throws McdException;

  /**
   * @return the control message {@link ContentAdapter}.
   *
   * @throws McdException if the handler encounters an error parsing the MCD
   */
  public abstract ContentAdapter getProcessControlContent()
    throws McdException;

  /**
   * @return the PIP instance id
   *
   * @throws McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getPipInstanceId()
    throws McdException;

  public abstract String getInReplyToTrackingId()
    throws McdException;

  public abstract String getTrackingId()
    throws McdException;

  /**
   * Its result alone decides whether getReceipt marks the receipt as an exception.
   */
  public abstract boolean isSignalCodeValid()
    throws McdException;

  /**
   * @return whether this message is an action rather than a signal.
   *
   * @throws McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract boolean hasActionIdentity()
    throws McdException;

  /**
   * @return the Receiver identifier.
   *
   * @throws McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getReceiverIdentifier()
  throws McdException;

  /**
   * @return the Sender identifier.
   *
   * @throws McdException if the handler encounters a problem parsing the MCD.
   */
  public abstract String getSenderIdentifier()
    throws McdException;
}
