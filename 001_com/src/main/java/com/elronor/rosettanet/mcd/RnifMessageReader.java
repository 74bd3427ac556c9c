/*
 * Reads the fields of a three-part message held in a ContentList, where index 0 is the preamble, 1
 * the process-control part and 2 the non-repudiation part. Each part gets its own ContentParser,
 * which is built by the inherited createParser on first use and cached in a field, so later reads
 * reuse it. Most getters evaluate one of the XPath constants below against one of those parsers.
 * Many first call hasActionIdentity to choose between the ActionControl and SignalControl
 * branches, so one getter serves both action and signal messages. Several getters return a fixed
 * empty string or an empty list without reading any part.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.parser.ContentParser;
import com.elronor.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * Extends AbstractRosettanetMessage, which receives the validate flag and supplies the
 * createParser method used by the three lazy parser getters at the end.
 */
public class RnifMessageReader extends AbstractRosettanetMessage {
  public static final String actionControlPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:ActionControl";

  /**
   * The action and signal partner paths differ only in their control-block prefix, so each pair
   * below yields the same field for the two message kinds.
   */
  public static final String actionFromPartnerIdPath = actionControlPath + "/rnif:PartnerRoute/rnif:fromPartner/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalBusinessIdentifier";

  public static final String actionToPartnerIdPath = actionControlPath + "/rnif:PartnerRoute/rnif:toPartner/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalBusinessIdentifier";

  /**
   * Private, unlike its siblings; callers outside the class reach the signal branch only through
   * the public paths built from it.
   */
  private static final String signalControlPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:SignalControl";

  public static final String signalFromPartnerIdPath = signalControlPath + "/rnif:PartnerRoute/rnif:fromPartner/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalBusinessIdentifier";

  public static final String signalToPartnerIdPath = signalControlPath + "/rnif:PartnerRoute/rnif:toPartner/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalBusinessIdentifier";

  /**
   * Same XPath as processInstanceIdPath further down, so getPipInstanceId and
   * getPipInstanceIdentifier read the same node.
   */
  public static final String processInstanceIdPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:InstanceIdentifier";

  /**
   * Same XPath as processIdentityIndicatorPath, which is declared separately below.
   */
  public static final String processIndicatorCodePath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:GlobalProcessIndicatorCode";

  /**
   * This path and the next two, like dateTimeStampPath, are evaluated against the preamble part
   * through getHeaderParser, not against the process-control part.
   */
  public static final String globalUsageCodePath = "/*/rnif:GlobalUsageCode";

  public static final String administeringAuthorityCodePath = "/*/rnif:GlobalAdministeringAuthorityCode";

  public static final String versionIdentifierPath = "/*/rnif:VersionIdentifier";

  public static final String fromServiceCodePath = "/*/rnif:ProcessControl/rnif:ServiceRoute/rnif:fromService/rnif:BusinessServiceDescription/rnif:GlobalBusinessServiceCode";

  public static final String actionFromPartnerClassificationPath = actionControlPath + "/rnif:PartnerRoute/rnif:fromPartner/rnif:PartnerDescription/rnif:GlobalPartnerClassificationCode";

  public static final String signalFromPartnerClassificationPath = signalControlPath + "/rnif:PartnerRoute/rnif:fromPartner/rnif:PartnerDescription/rnif:GlobalPartnerClassificationCode";

  /**
   * PartnerRoleRoute sits directly under TransactionControl, outside both ActionControl and
   * SignalControl, so the role-classification getters need no action/signal branch.
   */
  public static final String fromRoleClassificationPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:PartnerRoleRoute/rnif:fromRole/rnif:PartnerRoleDescription/rnif:GlobalPartnerRoleClassificationCode";

  public static final String toServiceCodePath = "/*/rnif:ProcessControl/rnif:ServiceRoute/rnif:toService/rnif:BusinessServiceDescription/rnif:GlobalBusinessServiceCode";

  public static final String actionToPartnerClassificationPath = actionControlPath + "/rnif:PartnerRoute/rnif:toPartner/rnif:PartnerDescription/rnif:GlobalPartnerClassificationCode";

  public static final String signalToPartnerClassificationPath = signalControlPath + "/rnif:PartnerRoute/rnif:toPartner/rnif:PartnerDescription/rnif:GlobalPartnerClassificationCode";

  public static final String toRoleClassificationPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:PartnerRoleRoute/rnif:toRole/rnif:PartnerRoleDescription/rnif:GlobalPartnerRoleClassificationCode";

