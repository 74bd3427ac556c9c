/*
 * Decodes a certificate policies extension into the list of its policy object IDs. The first
 * component of each policy entry is taken as the ID, and the qualifiers are ignored. The decoded
 * ASN.1 object is kept and returned as-is for encoding.
 */
package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.ObjectID;

import java.util.Iterator;
import java.util.Vector;

public class CertificatePoliciesExtension extends Extension
{
    private Asn1Dumper sequence;
    private Asn1Object policies;
    private Vector policyIds = new Vector();
    
    public void decode(Asn1Object node) throws Asn1Exception
    {
        this.sequence = new Asn1Dumper(node);
        // The root object is the sequence of policy entries.
        this.policies = this.sequence.getRootObject();
        
        for (int i = 0; i < this.policies.countComponents(); i++)
        {
            Asn1Object policy = this.policies.getComponentAt(i);
            
            // The first component is cast to ObjectID, so an entry whose first component is not an
            // ObjectID throws ClassCastException.
            ObjectID policyId = (ObjectID)policy.getComponentAt(0);
            
            // the qualifiers are read but not kept
            if (policy.countComponents() == 2)
            {
                policy.getComponentAt(1);
            }
            this.policyIds.addElement(policyId);
        }
    }
    
    public ObjectID getObjectID()
    {
        return ObjectID.certificatePolicies;
    }
    
    public Asn1Object toASN1Object() throws Asn1Exception
    {
        // Returns the object kept by decode, so it is null if decode has not run.
        return this.policies;
    }
    
    public String toString()
    {
        // i is the last index, so a separator follows every ID except the last. Two IDs print as
        // {a, b}, and an empty list prints as {}.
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
