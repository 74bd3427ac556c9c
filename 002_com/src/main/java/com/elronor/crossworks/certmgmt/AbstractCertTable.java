package com.elronor.crossworks.certmgmt;

/**
 * Common base class for the PersonalCertsTable and TrustedCertsTable
 * classes.
 */
abstract class AbstractCertTable extends CertDbHelper {

    /**
     * Column holding the PSE id, used to limit rows to a single PSE.
     */
    protected abstract String getPseIdColumn();
    protected abstract String getCertIdColumn();

}