  public static final String initiatingPartnerIdPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:initiatingPartner/rnif:GlobalBusinessIdentifier";

  public static final String processDescriptionPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:description/rnif:FreeFormText";

  public static final String processIdentityIndicatorPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:GlobalProcessIndicatorCode";

  public static final String processIdentityInstanceIdPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:InstanceIdentifier";

  public static final String processVersionPath = "/*/rnif:ProcessControl/rnif:ProcessIdentity/rnif:VersionIdentifier";

  public static final String transactionDescriptionPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:TransactionIdentity/rnif:description/rnif:FreeFormText";

  public static final String attemptCountPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:AttemptCount";

  public static final String transactionInstanceIdPath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:TransactionIdentity/rnif:InstanceIdentifier";

  public static final String globalTransactionCodePath = "/*/rnif:ProcessControl/rnif:TransactionControl/rnif:TransactionIdentity/rnif:GlobalTransactionCode";

  public static final String actionDocumentFunctionCodePath = actionControlPath + "/rnif:GlobalDocumentFunctionCode";

  public static final String actionBusinessActionCodePath = actionControlPath + "/rnif:ActionIdentity/rnif:GlobalBusinessActionCode";

  public static final String signalBusinessSignalCodePath = signalControlPath + "/rnif:SignalIdentity/rnif:GlobalBusinessSignalCode";

  public static final String actionInstanceIdPath = actionControlPath + "/rnif:ActionIdentity/rnif:InstanceIdentifier";

  /**
   * Unlike the action instance id, the signal instance id sits directly under SignalControl and
   * not inside SignalIdentity, while the signal version below does sit inside SignalIdentity.
   */
  public static final String signalInstanceIdPath = signalControlPath + "/rnif:InstanceIdentifier";

  public static final String actionVersionPath = actionControlPath + "/rnif:ActionIdentity/rnif:VersionIdentifier";

  public static final String signalVersionPath = signalControlPath + "/rnif:SignalIdentity/rnif:VersionIdentifier";

  /**
   * These three PerformanceControlRequest durations exist only under ActionControl, and their
   * getters read them without checking the message kind.
   */
  public static final String acknowledgeReceiptDurationPath = actionControlPath + "/rnif:PerformanceControlRequest/rnif:timeToAcknowledgeReceipt/rnif:TimeDuration";

  public static final String acknowledgeAcceptanceDurationPath = actionControlPath + "/rnif:PerformanceControlRequest/rnif:timeToAcknowledgeAcceptance/rnif:TimeDuration";

  public static final String performDurationPath = actionControlPath + "/rnif:PerformanceControlRequest/rnif:timeToPerform/rnif:TimeDuration";

  public static final String inResponseToActionDescriptionPath = actionControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:description/rnif:FreeFormText";

  public static final String inResponseToActionCodePath = actionControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:GlobalBusinessActionCode";

  public static final String inResponseToActionInstancePath = actionControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:InstanceIdentifier";

  public static final String inResponseToActionVersionPath = actionControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:VersionIdentifier";

  /**
   * Even in the signal branch, inResponseTo points at an ActionIdentity, so both branches read the
   * same element names under different prefixes.
   */
  public static final String inResponseToSignalDescriptionPath = signalControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:description/rnif:FreeFormText";

  public static final String inResponseToSignalActionCodePath = signalControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:GlobalBusinessActionCode";

  public static final String inResponseToSignalInstancePath = signalControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:InstanceIdentifier";

  public static final String inResponseToSignalVersionPath = signalControlPath + "/rnif:inResponseTo/rnif:ActionIdentity/rnif:VersionIdentifier";

  /**
   * This path and the supply-chain and document-id paths are evaluated against the non-repudiation
   * part through getSignatureParser.
   */
  public static final String originalMessageDigestPath = "/*/rnif:NonRepudiationInformation/rnif:OriginalMessageDigest";

  public static final String fromSupplyChainCodePath = "/*/rnif:fromRole/rnif:PartnerRoleDescription/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalSupplyChainCode";

  public static final String toSupplyChainCodePath = "/*/rnif:toRole/rnif:PartnerRoleDescription/rnif:PartnerDescription/rnif:BusinessDescription/rnif:GlobalSupplyChainCode";

  public static final String proprietaryDocumentIdPath = "/*/rnif:thisDocumentIdentifier/rnif:ProprietaryDocumentIdentifier";

  public static final String receiptAcknowledgementException = "Receipt Acknowledgement Exception";

