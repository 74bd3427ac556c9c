/*
 * Base for extensions whose value is a GeneralNames: subclasses supply only getObjectID. decode
 * parses an ASN.1 object into GeneralNames, and toASN1Object and toString work from that stored
 * value. The constructors and decode all store through setGeneralNames.
 */
package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.GeneralNames;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * AbstractGeneralNamesExtension is a base for extensions whose value is a
 * GeneralNames, i.e. a SEQUENCE OF GeneralName.
 */
public abstract class AbstractGeneralNamesExtension extends Extension {
    private GeneralNames generalNames;

    public AbstractGeneralNamesExtension() {
    }

    public AbstractGeneralNamesExtension(GeneralName generalName) {
        // A single name is wrapped in a one-element GeneralNames.
        setGeneralNames(new GeneralNames(generalName));
    }

    public AbstractGeneralNamesExtension(GeneralNames generalNames) {
        setGeneralNames(generalNames);
    }

    public void decode(Asn1Object seq) throws Asn1Exception {
        // Replaces any names held before rather than adding to them.
        setGeneralNames(new GeneralNames(seq));
    }

    public abstract ObjectID getObjectID();

    public Asn1Object toASN1Object() throws Asn1Exception {
        // Dereferences generalNames, so an instance made with the no-arg constructor needs decode
        // or setGeneralNames first; toString has the same requirement.
        return generalNames.toASN1Object();
    }

    public void setGeneralNames(GeneralNames generalNames) {
        this.generalNames = generalNames;
    }

    /**
     * Gets the underlying GeneralNames from this extension.
     *
     * @return Returns a GeneralNames instance.
     */
    public GeneralNames getGeneralNames() {
        return this.generalNames;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(this.generalNames.toString());

        return sb.toString();
    }
}
