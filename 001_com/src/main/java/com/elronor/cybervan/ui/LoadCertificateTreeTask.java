/*
 * Builds the certificate tree of a CertificatePane from several DbTables. compute resets the
 * pane's certIds, profileIds, partnerIds and entries maps and selects every row of the DbTable
 * built with 6400 into the pane's dbHandler. done walks those rows, so it relies on compute having
 * run first. done adds a root with company and partner branches, then partner entries from the
 * 3072 rows, company-profile nodes from DbHelper, a node per dbHandler row under its partner
 * entry, and a leaf per 2560 row under its owner node. It then clears the loading state and
 * reselects.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

class LoadCertificateTreeTask extends com.elronor.ui.ModalBackgroundTask
{
	private final CertificatePane target;

    LoadCertificateTreeTask(CertificatePane target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public Object compute()
	{
		// load certificates from database

		this.target.certIds = new Hashtable();
		this.target.profileIds = new Hashtable();
		this.target.partnerIds = new Hashtable();
		this.target.entries = new Hashtable();

		// Rows are ordered by column 2 with sort order 1 and kept in dbHandler for done to walk.
		this.target.dbHandler = new DbTable(Toolbox.getDbConnection(),
				6400);
		this.target.dbHandler.setOrderBy(2);
		this.target.dbHandler.setSortOrder(1);
		this.target.dbHandler.selectAll();

        return null;
	}

	@Override
    public void done()
	{
	    // set up folder organizer

		Object companies = null;
		Object partners = null;
		Object certificates = null;

		certificates = this.target.certTree.setRootNode(
				AdminMenuPanel.resources.getString("CERTIFICATES"));
		this.target.certTree.setNodeVisible(certificates, true);

		companies = this.target.certTree.addChildNode(certificates,
				AdminMenuPanel.resources.getString("COMPANY_PROFILES"));
		this.target.certTree.setNodeVisible(companies, true);

		partners = this.target.certTree.addChildNode(certificates,
				AdminMenuPanel.resources.getString("PARTNER_PROFILES"));
		this.target.certTree.setNodeVisible(partners, true);

		// partner profile nodes are disabled once the record count exceeds the limit

		TradingSettings defaults = new TradingSettings();
        boolean isActivity = true;

        // The count is of dbHandler rows, not partner entries. If the default page size were 100,
        // then 101 rows would add every partner entry node hidden, while the nodes added below
        // them stay visible.
        if (this.target.dbHandler.getRowCount() > defaults.getDefaultPageSize())
		{
            isActivity = false;
		}

        // add entries for partner profiles

		DbTable profilesList = new DbTable(
				Toolbox.getDbConnection(), 3072);
		profilesList.setOrderBy(3);
		profilesList.setSortOrder(1);
		profilesList.selectAll();

        for (DbRecord profileRecord = profilesList.firstRow(); profileRecord != null; profileRecord = profilesList
				.nextRow())
		{
			String label = profileRecord.getValue(3073);
			String id = profileRecord.getValue(3072);

			// The root community is labelled with the default community name instead of its 3073
			// value.
			if (defaults.isRootCommunity(id))
			{
				label = defaults.getDefaultCommunityName();
			}

			Object newNode = this.target.certTree.addChildNode(
					partners, label);
			this.target.certTree.setNodeVisible(newNode, isActivity);
			// entries lets each dbHandler row find its partner entry node through its 6447 value.
			this.target.entries.put(id, newNode);
		}

        Hashtable companyNodes = new Hashtable();
		Hashtable partnerNodes = new Hashtable();
		Vector ids = new Vector();
		Hashtable names = new Hashtable();

        // add parent nodes for company-profile records

		DbHelper.loadNamesInto(ids, names);

        for (int i = 0; i < ids.size(); i++)
		{
			String id = (String) ids.elementAt(i);
			String label = (String) names.get(id);
			Object node = this.target.certTree.addChildNode(companies, 
					Toolbox.getProfileNameForDisplay(label, id));

			this.target.certTree.setNodeVisible(node, true);

			// companyNodes is used below to place company certificates, while profileIds lets the
			// pane map a node back to its id.
			companyNodes.put(id, node);
			this.target.profileIds.put(node, id);
		}

        // add nodes for partner profiles below their partner entries

		for (DbRecord certRecord = this.target.dbHandler.firstRow(); certRecord != null; certRecord = this.target.dbHandler
				.nextRow())
		{
			String id = certRecord.getValue(6400);
			String type = certRecord.getValue(6401);
			String company = certRecord.getValue(6447);
			Object node = this.target.entries.get(company);
			Object parent = this.target.certTree.addChildNode(
					node, 
					Toolbox.getProfileNameForDisplay(type, id));

			this.target.certTree.setNodeVisible(parent, true);

			// partnerNodes serves the certificate loop below, and partnerIds maps the node back to
			// its 6400 id.
			partnerNodes.put(id, parent);
			this.target.partnerIds.put(parent, id);
		}

		DbTable certView = new DbTable(
				Toolbox.getDbConnection(), 2560);

		// set up filter

		if (!CertificatePane.isViewRetiredSelectedFor(this.target))
		{
			WhereClauseBuilder where = new WhereClauseBuilder(certView);
			where.whereNotEquals(2565, 0);
			certView.setFilter(where);
		}

		certView.selectAll();

        DbRecord certRecord = certView.firstRow();
		Object[] formatArgument = new Object[3];

		for (;;)
		{
			if (certRecord == null)
				break;

			String status = certRecord.getValue(2565);

			byte state = 0;

			try
			{
				// An unparsable status keeps state 0 and is labelled retired. byteValue keeps only
				// the low eight bits, so "300" becomes 44 and gets the unknown label.
				state = new Integer(status).byteValue();
			}
			catch (Exception ex)
			{
				// ignore
			}

			switch (state)
			{
			case 0:
				formatArgument[0] = CertificatePane.retiredStatus;
                break;

			case 1:
				formatArgument[0] = CertificatePane.validStatus;
                break;

			case 2:
				formatArgument[0] = CertificatePane.activeStatus;
                break;

			case 3:
				formatArgument[0] = CertificatePane.pendingStatus;
                break;

			default:
				formatArgument[0] = CertificatePane.unknownStatus;
			}

			Calendar issuedCal = DateUtil.toCalendar(new Long(
					certRecord.getLong(2569)));
			Calendar endingCal = DateUtil.toCalendar(new Long(
					certRecord.getLong(2568)));

			java.util.Date currentDate = endingCal.getTime();

			// validate expiration date of certificate

			if (currentDate.getTime() < System.currentTimeMillis())
			{
				formatArgument[0] = ((String) formatArgument[0])
						+ AdminMenuPanel.resources.getString("EXPIRED");
			}

			formatArgument[1] = com.elronor.cybervan.helper.DateUtil
					.formatDate(issuedCal);

			int issuerFlag = 0;

			// determine and store the key usage flag if it is not set yet

			try
			{
				issuerFlag = new Integer(certRecord.getValue(
						2564)).byteValue();

				// A stored flag of 0 means none was set. The flag is then derived from the
				// certificate found by issuer and serial, falling back to 4 when no certificate or
				// usage type is found, and it is written back and committed so later loads skip
				// this step. Parse or database failures are ignored, keeping whatever flag was
				// reached.
				if (issuerFlag == 0)
				{
					CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(
							certRecord.getValue(2566),
							certRecord.getValue(2567));

					if (cert != null)
					{
						issuerFlag = SecurityHelper.getKeyUsageType(cert);
					}

					if (issuerFlag == 0)
					{
						issuerFlag = 4;
					}

					DbRecord updateRecord = certView.newRow();

					updateRecord.setValue(2564,
							Integer.toString(issuerFlag));
					certView.updateRows(certRecord, updateRecord);
					certView.commit();
				}
			}
			catch (Exception ex)
			{
				// ignore
			}

			// Only 1, 2 and 3 get a usage label; the fallback 4 and any other value get the
			// unknown label.
			switch (issuerFlag)
			{
			case 1:
				formatArgument[2] = CertificatePane.signatureCertLabel;
                break;

			case 2:
				formatArgument[2] = CertificatePane.encryptionCertLabel;
                break;

			case 3:
				formatArgument[2] = CertificatePane.bothCertLabel;
                break;

			default:
				formatArgument[2] = CertificatePane.unknownLabel;
			}

            Object companyNode = null;

			// A 2563 value of 1 looks up the 2561 owner among company-profile nodes, and any other
			// value looks it up among dbHandler nodes; a row with no matching node is left out of
			// the tree.
			if (certRecord.getInt(2563) == 1)
			{
				companyNode = companyNodes.get(certRecord.getValue(2561));
			}
			else
			{
				companyNode = partnerNodes.get(certRecord.getValue(2561));
			}

			if (companyNode != null)
			{
				// Arguments 0, 1 and 2 of the template are the status, the issue date and the
				// usage label.
				String label = MessageFormat.format(AdminMenuPanel.resources.getString("PANE_CERT_TREE_DETAILS"), formatArgument);

				Object node = this.target.certTree.addChildNode(
						companyNode, label);

				this.target.certTree.setNodeVisible(node, true);
				this.target.certIds.put(node, certRecord.getValue(2560));
			}

			certRecord = certView.nextRow();
		}

		this.target.setLoading(false);
		this.target.selectNode(
				this.target.getSelectedNode());
	}
}
