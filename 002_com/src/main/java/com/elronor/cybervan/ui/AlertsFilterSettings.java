/*
 * Holds the alert filter's partner, contact and email criteria alongside the inherited date
 * settings, and keeps them in the shared GenericProperties store under prefixed keys. The
 * constructor and showDialog both call load, so the object reflects saved values before anything
 * reads it. showDialog hands this object to a PartnerFilterDialog and to the
 * AlertsFilterOkListener attached to it. buildQuery turns every active criterion into a grouped,
 * AND-joined WHERE clause, prepares the query and returns its count. isFiltered reports whether
 * any criterion differs from its unfiltered default.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.GenericProperties;

import java.text.Collator;
import java.util.Properties;

import javax.swing.JFrame;

/**
 Represents the settings for the message alerts filter.
 */
class AlertsFilterSettings extends FilterSettings implements SearchFilter, Persistable
{
   /**
    * Localized label read once from the shared resource bundle when the class loads.
    */
   public static final String ALL_LABEL =
      FilterSettings.resources.getString("DLG_ALERTS_FILTER_ALL");

   private String partnerId;
   private String contact;
   private String email;
                   
   public AlertsFilterSettings(ParentFrame parent, int mode)
   {
      super(parent, mode);
      // Runs after the superclass constructor, so the fields hold saved values rather than null
      // before any getter is called.
      load();
   }             

   public final String getStartDateKey()
   {
      return "AlertsFilterStartDate";
   }

   public final String getEndDateKey()
   {
      return "AlertsFilterEndDate";
   }

   private String getPartnerIdKey()
   {
      return "AlertsFilterPartnerId"; 
   }

   private String getContactKey()
   {
      return "AlertsFilterContact";
   }

   private String getEmailKey()
   {
      return "AlertsFilterEmail";
   }

   public final String getMaxRecordsKey()
   {
      return "AlertsMaxRecords";
   }

   public void showDialog(JFrame parent)
   {
      // Reloads first, so the dialog starts from the stored values and any unsaved in-memory
      // changes are discarded.
      load();
      FilterDialog dialog = new PartnerFilterDialog(parent, this);
      dialog.setListener(new AlertsFilterOkListener(this));
      dialog.show();
   }

   public void load()
   {
      // The superclass restores its own settings first, including the dates that buildQuery reads.
      super.load();

      Properties props = GenericProperties.getInstance();
      // Each key is the prefix plus a fixed name. A missing partner defaults to ALL_FILTER, and
      // missing contact and email default to empty strings, which isFiltered and buildQuery both
      // treat as no filter.
      partnerId = props.getProperty(getPrefix() + getPartnerIdKey(),
         PartnerFilterDialog.ALL_FILTER);
      contact = props.getProperty(getPrefix() + getContactKey(), "");
      email = props.getProperty(getPrefix() + getEmailKey(), "");
   }         

   public void save()
   {
      super.save();

      GenericProperties props = GenericProperties.getInstance();
      props.setProperty(getPrefix() + getPartnerIdKey(), partnerId);
      props.setProperty(getPrefix() + getContactKey(), contact);
      props.setProperty(getPrefix() + getEmailKey(), email);
      // Writes the store only after all three keys are set, so they are persisted together with
      // the superclass values.
      props.saveProperties();
   }

   public final String getPartnerId()
   {
      return partnerId;
   }

   public final void setPartnerId(String caption)
   {
      // Null or empty input becomes ALL_FILTER, so this setter never leaves the partner blank.
      if (caption == null || caption.length() == 0)
      {
         partnerId = PartnerFilterDialog.ALL_FILTER; 
      }
      else
      {
         partnerId = caption;
      }
   }

   public final String getContact()
   {
      return contact;
   }

   public final void setContact(String contact)
   {
      this.contact = contact;
   }

   public final String getEmail()
   {
      return email;
   }

   public final void setEmail(String email)
   {
      this.email = email;
   }

