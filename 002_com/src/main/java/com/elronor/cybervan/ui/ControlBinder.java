package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;

import java.util.Hashtable;
import java.util.Vector;

/**
* A wrapper class that holds a number of components, their locations in the
* system and their handling mechanisms.  A dialog instance uses a
* ControlBinder to push data from the in-memory representation to the
* component, and then to save as needed.
*/
public class ControlBinder implements Persistable
{
  // ---- Collected variables and constructors ----

  /** The collection of all FocusableComponents known to this binder. */
  // note that this may not total the same as the components stuffed
  // into the binder, since some components can be untracked
  private Vector controls;

  /** Metadata, used for validation. */
  private MetaStore metadata;

  /** Mapping from component to integer identity. */
  private Hashtable controlIds;

  /** Mapping from integer identity to component. */
  private Hashtable idControls;
  
  /**
  * Mapping from FocusableComponent to integer extra ID, used for
  * two-key lookups.
  */
  private Hashtable extraIds;

  /** Mapping from control to RecordAccessor. */
  private Hashtable documents;

  /** Mapping from FocusableComponent to ControlBinding. */
  private Hashtable bindings;
  
  /**
  * Should we validate empty values?
  */
  private boolean validateEmpty;
  
  /** A disabled binder (view mode) validates and saves nothing. */
  private boolean enabled = true;

  /** Most recent component that failed a validate(). */
  private FocusableComponent errorControl;

  /** Most recent error message from validate(). */
  private String errorMessage;

  /**
  * Creates a ControlBinder.  Our FocusableComponents must be registered
  * before our load and save values functions will work properly.
  */
  public ControlBinder()
  {
    // Room for 50 controls up front; after that the vector grows by 10 slots at a time.
    controls = new Vector( 50, 10 );
    controlIds = new Hashtable();
    idControls = new Hashtable();
    extraIds = new Hashtable();
    documents = new Hashtable();
    bindings = new Hashtable();
    // By default, blank values still go through metadata validation until setValidateEmpty(false)
    // is called.
    validateEmpty = true;
  }

  // ---- Manipulator Methods ----

  /**
  * Registers a component with the document being edited, its
  * ControlBinding (may be null), and corresponding metadata item.
  * The component is included in the validation sweep.
  *
  * @param cmp          Component being edited
  * @param fieldId      Integer identifying a meta field
  * @param doc          The document being edited
  * @param binding      Handler for this document/component combination
  */
  public void register(
    FocusableComponent cmp, int fieldId, 
    RecordAccessor doc, ControlBinding binding)
  {
    // Components registered this way are always tracked, so they are validated, dirty-flagged,
    // loaded and saved.
    register(cmp, fieldId, doc, binding, true);
  }
  
  /**
  * Registers a component with the document being edited.  MetaStore will
  * retrieve values for this document.  Includes extra id for two-key
  * lookups.
  *
  * @param component   Component being edited
  * @param id          Integer identifying this control/component
  * @param childId     Used for two-key lookups in MetaStore
  * @param document    The document being edited
  * @param binding     Handler for this document/component combination
  */
  public void register(
    FocusableComponent component, int id, int childId, 
    RecordAccessor document, ControlBinding binding)
  {
    register(component, id, childId, document, binding, true);
  }

  /**
  * Registers a component with the document being edited.  MetaStore will
  * retrieve values for this document.
  *
  * @param component   Component being edited
  * @param id          Integer identifying this control/component
  * @param document    The document being edited
  * @param binding     Handler for this document/component combination
  * @param trackChanges If true, will be included in the validation sweep
  *                     and controls getting/setting dirty marks
  */
  public void register(
    FocusableComponent component, int id, RecordAccessor document,
    ControlBinding binding, boolean trackChanges)
  {
    // A childId of 0 means "no extra id"; the six-argument register stores no extra id for it.
    register(
      component, id, 0, document, binding, trackChanges);
  }
  
