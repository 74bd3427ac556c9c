/*
 * Describes the quality of service element, with three string settings: delivery semantics,
 * message order semantics and delivery receipt requested. It also supplies string constants for
 * their values.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IQualityOfServiceInfo extends IElement
{
    /**
     * The setters are typed as plain String, so nothing in their signatures limits callers to
     * these constants.
     */
    public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
    public static final String BEST_EFFORT = "BestEffort";

    public static final String SIGNED = "Signed";
    public static final String UNSIGNED = "Unsigned";

    public static final String NONE = "None";
    public static final String GUARANTEED = "Guaranteed";
    public static final String NOT_GUARANTEED = "NotGuaranteed";

    public String getDeliverySemantics();

    public String getMessageOrderSemantics();

    public String getDeliveryReceiptRequested();

    public void setDeliverySemantics(String deliverySemantics);

    public void setMessageOrderSemantics(String messageOrderSemantics);

    public void setDeliveryReceiptRequested(String deliveryReceiptRequested);

}
