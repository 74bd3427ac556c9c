package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ASN1Exception;
import com.elronor.crossworks.asn1.ASN1Node;
import com.elronor.crossworks.asn1.ASN1Sequence;
import com.elronor.crossworks.asn1.ObjectID;

import java.util.Iterator;
import java.util.Vector;

/**
 * Certificate policies extension. Only the policy object IDs are kept.
 */
public class CertificatePoliciesExtension extends Extension
{
    private ASN1Sequence sequence;
    private ASN1Node policies;
    private Vector policyIds = new Vector();
    
    public void decode(ASN1Node node) throws ASN1Exception
    {
        // The node must be a sequence whose content holds one component per policy.
        this.sequence = new ASN1Sequence(node);
        this.policies = this.sequence.getContent();
        
        for (int i = 0; i < this.policies.countComponents(); i++)
        {
            ASN1Node policy = this.policies.getComponent(i);
            
            // Component 0 of each policy must be an ObjectID, or the cast throws
            // ClassCastException.
            ObjectID policyId = (ObjectID)policy.getComponent(0);
            
            // the qualifiers are read but not kept
            if (policy.countComponents() == 2)
            {
                policy.getComponent(1);
            }
            // Each decode call appends here; the list is not cleared first.
            this.policyIds.addElement(policyId);
        }
    }
    
    public ObjectID getObjectId()
    {
        return ObjectID.certificatePolicies;
    }
    
    public ASN1Node toASN1Object() throws ASN1Exception
    {
        // Returns the content node from the last decode, or null before any decode.
        return this.policies;
    }
    
    public String toString()
    {
        // i is the last index, so no list gives "{}" and two IDs give "{a, b}".
        int i = this.policyIds.size() - 1;
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = this.policyIds.iterator();
        buffer.append("{");
        for (int j = 0; j <= i; j++)
        {
            buffer.append(iterator.next().toString());
            if (j < i) {
                buffer.append(", ");
            }
        }
        buffer.append("}");
        return buffer.toString();
    }
}