  /**
  * Registers a component with the document being edited.  Includes code
  * for a childId.
  *
  * @param component   Component being edited
  * @param id          Integer identifying this control/component
  * @param childId     Used for two-key lookups in MetaStore; 0 if none
  * @param document    The document being edited
  * @param binding     Handler for this document/component combination
  * @param trackChanges If true, will be included in the validation sweep
  *                     and controls getting/setting dirty marks
  */
  public void register(
    FocusableComponent component, int id, int childId,
    RecordAccessor document, ControlBinding binding, boolean trackChanges)
  {
    // The same Integer key is used in both directions, so getControl(id) finds this component.
    Integer fieldInt = new Integer(id);
    
    // Only tracked components go into controls. Validation, the dirty flags and transferValues all
    // walk that list, so an untracked component is never validated or transferred, even with a
    // binding and document.
    if (trackChanges)
    {
      controls.addElement(component);
      controlIds.put(component, fieldInt);
      // If two components share an id, the later registration replaces the earlier one here, and
      // getControl returns the later one.
      idControls.put(fieldInt, component);
      
      // Zero cannot be stored as a real child id; transferValues passes 0 whenever no extra id is
      // found.
      if (childId != 0)
      {
        Integer childInt = new Integer(childId);
        extraIds.put(component, childInt);
      }
    }
    
    // A null binding or document is simply not stored; transferValues skips any control lacking
    // either one.
    if (binding != null)
      bindings.put(component, binding);
    
    if (document != null)
      documents.put(component, document);
  }
  
  /**
  * Registers a component with an attribute store and its Binder; stored
  * and transferred like the ControlBinding registrations.
  */
  public void register(
    FocusableComponent component, int id, AttributeStore document, Binder binding)
  {
    register(component, id, 0, document, binding, true);
  }

  public void register(
    FocusableComponent component, int id, AttributeStore document,
    Binder binding, boolean trackChanges)
  {
    register(component, id, 0, document, binding, trackChanges);
  }

  public void register(
    FocusableComponent component, int id, int childId,
    AttributeStore document, Binder binding, boolean trackChanges)
  {
    register(component, id, childId, (RecordAccessor) null, (ControlBinding) null, trackChanges);
    if (binding != null)
      bindings.put(component, binding);
    if (document != null)
      documents.put(component, document);
  }

  /**
  * Registers a component with the metastore id.  This component won't
  * be loaded/saved with load/saveValues() methods.
  */
  public void register(FocusableComponent component, int metaId)
  {
    // With no document and no binding, the component is validated against metaId but never loaded
    // or saved.
    register(component, metaId, (RecordAccessor) null, (ControlBinding) null);
  }

  /**
  * Registers a component with the metastore id.  This component won't
  * be loaded/saved with load/saveValues() methods.
  */
  public void register(FocusableComponent component)
  {
    // Every component registered this way shares id -1, so getControl(-1) returns only the last of
    // them.
    register(component, -1, (RecordAccessor) null, (ControlBinding) null);
  }

  /**
  * Removes a component from our registration.
  */
  public void unregister(FocusableComponent component)
  {
    controls.remove(component);

    // An untracked or unknown component has no id, so there is no id entry to remove.
    Integer id = (Integer) controlIds.get(component);
    if (id != null && idControls.get(id) == component)
      idControls.remove(id);

    controlIds.remove(component);
    extraIds.remove(component);
    documents.remove(component);
    bindings.remove(component);
  }

  // ---- Getters and Setters ----

  /**
  * Returns the latest control that failed validation.
  */
  public FocusableComponent getCurrentControl()
  {
    // Null when the last validate() passed or validate() has not run yet.
    return errorControl;
  }

  /**
  * Returns the control associated with the given MetaStore id.
  */
  public FocusableComponent getControl(int id)
  {
    return (FocusableComponent) idControls.get(new Integer(id));
  }
  
  /**
  * Returns the error message from the last validation failure.
  */
  public String getErrorMessage()
  {
    // Callers always get a string, never null, even when nothing has failed.
    if (errorControl == null || errorMessage == null)
      return "";

    return errorMessage;
  }
  
  /**
  * Sets whether or not to validate zero-length values.
  */
  /**
  * Switches validation and saving on or off; the view mode dialogs switch them off.
  */
  public void setEnabled(boolean newState)
  {
    enabled = newState;
  }

  /**
  * Validates all components and, when they are valid, saves their values into the documents.
  *
  * @return true iff validation succeeded and the values were saved
  */
  public boolean commit()
  {
    if (!validate())
      return false;
    saveValues();
    return true;
  }

  public void setValidateEmpty(boolean newState)
  {
    validateEmpty = newState;
  }