  public static final String dateTimeStampPath = "/*/rnif:DateTimeStamp";

  // all content adapters making up the message
  private ContentList contents;

  /**
   * Null until getHeaderParser first runs; it then holds the parser for the preamble part.
   */
  private ContentParser headerParser;

  /**
   * Null until getProcessParser first runs; nearly every getter goes through this parser.
   */
  private ContentParser processParser;

  /**
   * Null until getSignatureParser first runs; it then holds the parser for the non-repudiation
   * part.
   */
  private ContentParser signatureParser;

  /**
   * Same as the two-argument constructor with validate set to false.
   */
  public RnifMessageReader(ContentList contents) throws McdException {
    this(contents, false);
  }

  /**
   * Only keeps the list reference. No part is read or parsed here, so a list lacking a part goes
   * unnoticed until a getter asks for that part.
   */
  public RnifMessageReader(ContentList contents, boolean validate) throws McdException {
    super(validate);
    this.contents = contents;
  }

  /**
   * For an action message this reads the fromPartner identifier under ActionControl; otherwise it
   * reads the same field under SignalControl.
   */
  public String getSenderIdentifier() throws McdException {
    if (this.hasActionIdentity()) {
      return getProcessParser().getNodeText(actionFromPartnerIdPath);
    }
    return getProcessParser().getNodeText(signalFromPartnerIdPath);
  }

  public String getReceiverIdentifier() throws McdException {
    if (this.hasActionIdentity()) {
      return getProcessParser().getNodeText(actionToPartnerIdPath);
    }
    return getProcessParser().getNodeText(signalToPartnerIdPath);
  }

  /**
   * Not cached. Each branching getter calls it again, and each call queries the process parser.
   */
  public boolean hasActionIdentity() throws McdException {
    return getProcessParser().hasNode(actionControlPath);
  }

  /**
   * Reads the signal code and maps it with AcknowledgementType.parse. When parse returns a type,
   * the result is that type's isException value; when parse returns null, an McdException is
   * thrown that carries the code text.
   */
  public boolean isSignalCodeValid() throws McdException {
    String code = getProcessParser().getNodeText(signalBusinessSignalCodePath);
    AcknowledgementType ackType = AcknowledgementType.parse(code);
    if (ackType != null) {
      return ackType.isException();
    }
    throw new McdException("Invalid signal business code: " + code);
  }

