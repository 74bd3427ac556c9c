package com.elronor.cybervan.api;

import java.io.Serializable;

/**
 * Represents a company's identification information.
 *
 * @deprecated  Use com.elronor.cybervan.api.CompanyId.
 */
public class CompanyId implements Serializable
{

	/* for the serializable interface */
	static final long serialVersionUID = 8963171633017602941L;

    private String name;
    private String id;
	/**
	 * Starts as IntegrationDocument.NA_LIT, not null. Until setEDIId is called, getId and getEDIId
	 * return that literal; the two-argument constructor clears it, so they return id.
	 */
	private String ediId = IntegrationDocument.NA_LIT;
    private String emailAddress;
	private String certificateHash;
    private String trueId;
    /**
     * setEDIId strips a literal 2 rather than this constant, so the two must stay equal.
     */
    private static final int QUALIFIER_LENGTH = 2;

    /**
     * Create a CompanyId whose fields will be filled in later.
     */
    public CompanyId()
    {}

    /**
     * Creates an instance for a given name/id pair.
     */
    public CompanyId(String name, String id)
    {
        this.name = name;
        this.id = id;
        ediId = null;
        // trueId starts as the same id; later setId calls do not change it.
        trueId = this.id;
    }

    /**
     * Returns the certificate hash associated with the company, if present.
     *
     * @return string containing the certificate hash, null if the certificate wasn't set.
     */
	public String getCertificateHash()
	{
		return certificateHash;
	}

    /**
     * Returns this company's EDI ID value.
     *
     * @return  the EDI identifier for the company, includes any populated qualifier.
     *
     * @deprecated  Use getId() instead.
     */
    public String getEDIId()
    {
        if (ediId != null)
        {
            return ediId;
        }

        return id;
    }

    /**
     * Returns this company's ID value.
     *
     * @return  the EDI identifier for the company.
     */
    public String getId()
    {
        // ediId wins over id whenever it is non-null.
        if (ediId != null)
        {
            return ediId;
        }

        return id;
    }

    /**
     * Returns the email address for the company.
     *
     * @return  always null.
     *
     * @deprecated  Use getId() instead.
     */
    public String getEmailAddress()
    {
        // A value given to setEmailAddress is kept and shows in toString, but is never returned
        // here.
        return null;
    }

    /**
     * Returns this company's EDI ID less qualifier.
     */
    public String getIdWithoutQualifier()
    {
        // Strips the qualifier only when id is unset: ediId "ZZACME" gives "ACME". An ediId of two
        // characters or fewer returns id, which may be null.
        if (id == null && ediId != null && ediId.length() > QUALIFIER_LENGTH)
        {
            return ediId.substring(QUALIFIER_LENGTH);
        }

        return id;
    }

    /**
     * Returns the name string used in the CompanyId object.
     *
     * @return  string containing the name of the company.
     */
    public String getName()
    {
        return name;
    }

      /**
       * Returns the true ID for the EDI company trading partner, or the
       * result of getId() if no true ID is set.
       *
       * @return the true ID of the EDI company trading partner
       * @deprecated  Use getId() instead.
       */
    public String getTrueId()
    {
        if (trueId == null)
        {
            return getId();
        }

        return trueId;
    }

      /**
       * Returns the secondary identifier for the EDI company trading
       * partner, which is its true ID.
       *
       * @return the secondary identifier for the EDI company trading
       * partner.
       *
       * @deprecated  Use getId() instead.
       */
    public String getSecondaryId()
    {
      return getTrueId();
    }

    /**
     * Sets the certificate hash for the company.
     *
     * @param   certificateHash string containing the certificate hash, null if the certificate wasn't set.
     */
	public void setCertificateHash(String certificateHash)
	{
		this.certificateHash = certificateHash;
	}

    /**
     * Sets the EDI identifier, including its qualifier.  If it is longer than
     * the qualifier, the id is set to the part after the qualifier.
     *
     * @deprecated  Use setId() instead.
     */
    public void setEDIId(String ID)
    {
        ediId = ID;

		// Longer than the qualifier: "ZZACME" sets id to "ACME". Otherwise id keeps its previous
		// value.
		if (ediId != null && ediId.length() > 2)
		{
			id = ediId.substring(2);
		}
    }

    /**
     * Sets the email address for the company.
     *
     * @param   emailAddress String containing the e-mail address of the company.
     */
    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    /**
     * Sets the company's identifier.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Sets the name string.
     *
     * @param   name  the name that is being sent as part of this identifier.
     */
    public void setName(String name)
    {
        this.name = name;
    }

      /**
       * Sets the true identifier for the EDI company trading partner.
       * If null is given, the EDI identifier is used instead.
       *
       * @param   id  the true identifier, or null to use the EDI identifier.
       * @deprecated  Use setId() instead.
       */
    public void setTrueId(String id)
    {
        if (id == null)
        {
            // Copies ediId as it is now; a later setEDIId does not update trueId.
            trueId = ediId;
        }
        else
        {
            trueId = id;
        }
    }

    /**
     * Returns a String representation of the CompanyId
     */
    public String toString()
    {
    	// With the default ediId, an otherwise empty object still prints " EDIId:" followed by
    	// NA_LIT.
    	String result = new String();

        if (name != null)
        {   result += "Name:" + name;   }

		if (ediId != null)
		{   result += " EDIId:" + ediId;   }

        if (id != null)
        {   result += " Id:" + id;   }

        if (trueId != null)
        {   result += " True Id:" + trueId;   }

        if (emailAddress != null)
        {   result += " EMailAddress:" + emailAddress;   }

		if (certificateHash != null)
		{   result += " CertificateHash:" + certificateHash;   }

        return result;
    }
}
