/*
 * Copies the Properties element carried in an ebXML message into the application document's
 * packaging info. The message's payload is checked for being an IEbxmlMessage, then the
 * "EbxmlPackagingInfo" entry is fetched or created, and the Properties element is looked up by
 * name and namespace and converted to java.util.Properties. The entry is stored back only when
 * that conversion yields a value. The method returns null, so callers see its effect only through
 * the changed appDoc.
 */
package com.elronor.businessprotocol.ebxml.msh.module;

import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.businessprotocol.message.IMessage;
import com.elronor.businessprotocol.msh.module.IModuleHandler;
import com.elronor.businessprotocol.msh.module.ModuleHandlerException;
import com.elronor.businessprotocol.xml.properties.document.Properties;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import org.dom4j.Element;

/**
 * Implementation of the IModuleHandler interface.  The Handler will retrieve the properties
 * element from an EbxmlMessage and add the properties to the EbxmlPackagingInfo application
 * data packaging info object.
 *
 */
public class PropertiesModuleHandler implements IModuleHandler {
    /**
     * Default constructor.
     */
    public PropertiesModuleHandler() {
    }

    /**
     * Throws ModuleHandlerException
     */
    public ApplicationDocumentAdapter handleModule(ApplicationDocumentAdapter appDoc,
                                                   IMessage message) throws ModuleHandlerException {
        // With a null appDoc or message nothing is read or changed and null is returned.
        if ((appDoc != null) && (message != null)) {
            try {
                Object contents = message.getMessage();

                // The argument checks out, now check the argument's type
                if (contents == null) {
                    throw new ModuleHandlerException("handleModule argument message contained a " +
                                                     "null message type");
                } else if (!(contents instanceof IEbxmlMessage)) {
                    throw new ModuleHandlerException("handleModule expected message argument " +
                                                     "contained a message of type: " +
                                                     contents.getClass().getName() +
                                                     ", expected type: IEbxmlMessage");
                }

                // The message argument must be an EbxmlMessage to get here...
                PackagingInfo appInfo = (PackagingInfo) appDoc.getPackagingInfo("EbxmlPackagingInfo");

                // A fresh PackagingInfo is created here but is stored only when properties are
                // found below.
                if (appInfo == null) {
                    appInfo = new PackagingInfo();
                }

                IEbxmlMessage ebxmlmsg = (IEbxmlMessage) contents;

                // The lookup needs both the local name and the Properties namespace URI, so an
                // element named Properties in another namespace gives null.
                Element   accessElement = (Element) ebxmlmsg.getWildcardElement("Properties",
                                                                                Properties.CYCLONE_PROPERTIES_NAMESPACE
                                                                                          .getURI());

                // When the message has no Properties element, appDoc is left unchanged.
                if (accessElement != null) {
                    Properties pack = new Properties(accessElement);

                    java.util.Properties p = pack.convertToProperties();

                    if (p != null) {
                        appInfo.setAdditionalData(p);
                        // Storing under the same key replaces any PackagingInfo already held
                        // there.
                        appDoc.setPackagingInfo("EbxmlPackagingInfo", appInfo);
                    }
                }
            } catch (Exception e) {
                // Failures from the lookup, conversion or casts are wrapped with the original as
                // cause.
                throw new ModuleHandlerException("handleModule caught Exception", e);
            }
        }

        return null;
    }
}