  /**
  * Has anybody been touched?
  */
  public boolean isAnyModified()
  {
    // Only tracked components count; untracked ones never make the binder report a change.
    for (int i = 0; i < controls.size(); i++)
    {
      if (((FocusableComponent) controls.elementAt(i)).isModified())
        return true;
    }

    return false;
  }

  /**
  * Sets the modified flag of every component.
  */
  public void setAllDirty(boolean newState)
  {
    // Only tracked components are touched.
    for (int i = 0; i < controls.size(); i++)
    {
      ((FocusableComponent) controls.elementAt(i)).setModified(newState);
    }
  }
  
  /**
  * Replaces our metadata with an updated set.
  */
  public void setMetadata(MetaStore newMetadata)
  {
    metadata = newMetadata;
  }

  /**
  * Validates all of our elements.
  *
  * @return true iff validation succeeds, else errorMessage is filled with the
  * proper response as defined by our metadata.
  * @see #getErrorMessage
  */
  public boolean validate()
  {
    if (!enabled)
      return true;
    // Cleared first, so a run that passes leaves no stale control or message behind.
    errorControl = null;
    errorMessage = "";
    
    // Without metadata, everything counts as valid.
    if (metadata == null)
      return true;

    boolean responseValue = true;
    int i = 0;
    
    // Stops at the first failure, so only the earliest failing control in registration order is
    // reported.
    while (responseValue && i < controls.size())
    {
      FocusableComponent control = (FocusableComponent) controls.elementAt(i);

      if (control != null)
      {
        Integer id = (Integer) controlIds.get(control);
      
        if (id != null)
        {
          Object vObj = control.getValue();
            
          // Null values are never checked. Whitespace-only values, such as "  ", which trims to
          // length 0, are skipped only while validateEmpty is false.
          if (vObj != null && 
              (validateEmpty || vObj.toString().trim().length() != 0))
          {
            if (! metadata.validate(id.intValue(), vObj))
            {
              errorControl = control;
              responseValue = false;
              // The message is read right after the failing metadata.validate call, so it belongs
              // to this control.
              errorMessage = metadata.getErrorMessage();
            }
          }
        }
      }
      
      i++;
    }
    
    return responseValue;
  }

  /**
  * Loads or saves all values of our controls through their bindings.
  */
  private void transferValues(boolean direction)
  {
    // Without metadata, nothing is loaded or saved, even for fully registered controls.
    if (metadata == null)
      return;
    
    for (int i = 0; i < controls.size(); i++)
    {
      // temp object for values received from the hashtables
      Object perhapsNull;
      
      Object cObj = controls.elementAt(i);
      
      if (cObj != null)
      {
        FocusableComponent control = (FocusableComponent) cObj;
        
        perhapsNull = controlIds.get(controls.elementAt(i));
        
        if (perhapsNull != null)
        {
          int indexId = ((Integer) perhapsNull).intValue();
          
          perhapsNull = documents.get(controls.elementAt(i));
          
          if (perhapsNull != null)
          {
            Object doc = perhapsNull;
            perhapsNull = bindings.get(controls.elementAt(i));
            
            // A control is transferred only when it has an id, a document and a binding.
            if (perhapsNull != null)
            {
              Object binding = perhapsNull;

              // load or save all
              
              int childId = 0;
              perhapsNull = extraIds.get(controls.elementAt(i));
              
              // Controls without an extra id are bound with childId 0.
              if (perhapsNull != null)
              {
                childId = ((Integer) perhapsNull).intValue();
              }                
              
              // direction is true to load the control from the document and false to save it back.
              if (binding instanceof Binder)
                ((Binder) binding).bind(
                  direction, (AttributeStore) doc, (MetaSettings) metadata, indexId, childId, control);
              else
                ((ControlBinding) binding).bind(
                  direction, (RecordAccessor) doc, metadata, indexId, childId, control);
            }
          }
        }
      }
    }
  }

  /**
  * Loads our controls with values from their respective indices.
  */
  public void loadValues()
  {
    // true selects the load direction in transferValues.
    transferValues(true);    
  }

  /**
  * Saves the values of our controls back to their documents.
  */
  public void saveValues()
  {
    if (!enabled)
      return;
    // false selects the save direction in transferValues.
    transferValues(false);
  }
}
