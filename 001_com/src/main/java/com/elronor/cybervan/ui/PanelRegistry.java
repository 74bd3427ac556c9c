package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Toggleable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A single class used to apply and revert panel settings.
 *
 * @see AttributeStore
 * @see Binder
 * @see Toggleable
 */
public class PanelRegistry implements DataListener
{
  /**
   * Initial capacity 50, growing by 10. Holds active panels in registration order, which is also
   * the order of validation and binding.
   */
  private Vector panels = new Vector(50, 10);
  private MetaSettings metadata;
  /**
   * panelIds maps a panel to its column and idPanels maps the column back. A second panel on the
   * same column replaces the first in idPanels only.
   */
  private Hashtable panelIds = new Hashtable();
  private Hashtable idPanels = new Hashtable();
  private Hashtable panelExtras = new Hashtable();
  private Hashtable panelDocuments = new Hashtable();
  private Hashtable panelUpdaters = new Hashtable();
  /**
   * When true, blank values are validated too; when false, they skip validation.
   */
  private boolean allowBlank = true;
  private Toggleable activePanel;
  private String errorMessage;

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   * @param columnId      the column ID
   * @param document      the document used to populate the panel
   * @param binder        the binder to populate the panel
   */
  public void register (Toggleable panel, int columnId,
                        AttributeStore document, Binder binder)
  {
    register (panel, columnId, document, binder, true);
  }

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   * @param columnId      the column ID
   * @param columnRow     the <code>INTEGER</code> column row index 
   * @param document      the document used to populate the panel
   * @param binder        the binder to populate the panel
   */
  public void register (Toggleable panel, int columnId, int columnRow,
                        AttributeStore document, Binder binder)
  {
    register (panel, columnId, columnRow, document, binder, true);
  }

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   * @param columnId      the column ID
   * @param document      the document used to populate the panel
   * @param binder        the binder to populate the panel
   * @param active        <code>true</code> makes panel active
   */
  public void register (Toggleable panel, int columnId,
                        AttributeStore document, Binder binder, boolean active)
  {
    // Row 0 means no row index: it is not stored and reads back as 0.
    this.register(panel, columnId, 0, document, binder, active);
  }

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   * @param columnId      the column ID
   * @param columnRow     the <code>INTEGER</code> column row index for
   *                      <code>DbRecord</code> objects
   * @param document      the document used to populate the panel
   * @param binder        the binder to populate the panel
   * @param active        <code>true</code> makes panel active
   */
  public void register (Toggleable panel, int columnId, int columnRow,
                        AttributeStore document, Binder binder, boolean active)
  {
    Integer column = new Integer(columnId);

    // Inactive panels get no list entry and no column, so validate, apply and revert never reach
    // them, though their binder and document are still stored.
    if (active) {
      panels.addElement(panel);
      panelIds.put(panel, column);
      idPanels.put(column, panel);
      if (columnRow != 0) { panelExtras.put(panel, new Integer(columnRow)); }
    }
    if (binder != null) { panelUpdaters.put(panel, binder); }
    if (document != null) { panelDocuments.put(panel, document); }
  }

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   * @param columnId      the column ID
   */
  public void register (Toggleable panel, int columnId)
  {
    register(panel, columnId, null, null);
  }

  /**
   * Adds the passed-in argument to this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be added
   */
  public void register (Toggleable panel)
  {
    // Column -1 is stored like any other id, so all panels registered this way share one idPanels
    // entry.
    register(panel, -1, null, null);
  }

  /**
   * Removes the passed-in argument from this <code>PanelRegistry</code> instance.
   *
   * @param panel         the panel to be removed
   */
  public void unregister (Toggleable panel)
  {
    panels.remove(panel);
    // The column must be read from panelIds before that entry is removed.
    Object column = panelIds.get(panel);
    if (column != null) { idPanels.remove(column); }
    panelIds.remove(panel);
    panelExtras.remove(panel);
    panelDocuments.remove(panel);
    panelUpdaters.remove(panel);
  }

  public Toggleable getActivePanel()
  {
    return activePanel;
  }

  public Toggleable getPanelById (int columnId)
  {
    return (Toggleable) idPanels.get(new Integer(columnId));
  }

  public String getErrorMessage()
  {
    // Returns an empty string unless the last validate found an invalid panel.
    if (activePanel == null || errorMessage == null)
    {
      return "";
    }
    else
    {
      return errorMessage;
    }
  }

  public void setAllowBlank (boolean allowed)
  {
    allowBlank = allowed;
  }

  public boolean hasChanges()
  {
    for (int i = 0; i < panels.size(); i++)
    {
      Toggleable tb = (Toggleable) panels.elementAt(i);
      // The first panel that reports isModified ends the scan.
      if (tb.isModified())
      {
        return true;
      }
    }
    return false;
  }

  public void setAllEnabled (boolean enabled)
  {
    for (int i = 0; i < panels.size(); i++)
    {
      ((Toggleable) panels.elementAt(i)).setModified(enabled);
    }
  }

  public void setMetadata(MetaSettings metadata)
  {
    this.metadata = metadata;
  }

  public boolean validate ()
  {
    // Cleared on each call, so a passing run erases the previous error.
    activePanel = null;
    errorMessage = "";

    // With no metadata every panel is accepted.
    if (metadata == null) { return true; }
    // The scan stops at the first invalid panel, and later panels are not checked.
    for (int i = 0; activePanel == null && i < panels.size(); i++)
    {
      Toggleable panel = (Toggleable) panels.elementAt(i);
      if (panel != null)
      {
        Object column = panelIds.get(panel);
        if (column != null)
        {
          Object value = panel.getValue();
          // Null values are never validated. With allowBlank false, blank or whitespace-only
          // values are also skipped, so they pass.
          if (value != null &&
              (allowBlank || (value.toString().trim().length() != 0)) &&
              (!metadata.isValidByColumn(((Integer) column).intValue(), value))
             )
          {
            activePanel = panel;
            errorMessage = metadata.getLastError();
          }
        }
      }
    }
    return activePanel == null;
  }

  private void applyToPanels (boolean apply)
  {
    // With no metadata nothing is bound.
    if (metadata == null) { return; }
    for (int i = 0; i < panels.size(); i++)
    {
      Object obj = panels.elementAt(i);

      if (obj == null) { continue; }
      Toggleable panel = (Toggleable) obj;

      Object column = panelIds.get(panels.elementAt(i));
      // A panel needs a column, a document and a binder to be bound; if any one is missing, the
      // panel is skipped.
      if (column == null) { continue; }
      int columnId = ((Integer) column).intValue();

      Object doc = panelDocuments.get(panels.elementAt(i));
      if (doc == null) { continue; }
      AttributeStore document = (AttributeStore) doc;

      Object updater = panelUpdaters.get(panels.elementAt(i));
      if (updater == null) { continue; }
      Binder binder = (Binder) updater;
      int columnRow = 0;
      Object obj2 = panelExtras.get(panels.elementAt(i));
      if (obj2 != null)
      {
        columnRow = ((Integer) obj2).intValue();
      }
      // The flag is true for apply and false for revert; the binder decides what each means.
      binder.bind(apply, document, metadata, columnId, columnRow, panel);
    }
  }

  public void apply ()
  {
    applyToPanels (true);
  }

  public void revert ()
  {
    applyToPanels (false);
  }
}
