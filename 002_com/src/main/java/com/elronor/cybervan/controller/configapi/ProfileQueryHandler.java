package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.api.ConfigAPIConstant;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.idk.profile.pmapi.QueryResult;
import com.elronor.xml.jdomutils.ElementParser;
import com.elronor.xml.jdomutils.XmlUtils;

import org.jdom.Attribute;
import org.jdom.Namespace;
import org.w3c.dom.Element;

/**
 * Query handler for Cyber Van.
 */
public class ProfileQueryHandler extends ElementParser {

    /**
     * Executes the <code>Query</code> on this server.
     * @param dbQuery the query object.
     * @param queryElement the DOM query element to be processed.
     * @return query result.
     * @exception InvalidQueryException if the query is invalid
     * @exception ServerException if there is a server error
     */
    public QueryResult executeQuery(AbstractConfigQuery dbQuery,
                                    Element queryElement)
            throws InvalidQueryException, ServerException {
        // Converts the DOM element to JDOM and delegates, so both overloads share the same checks.
        org.jdom.Element jdomElement = XmlUtils.fromDomElement(queryElement);
        return executeQuery(dbQuery, jdomElement);
    }

    /**
     * Executes the <code>Query</code> on this server and returns the
     * result.
     * @param dbQuery the query object.
     * @param queryElement the jdom query element to be processed.
     * @return query result.
     * @exception InvalidQueryException if the query is invalid
     * @exception ServerException if there is a server error
     */
    public QueryResult executeQuery(AbstractConfigQuery dbQuery,
                                          org.jdom.Element queryElement)
            throws InvalidQueryException, ServerException {
        // Check for the profile-query element.
        if (ConfigAPIConstant.PROFILE_QUERY.equals(queryElement.getName())) {
            // When the attribute is absent, 0 is passed on as the page size. Negative values parse
            // and are passed on unchanged.
            int maxProfiles = 0;
            Attribute maxProfilesAttribute = queryElement.getAttribute(
                                            ConfigAPIConstant.MAX_PROFILES.getValue());
            if (maxProfilesAttribute != null) {
                String maxProfilesValue = maxProfilesAttribute.getValue();
                try {
                    // A non-numeric value such as "ten" is rejected with an InvalidQueryException
                    // that names the attribute and the value.
                    maxProfiles = Integer.parseInt(maxProfilesValue);
                } catch (NumberFormatException e) {
                    throw new InvalidQueryException(ConfigAPIConstant.MAX_PROFILES.getValue()
                                                    + " value '"
                                                    + maxProfilesValue
                                                    + "' is not a valid integer value."
                                                    );
                }
            }
            org.jdom.Element cursorElement
                = getChild(queryElement, ConfigAPIConstant.CURSOR, BaseAPIConstant.NS_BAPI);
            QueryResult queryResult;
            // A cursor continues an earlier query. Filters are not reset and any search-by
            // criteria are ignored.
            if (cursorElement != null) {
                queryResult = dbQuery.queryPage(maxProfiles,
                                                cursorElement.getText());
            } else {
                // Filters are cleared before the new criteria are applied, so none carry over from
                // a previous query on the same object.
                dbQuery.resetFilters();
                Namespace namespace
                    = Namespace.getNamespace(ConfigAPIConstant.URL_ICAPI.getValue());
                org.jdom.Element searchByElement = getChild(queryElement,
                                                              ConfigAPIConstant.SEARCH_BY,
                                                              namespace);
                if (searchByElement != null) {
                    org.jdom.Element element = getChild(searchByElement,
                                                           ConfigAPIConstant.PROFILE_NAME,
                                                           namespace);
                    if (element != null) {
                        dbQuery.setProfileName(element.getText());
                    }
                    element = getChild(searchByElement,
                                          ConfigAPIConstant.PROFILE_STATUS,
                                          namespace);
                    if (element != null) {
                        dbQuery.setProfileStatus(element.getText());
                    }
                    element = getChild(searchByElement,
                                          ConfigAPIConstant.PARTNER_GROUP,
                                          namespace);
                    if (element != null) {
                        dbQuery.setPartnerGroup(element.getText());
                    }
                }

                queryResult = dbQuery.queryPage(maxProfiles);
            }
            return queryResult;
        }

        // Any other root element is rejected rather than ignored.
        throw new InvalidQueryException("Element passed is not a valid "
                                        + ConfigAPIConstant.PROFILE_QUERY.getValue()
                                        + " element.");
    }
}