   /**
    * Determines if the settings are filtering their data.
    * @return <code>true</code> if filtering; otherwise, <code>false</code>.
    */
   public boolean isFiltered()
   {
      // The partner counts as a filter only when it is non-empty and the default locale Collator
      // does not judge it equal to ALL_FILTER. Contact and email count whenever they are
      // non-empty.
      if (super.isFiltered() ||
         (partnerId != null && partnerId.length() > 0 &&
         !Collator.getInstance().equals(partnerId, PartnerFilterDialog.ALL_FILTER)) ||
         (contact != null && contact.length() > 0) ||
         (email != null && email.length() > 0))
      {
         return true;
      }
      return false;
   }

   /**
    Builds a database query containing all qualifying records.
    @param query the target database query.
    @return the number of qualifying records.
    */
   public int buildQuery(DbQuery query)
   {
      Collator collator = Collator.getInstance();
      long startDateMillis = 0L;
      long endDateMillis = 0L;

      // make note of filter settings
      if (getStartDate() != null)
         startDateMillis = DateUtil.getMillis(getStartDate());
      if (getEndDate() != null)
      {
         // move end date to the end of day
         endDateMillis = DateUtil.getMillis(getEndDate()) +
            86400000L;
      }

      WhereClause filters = null;

      // configure start date
      if (startDateMillis != 0L)
      {
         // Every criterion after the first is preceded by addLogical(AND), and each is wrapped
         // between addLogical(OPEN_GROUP) and addLogical(CLOSE_GROUP). The same pattern repeats below.
         if (filters == null)
            filters = new WhereClause();
         else
            filters.addLogical(WhereClause.AND);
         filters.addLogical(WhereClause.OPEN_GROUP);

         // Both date bounds test the same column, 513, so together they form an inclusive range.
         filters.addRawCondition(query.getColumnName(513),
            WhereClause.GREATER_OR_EQUAL,
            Long.toString(startDateMillis));

         filters.addLogical(WhereClause.CLOSE_GROUP);
      }

      // configure end date
      if (endDateMillis != 0L)
      {
         if (filters == null)
            filters = new WhereClause();
         else
            filters.addLogical(WhereClause.AND);
         filters.addLogical(WhereClause.OPEN_GROUP);

         filters.addRawCondition(query.getColumnName(513),
            WhereClause.LESS_OR_EQUAL,
            Long.toString(endDateMillis));

         filters.addLogical(WhereClause.CLOSE_GROUP);
      }

      // configure partner key filter
      if (!collator.equals(partnerId, PartnerFilterDialog.ALL_FILTER))
      {
         if (filters == null)
            filters = new WhereClause();
         else
            filters.addLogical(WhereClause.AND);
         filters.addLogical(WhereClause.OPEN_GROUP);

         filters.addCondition(query.getColumnName(512),
            WhereClause.EQUALS, partnerId);

         filters.addLogical(WhereClause.CLOSE_GROUP);
      }

      // configure contact filter
      if (contact != null && contact.length() > 0)
      {
         if (filters == null)
            filters = new WhereClause();
         else
            filters.addLogical(WhereClause.AND);
         filters.addLogical(WhereClause.OPEN_GROUP);

         filters.addCondition(query.getColumnName(514),
            WhereClause.EQUALS, contact);

         filters.addLogical(WhereClause.CLOSE_GROUP);
      }

      // configure email filter
      if (email != null && email.length() > 0)
      {
         if (filters == null)
            filters = new WhereClause();
         else
            filters.addLogical(WhereClause.AND);
         filters.addLogical(WhereClause.OPEN_GROUP);

         filters.addCondition(query.getColumnName(515),
            WhereClause.EQUALS, email);

         filters.addLogical(WhereClause.CLOSE_GROUP);
      }

      // filters is still null when no criterion is active, and it is passed to the query as it is.
      query.setWhere(filters);
      query.setQueryType(2);
      // The WHERE clause and query type must be set before prepare, and getCount is read only
      // after prepare.
      query.prepare();

      return query.getCount();
   }
}
