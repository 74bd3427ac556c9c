/*
 * Stand-in for IDResolver of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. Finds the element a same-document reference (#id) names.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IDResolver {

    Element resolveID(Document doc, String id);
}
