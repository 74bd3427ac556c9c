/*
 * Narrows the certificates returned by the store's findAllCertificates down to a set held in a map
 * keyed by CertificateId. filterCertificates runs a fixed sequence: collect, apply the optional
 * CertificateTester, walk down to issued certificates, then walk up to issuers. Each walk removes
 * a certificate when it reaches one outside the map. Both walks share resultCache and visitedIds,
 * and removals write through the map's values view, so any certificate dropped by an earlier step
 * counts as not collected in every later check.
 */
package com.elronor.crossworks.certmgmt;


import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A CertChainFilter filters the certificates in the database
 * by following the issuer and subject links between them.
 * In addition, an optional certificate validator can be
 * used to further filter out certificates.
 */
public class CertChainFilter {

    /**
     * Optional test used by applyValidator; when it is null that step leaves the map unchanged.
     */
    protected CertificateTester validator = null;
    /**
     * Working set keyed by CertificateId, relying on SecurityId's value-based equals and hashCode.
     * It is never cleared, so a second filterCertificates call re-adds every certificate the first
     * call removed.
     */
    protected HashMap certificatesById = new HashMap();
    /**
     * results cached by certificate id
     */
    protected HashMap resultCache;
    /**
     * certificate ids already visited
     */
    protected HashSet visitedIds;

    protected static CertDatabaseFacade getManager() {
        return CertDatabaseFacade.getInstance();
    }

    public CertChainFilter() {
    }

    public CertChainFilter(CertificateTester validator) {
        this();
        this.validator = validator;
    }

    /**
     * Collects the certificates from the database, applies the
     * validator (if any) and removes the filtered chains.
     *
     * @return the remaining certificates
     */
    public Collection filterCertificates()
            throws CertStoreException, PseException {
        collectCertificates();
        applyValidator();
        // Runs before the issuer pass, so certificates removed here already count as not collected
        // when issuer chains are checked.
        removeRevokedChains();
        removeUntrustedChains();

        return getCollected();
    }

    /**
     * Removes every certificate whose chain, followed via the
     * issuers, reaches a certificate that is not collected.
     */
    protected void removeUntrustedChains() throws PseException, CertStoreException {
        // A fresh cache per pass keeps answers from the subject-direction pass, which asks a
        // different question, from being reused here.
        resultCache = new HashMap();
        Iterator iterator = getCollected().iterator();
        while (iterator.hasNext()) {
            // Cleared for each starting certificate so the cycle guard covers only the current
            // walk, while cached results carry across walks within the pass.
            visitedIds = new HashSet();
            ManagedX509Certificate certificate =
                    (ManagedX509Certificate) iterator.next();
            if (hasValidIssuer(certificate)) {
                // Removing through the values iterator deletes the entry from certificatesById, so
                // later walks in this pass see this certificate as not collected.
                iterator.remove();
            }
        }
    }

    /**
     * Removes every certificate whose chain, followed via the
     * subjects, reaches a certificate that is not collected.
     */
    protected void removeRevokedChains() throws PseException, CertStoreException {
        resultCache = new HashMap();
        Iterator iterator = getCollected().iterator();
        while (iterator.hasNext()) {
            visitedIds = new HashSet();
            ManagedX509Certificate certificate =
                    (ManagedX509Certificate) iterator.next();
            if (hasValidSubject(certificate)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes all certificates that do not match the criteria
     * from the validator.
     */
    protected void applyValidator() {
        // With no validator, every collected certificate passes this step.
        if (validator == null) {
            return;
        }
        Iterator iterator = getCollected().iterator();
        while (iterator.hasNext()) {
            Certificate certificate = (Certificate) iterator.next();
            if (!validator.test(certificate)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the collected certificates
     */
    protected Collection getCollected() {
        // Live values view of the map, so iterator removals change certificatesById, and the
        // collection returned by filterCertificates follows later changes.
        return certificatesById.values();
    }

    protected boolean hasValidIssuer(ManagedX509Certificate certificate)
            throws PseException, CertStoreException {
        CertificateId id = certificate.getId();
        {
            Boolean bool = (Boolean) resultCache.get(id);
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        boolean result = false;
        if (!certificate.isSelfSigned()) {
            visitedIds.add(id);
            ManagedX509CertSelector selector = new ManagedX509CertSelector();
            selector.setSubject(certificate.getCertificate().getIssuer());
            Collection issuers = getManager().findCertificates(selector);
            Iterator issuerIterator = issuers.iterator();
            // Stops at the first issuer giving true; issuers already on the current walk are
            // skipped, which ends loops between cross-issued certificates.
            while (issuerIterator.hasNext() && !result) {
                ManagedX509Certificate issuer =
                        (ManagedX509Certificate) issuerIterator.next();
                if (visitedIds.contains(issuer.getId())) {
                    continue;
                }
                result = (!isCollected(issuer)) || hasValidIssuer(issuer);
            }
        }
        // True and false results alike are reused for the rest of the pass whenever this id is
        // reached again.
        resultCache.put(id, new Boolean(result));
        return result;
    }

    /**
     * Mirror of hasValidIssuer in the downward direction, searching for certificates whose issuer
     * equals this certificate's subject. It has no self-signed stop, so a root is looked up too
     * and yields true when a certificate it issued is outside the map.
     */
    protected boolean hasValidSubject(ManagedX509Certificate certificate)
            throws PseException, CertStoreException {
        CertificateId id = certificate.getId();
        {
            Boolean bool = (Boolean) resultCache.get(id);
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        boolean result = false;
        visitedIds.add(id);
        ManagedX509CertSelector selector = new ManagedX509CertSelector();
        selector.setIssuer(certificate.getCertificate().getSubject());
        Collection subjects = getManager().findCertificates(selector);
        Iterator subjectIterator = subjects.iterator();
        while (subjectIterator.hasNext() && !result) {
            ManagedX509Certificate subject =
                    (ManagedX509Certificate) subjectIterator.next();
            if (visitedIds.contains(subject.getId())) {
                continue;
            }
            result = (!isCollected(subject)) || hasValidSubject(subject);
        }
        resultCache.put(id, new Boolean(result));
        return result;
    }

    protected boolean isCollected(ManagedX509Certificate certificate)
            throws CertStoreException {
        return certificatesById.containsKey(certificate.getId());
    }

    protected void collectCertificates() throws CertStoreException {
        Collection certificates = getManager().findAllCertificates();
        for (Iterator iterator = certificates.iterator();
             iterator.hasNext(); ) {
            ManagedX509Certificate certificate =
                    (ManagedX509Certificate) iterator.next();
            // A later certificate with an equal id replaces the earlier one.
            certificatesById.put(certificate.getId(), certificate);
        }
    }
}
