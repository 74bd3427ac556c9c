/*
 * Singleton binder that copies secondary ID records between a system integration document and a
 * two-column table. Loading fills rows that hold a profile entry and a display value taken from
 * the records. Saving, when allowed, replaces every record with one built from each table row, or
 * with one placeholder when the table is empty. Both directions cast the store to
 * SystemIntegrationDocument and act only on a PrintableTable.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.Toggleable;

import java.util.Vector;

/**
 * Reads/writes secondary ID profiles to or from a <code>Toggleable</code>
 * object (i.e. to or from a <code>PrintableTable</code>).
 *
 * @see Toggleable
 * @see PrintableTable
 *
 */
final class SecondaryIdUpdater implements Binder, DataListener
{
  private static SecondaryIdUpdater instance = null;


  /**
   * Created lazily on the first call; later calls return the same instance.
   */
  public static SecondaryIdUpdater getInstance ()
  {
    if (instance == null)
    {
      instance = new SecondaryIdUpdater();
    }

    return instance;
  }


  /* (non-Javadoc)
   * @see com.elronor.cybervan.binding.Binder#bind(boolean, com.elronor.cybervan.document.AttributeStore, com.elronor.cybervan.meta.MetaSettings, int, com.elronor.ui.Toggleable)
   */
  public void bind (boolean load, AttributeStore attributeStore,
                    MetaSettings metaSettings, int columnId, Toggleable toggleable)
  {
    this.bind(load, attributeStore, metaSettings, columnId, 0, toggleable);
  }


  /* (non-Javadoc)
   * @see com.elronor.cybervan.binding.Binder#bind(boolean, com.elronor.cybervan.document.AttributeStore, com.elronor.cybervan.meta.MetaSettings, int, int, com.elronor.ui.Toggleable)
   */
  public void bind (boolean load, AttributeStore attributeStore,
                    MetaSettings metaSettings, int columnId, int columnRow,
                    Toggleable toggleable)
  {
    if (!(toggleable instanceof PrintableTable))
    {
      return;
    }

    PrintableTable table = (PrintableTable) toggleable;

    if (load)
    {
      // populate table with profile ID names and types
      DbTable profiles = new DbTable(Toolbox.getDbConnection(), 6400);

      // The whole profile table is loaded so that each key can be resolved to a profile name
      // below.
      profiles.selectAll();

      table.clearRows();

      SystemIntegrationDocument systemIntegrationConfig = (SystemIntegrationDocument) attributeStore;

      Vector rows = systemIntegrationConfig.getRecords();
      for (int i = 0; i < rows.size(); i++)
      {
        DbRecord rec1 = (DbRecord) rows.elementAt(i);
        if (rec1 == null) { continue; }
        // Records whose 15107 value is "0" are left out of the table.
        if (!rec1.getValue(15107).equals("0"))
        {
          Vector row = new Vector();

          String key = rec1.getValue(15106);

          ProfileEntry profileName;

          // The wildcard key maps to the shared all-partners entry instead of a profile lookup.
          if (key.equals(ProfileEntry.WILDCARD))
          {
            profileName = ServerConfigDialog.allPartnersItem;
          }
          else
          {
            DbRecord rec2 = profiles.findRow(6400, key);

            // A key with no matching profile row still gets a table row, shown with an empty name.
            String sName = "";
            if (rec2 != null)
            {
              sName = rec2.getValue(6401);
            }

            profileName = new ProfileEntry(sName, key);
          }

          // Row layout is fixed: column 0 holds a ProfileEntry and column 1 a display string, and
          // the save branch casts both on that assumption.
          row.addElement(profileName);
          row.addElement(metaSettings.getDisplayValueByColumn(15107, (Object) rec1.getValue(15107)));
          table.addRow2(row);
        }
      }
    }
    else
    {
      SystemIntegrationDocument systemIntegrationConfig = (SystemIntegrationDocument) attributeStore;

      // Records are rewritten only when the table reports isModified and the config is not
      // locked; otherwise saving leaves them untouched.
      if (table.isModified()
        && !systemIntegrationConfig.loadRecord(false))
      {
        // The document is committed before its record vector is cleared and refilled.
        systemIntegrationConfig.commitDocument();
        Vector doc = systemIntegrationConfig.getRecords();

        doc.removeAllElements();
        int nSize = table.getRowCount();
        if (nSize != 0)
        {
          for (int i = 0; i < nSize; i++)
          {
            Vector row = table.getRow(i);

            Object obj = row.get(0);

            String sProfileId;
            String sKey;

            sKey = ((ProfileEntry) obj).getKey();

            String sDisplay = (String) row.get(1);
            // The display text is mapped back to the stored 15107 value through the metadata,
            // reversing the conversion done on load.
            sProfileId = metaSettings.getMappedValueByColumn(15107, sDisplay);

            DbRecord rec = systemIntegrationConfig.newRow();
            rec.setValue(15104, systemIntegrationConfig.getName());
            rec.setValue(15105, "BINARY");
            rec.setValue(15106, sKey);
            rec.setValue(15107, sProfileId);
            // Record i corresponds to table row i.
            systemIntegrationConfig.setRecord(rec, i);
          }
        }
        else
        {
          // An empty table still leaves one record, holding an empty key and zero in 15107.
          DbRecord rec = systemIntegrationConfig.newRow();
          rec.setValue(15104, systemIntegrationConfig.getName());
          rec.setValue(15105, "BINARY");
          rec.setValue(15106, "");
          rec.setValue(15107, Integer.parseInt("0"));
          systemIntegrationConfig.setRecord(rec, 0);
        }
      }
    }
  }
}