  /**
   * For an action message the result is the message's own action instance id, because
   * getPipInstanceIdChoice repeats the same check and takes its action branch. For a signal it is
   * the instance id of the action the signal responds to. The initial empty value is overwritten
   * in both branches.
   */
  public String getTrackingId() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getPipInstanceIdChoice();
    } else {
      rv = getInReplyToTrackingIdValue();
    }
    return rv;
  }

  /**
   * Unlike getTrackingId, this returns the inResponseTo instance id for action messages as well.
   */
  public String getInReplyToTrackingId() throws McdException {
    return getInReplyToTrackingIdValue();
  }

  /**
   * Reads the ProcessIdentity instance id; getPipInstanceIdentifier resolves to the identical
   * path.
   */
  public String getPipInstanceId() throws McdException {
    return getProcessParser().getNodeText(processInstanceIdPath);
  }

  public String getGlobalUsageCode() throws McdException {
    return getHeaderParser().getNodeText(globalUsageCodePath);
  }

  /**
   * Returns an empty string without reading any part; the other constant getters below behave the
   * same way.
   */
  public String getSecureTransportRequired() throws McdException {
    return "";
  }

  public String getFromServiceCode() throws McdException {
    return getProcessParser().getNodeText(fromServiceCodePath);
  }

  public String getSenderDomain() throws McdException {
    return "";
  }

  /**
   * Reads the partner classification code from the action or signal PartnerRoute.
   * getFromRoleClassificationCode reads the separate PartnerRoleRoute role code instead.
   */
  public String getFromRoleCode() throws McdException {
    String rv = "";
    // Branches on the control block because the partner classification lives inside each block's
    // PartnerRoute.
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(actionFromPartnerClassificationPath);
    } else {
      rv = getProcessParser().getNodeText(signalFromPartnerClassificationPath);
    }
    return rv;
  }

  public String getSenderLocationId() throws McdException {
    return "";
  }

  /**
   * Needs no action/signal check because the role route lies outside both control blocks.
   */
  public String getFromRoleClassificationCode() throws McdException {
    return getProcessParser().getNodeText(fromRoleClassificationPath);
  }

  public String getToServiceCode() throws McdException {
    return getProcessParser().getNodeText(toServiceCodePath);
  }

  public String getReceiverDomain() throws McdException {
    return "";
  }

  /**
   * Reads the partner classification code from the action or signal PartnerRoute.
   * getToRoleClassificationCode reads the PartnerRoleRoute role code instead.
   */
  public String getToRoleCode() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(actionToPartnerClassificationPath);
    } else {
      rv = getProcessParser().getNodeText(signalToPartnerClassificationPath);
    }
    return rv;
  }

  public String getReceiverLocationId() throws McdException {
    return "";
  }

  public String getToRoleClassificationCode() throws McdException {
    return getProcessParser().getNodeText(toRoleClassificationPath);
  }

  public String getInitiatingDomain() throws McdException {
    return "";
  }

  public String getInitiatingBusinessId() throws McdException {
    return getProcessParser().getNodeText(initiatingPartnerIdPath);
  }

  /**
   * Returns the strings "no" or "yes" rather than a boolean. It answers "no" when
   * StringUtil.isNullEmptyOrBlank accepts the initiating business id, and "yes" for any other
   * value.
   */
  public String getKnownInitiatingPartnerFlag() throws McdException {
    String busId = getInitiatingBusinessId();
    if (StringUtil.isNullEmptyOrBlank(busId)) {
      return "no";
    } else {
      return "yes";
    }
  }

  public String getInitiatingLocationId() throws McdException {
    return "";
  }

  public String getUnknownInitiatingUrl() throws McdException {
    return "";
  }

  public String getProcessCode() throws McdException {
    return getProcessParser().getNodeText(processIndicatorCodePath);
  }

  public String getPipInstanceIdentifier() throws McdException {
    return getProcessParser().getNodeText(processIdentityInstanceIdPath);
  }

  public String getPayloadBindingId() throws McdException {
    return "";
  }

  public String getPipVersion() throws McdException {
    return getProcessParser().getNodeText(processVersionPath);
  }

  public String getProcessDescription() throws McdException {
    return getProcessParser().getNodeText(processDescriptionPath);
  }

  /**
   * Trims the node text, so a count written as " 2 " comes back as "2". It is the only getter here
   * that trims.
   */
  public String getAttemptCount() throws McdException {
    return getProcessParser().getNodeText(attemptCountPath).trim();
  }

  public String getTransactionDescription() throws McdException {
    return getProcessParser().getNodeText(transactionDescriptionPath);
  }

  public String getBusinessActivityId() throws McdException {
    return getProcessParser().getNodeText(transactionInstanceIdPath);
  }

  /**
   * Returns the GlobalBusinessActionCode for an action message and the GlobalBusinessSignalCode
   * for a signal, so callers get one code field whatever the message kind.
   */
  public String getActionOrSignalCode() throws McdException {
    if (hasActionIdentity()) {
      return getProcessParser().getNodeText(actionBusinessActionCodePath);
    }
    return getProcessParser().getNodeText(signalBusinessSignalCodePath);
  }

  /**
   * The version comes from ActionIdentity or SignalIdentity; compare getPipInstanceIdChoice, whose
   * signal path skips SignalIdentity.
   */
  public String getActionOrSignalVersion() throws McdException {
    if (hasActionIdentity()) {
      return getProcessParser().getNodeText(actionVersionPath);
    }
    return getProcessParser().getNodeText(signalVersionPath);
  }

  public String getGlobalTransactionCode() throws McdException {
    return getProcessParser().getNodeText(globalTransactionCodePath);
  }

  /**
   * Reads the instance id of the message itself: ActionIdentity/InstanceIdentifier for an action,
   * or InstanceIdentifier directly under SignalControl for a signal.
   */
  public String getPipInstanceIdChoice() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(actionInstanceIdPath);
    } else {
      rv = getProcessParser().getNodeText(signalInstanceIdPath);
    }
    return rv;
  }

  /**
   * The document function code is read only from under ActionControl, without a branch.
   */
  public String getDocumentFunctionCode() throws McdException {
    return getProcessParser().getNodeText(actionDocumentFunctionCodePath);
  }

  public String getMessageStandard() throws McdException {
    return "";
  }

  public String getActionStandardVersion() throws McdException {
    return "";
  }

  public String getTimeToAcknowledgeAcceptance() throws McdException {
    return getProcessParser().getNodeText(acknowledgeAcceptanceDurationPath);
  }

  public String getTimeToAcknowledgeReceipt() throws McdException {
    return getProcessParser().getNodeText(acknowledgeReceiptDurationPath);
  }

  public String getTimeToPerform() throws McdException {
    return getProcessParser().getNodeText(performDurationPath);
  }

  /**
   * This getter and the next three share one pattern. Each reads a field of the inResponseTo
   * ActionIdentity, taken from ActionControl when present and otherwise from SignalControl.
   */
  public String getInReplyToActionCode() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(inResponseToActionCodePath);
    } else {
      rv = getProcessParser().getNodeText(inResponseToSignalActionCodePath);
    }
    return rv;
  }

  public String getInReplyToActionVersion() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(inResponseToActionVersionPath);
    } else {
      rv = getProcessParser().getNodeText(inResponseToSignalVersionPath);
    }
    return rv;
  }

  public String getInReplyToDescription() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(inResponseToActionDescriptionPath);
    } else {
      rv = getProcessParser().getNodeText(inResponseToSignalDescriptionPath);
    }
    return rv;
  }

  /**
   * Public form of the in-reply-to instance id, used both by getTrackingId for signals and by
   * getInReplyToTrackingId for every message.
   */
  public String getInReplyToTrackingIdValue() throws McdException {
    String rv = "";
    if (hasActionIdentity()) {
      rv = getProcessParser().getNodeText(inResponseToActionInstancePath);
    } else {
      rv = getProcessParser().getNodeText(inResponseToSignalInstancePath);
    }
    return rv;
  }

  public String getEmptyValue12() throws McdException {
    return "";
  }

  /**
   * Builds a new empty Vector on each call, so callers never share the returned list; the raw List
   * type carries no element type.
   */
  public List getAttachments() throws McdException {
    Vector v = new Vector();
    return v;
  }

  /**
   * Returns the administering authority code from the preamble part.
   */
  public String getStandardName() throws McdException {
    return getHeaderParser().getNodeText(administeringAuthorityCodePath);
  }

  public String getStandardVersion() throws McdException {
    return getHeaderParser().getNodeText(versionIdentifierPath);
  }

  /**
   * Reads the digest from the non-repudiation part.
   */
  public String getMessageDigest() throws McdException {
    return getSignatureParser().getNodeText(originalMessageDigestPath);
  }

  /**
   * Positional access: index 0 must be the preamble, index 1 the process-control part and index 2
   * the non-repudiation part. The lazy parsers depend on that order, so whoever builds the
   * ContentList must keep it.
   */
  public ContentAdapter getPreambleContent() throws McdException {
    return contents.get(0);
  }

  public ContentAdapter getProcessControlContent() throws McdException {
    return contents.get(1);
  }

  public ContentAdapter getNonRepudiationContent() throws McdException {
    return contents.get(2);
  }

  /**
   * Returns null; the header-level fields come from the preamble part through getHeaderParser
   * instead.
   */
  public ContentAdapter getHeaderContent() throws McdException {
    return null;
  }

  /**
   * Parses the preamble once and reuses the result. The cache is never reset, so replacing the
   * entry at index 0 after the first read has no effect on later results.
   */
  private ContentParser getHeaderParser() throws McdException {
    if (headerParser == null) {
      headerParser = createParser(getPreambleContent());
    }
    return headerParser;
  }

  /**
   * Parses the process-control part once. The first getter that needs it, often hasActionIdentity,
   * triggers the parse.
   */
  private ContentParser getProcessParser() throws McdException {
    if (processParser == null) {
      processParser = createParser(getProcessControlContent());
    }
    return processParser;
  }

  /**
   * Parses the non-repudiation part once, on the first digest, supply-chain or document-id read.
   */
  private ContentParser getSignatureParser() throws McdException {
    if (signatureParser == null) {
      signatureParser = createParser(getNonRepudiationContent());
    }
    return signatureParser;
  }

  /**
   * The supply-chain codes and the document id are read from the non-repudiation part, not from
   * the process-control part.
   */
  public String getToSupplyChainCode() throws McdException {
    return getSignatureParser().getNodeText(toSupplyChainCodePath);
  }

  public String getFromSupplyChainCode() throws McdException {
    return getSignatureParser().getNodeText(fromSupplyChainCodePath);
  }

  public String getProprietaryDocumentId() throws McdException {
    return getSignatureParser().getNodeText(proprietaryDocumentIdPath);
  }

  /**
   * Reads the timestamp from the preamble part through the header parser.
   */
  public String getDateTimeStamp() throws McdException {
    return getHeaderParser().getNodeText(dateTimeStampPath);
  }
}
