package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Represents the common settings for the filters.
 */
abstract class FilterSettings implements SearchFilter, Persistable
{
   /** Current resource bundle for common resources. */
   protected static final ResourceBundle resources =
         Toolbox.getResourceBundle();
   /**
    * Key prefixes. Mode 0 uses Archive and any other mode uses Runtime, e.g.
    * "ArchiveAlertsFilterStartDate".
    */
   private static final String RUNTIME_KEY = "Runtime";
   private static final String ARCHIVE_KEY = "Archive";
   /**
    * Record limit used by mode 0 when no limit is stored.
    */
   public static final String DEFAULT_VALUE = "100";

   private Calendar startDate;
   private Calendar endDate;
   /**
    * -1 means no record limit and is stored as an empty string.
    */
   private int maxRecords = -1;

   private ParentFrame parent;
   private int mode;
   private String prefix;

   public FilterSettings(ParentFrame parent, int mode)
   {
      this.parent = parent;
      this.mode = mode;

      // determine property prefix; mode 0 selects the archive settings
      this.prefix = (this.mode == 0)
            ? ARCHIVE_KEY
            : RUNTIME_KEY;

      // load() can be overridden, so a subclass's load runs here, before the subclass constructor
      // body.
      load();
   }

   public void load()
   {
      Properties props = GenericProperties.getInstance();
      String value = props.getProperty(prefix + getStartDateKey());
      // A missing or empty date keeps the current value, so load never clears a date.
      if (value != null && value.length() > 0)
         startDate = DateUtil.parseDate(value);
      value = props.getProperty(prefix + getEndDateKey());
      if (value != null && value.length() > 0)
         endDate = DateUtil.parseDate(value);

      // Mode 0 defaults to 100 records and other modes to no limit (-1). A non-numeric stored
      // value makes parseInt throw NumberFormatException.
      String maxRecordsText = props.getProperty(prefix + getMaxRecordsKey(),
            (mode == 0)? DEFAULT_VALUE : "");

      if (maxRecordsText == null|| maxRecordsText.length() == 0)
         maxRecords = -1;
      else
         maxRecords = Integer.parseInt(maxRecordsText);
   }

   public void save()
   {
      GenericProperties props = GenericProperties.getInstance();
      // Null dates and -1 are written as empty strings, which load skips or reads back as -1.
      props.setProperty(prefix + getStartDateKey(), (startDate == null)
            ? "" : DateUtil.formatDate(startDate));
      props.setProperty(prefix + getEndDateKey(), (endDate == null)
            ? "" : DateUtil.formatDate(endDate));
      props.setProperty(prefix + getMaxRecordsKey(), (maxRecords == -1)
            ? "" : String.valueOf(maxRecords));
      props.saveProperties();
   }

   public final Calendar getStartDate()
   {
      return startDate;
   }

   public final void setStartDate(Calendar startDate)
   {
      this.startDate = startDate;
   }

   public final Calendar getEndDate()
   {
      return endDate;
   }

   public final void setEndDate(Calendar endDate)
   {
      this.endDate = endDate;
   }

   /**
    * Returns maxRecords, which is -1 when no limit is set.
    */
   public final int getMode()
   {
      return maxRecords;
   }

   public final void setMaxRecordsText(String maxRecordsText)
   {
      // Null, empty or non-numeric text sets the limit to -1 instead of throwing.
      if (maxRecordsText == null || maxRecordsText.length() == 0)
      {
         maxRecords = -1;
      }
      else try
      {
         maxRecords = Integer.parseInt(maxRecordsText);
      }
      catch (NumberFormatException e)
      {
         maxRecords = -1;
      }
   }

   public final void setMaxRecords(int value)
   {
      // No range check is made; -1 means no limit.
      maxRecords = value;
   }

   protected final ParentFrame getParent()
   {
      return parent;
   }

   protected final String getPrefix()
   {
      return prefix;
   }

   /**
    Retrieves the keys and labels to choose from.
    @return a vector of values.
    */
   public final Vector getFilterChoices()
   {
      // Choices from ProductDbLookup come first, in their order, followed by new ones from
      // DbQueries.
      Vector choices = new Vector();

      // get the first key list
      Vector keyList = new Vector();
      Hashtable labelList = new Hashtable();
      ProductDbLookup.collectKeysInto(keyList, labelList);

      // pack keys
      int index = 0;
      while (index < keyList.size())
      {
         // A key without a label gets a null label, since Hashtable.get returns null for it.
         String key = (String)keyList.elementAt(index);

         // pack key and label for display
         choices.addElement(
            new LabeledValue((String)labelList.get(key), key));

         index++;
      }

      // get the second key list
      keyList = new Vector();
      labelList = new Hashtable();

      DbQueries.loadNamesAndValues(keyList, labelList);

      // pack keys not already present
      index = 0;
      while (index < keyList.size())
      {
         String key = (String)keyList.elementAt(index);

         LabeledValue value = new LabeledValue((String)labelList.get(key), key);
         // Vector.contains uses equals, so a duplicate is skipped only if LabeledValue.equals
         // matches it. The first list is not deduplicated.
         if (!choices.contains(value))
         {
            // pack key and label for display
            choices.addElement(value);
         }

         index++;
      }

      return choices;
   }

   /**
    * Determines if the settings are filtering their data.
    * @return <code>true</code> if filtering; otherwise, <code>false</code>.
    */
   public boolean isFiltered()
   {
      // Because getMode returns maxRecords, a record limit also counts as filtering.
      return (getStartDate() != null || getEndDate() != null ||
            getMode() != -1) ? true : false;
   }

   public abstract String getMaxRecordsKey();

   public abstract String getEndDateKey();
   public abstract String getStartDateKey();
    /**
    Builds a database query containing all qualifying records.
    @param query the target database query.
    @return the number of qualifying records.
    */
   public abstract int buildQuery(DbQuery query);

    /**
    Shows the filter settings dialog.
    @param parent the parent window.
    */
   public abstract void showDialog(JFrame parent);
}
