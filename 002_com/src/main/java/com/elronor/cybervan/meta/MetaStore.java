/*
 * Holds per-field settings keyed by a column-name string: integer values, strings, integer pairs,
 * parallel display and stored value lists, and validators. Each int-key overload converts its key
 * with Toolbox.getColumnName and then uses the same map as the string overload, so both forms
 * reach the same entry. The display and stored lists for a qualifier are matched by index, and
 * getDisplayText and getStoredText translate between them through that shared index. The validate
 * methods record the failing validator's message in errorMessage, which getErrorMessage returns
 * afterwards. Every public method is synchronized on the instance.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a map of values for a MetaView.
 * MetaStore is also parent to all the individual class Metas that are used to populate
 * UI objects.  It also provides validation for values that are used to configure those
 * UI object values.  This class has methods for setting values, getting display values
 * for values stored in the database and vice-versa, and also for returning error
 * messages for invalid values.
 */
public class MetaStore implements Persistable {
   
   /**
    * Filled by loadValues with each query column's size, keyed by column name, rather than with
    * row data.
    */
   protected IntMap           intValues     = new IntMap();
   protected StringMap        stringValues  = new StringMap();
   protected IntPairMap       pairValues    = new IntPairMap();
   protected ListValueMap     displayValues = new ListValueMap();
   protected ListValueMap     storedValues  = new ListValueMap();
   protected Hashtable        validators    = new Hashtable();
   /**
    * Holds the message from the most recent failed validation. A later successful validate does
    * not clear it, so callers should read it only right after validate returns false.
    */
   private   String           errorMessage  = "";

   
   public synchronized int getIntValue(String qualifier) {
      return intValues.getValue(qualifier);   	
   }
   
   /**
    * The key is turned into a column name first, so getIntValue(k) and
    * getIntValue(Toolbox.getColumnName(k)) read the same entry.
    */
   public synchronized int getIntValue(int qualifierKey) {
      return intValues.getValue(Toolbox.getColumnName(qualifierKey));   	
   }
   

   /**
    * Both ints are kept under one qualifier and read back separately through getPairFirst and
    * getPairSecond.
    */
   public synchronized void setIntPair(String qualifier, int first, int second) {
      pairValues.setPair(qualifier, first, second);
   }
   
   public synchronized void setIntPair(int qualifierKey, int first, int second) {
      pairValues.setPair(Toolbox.getColumnName(qualifierKey), first, second);
   }
   
   public synchronized int getPairFirst(String qualifier) {
      return pairValues.getFirst(qualifier);
   }

   public synchronized int getPairFirst(int qualifierKey) {
      return pairValues.getFirst(Toolbox.getColumnName(qualifierKey));
   }

   public synchronized int getPairSecond(String qualifier) {
      return pairValues.getSecond(qualifier);
   }

   public synchronized int getPairSecond(int qualifierKey) {
      return pairValues.getSecond(Toolbox.getColumnName(qualifierKey));
   }

   public synchronized void setStringValue(String qualifier, String value) {
      stringValues.setValue(qualifier, value);
   }
   
   public synchronized void setStringValue(int qualifierKey, String value) {
      stringValues.setValue(Toolbox.getColumnName(qualifierKey), value);
   }
   
   public synchronized String getStringValue(String qualifier) {
      return stringValues.getValue(qualifier);
   }
   
   public synchronized String getStringValue(int qualifierKey) {
      return stringValues.getValue(Toolbox.getColumnName(qualifierKey));
   }


   /**
    * A null list is ignored, so any list already registered for the qualifier stays in place.
    */
   public synchronized void setDisplayValues(String qualifier, SafeStringVector list) {
      if (list != null)
         displayValues.setList(qualifier, list);
   }
   
   public synchronized void setDisplayValues(int qualifierKey, SafeStringVector list) {
      if (list != null)
         displayValues.setList(Toolbox.getColumnName(qualifierKey), list);
   }
   
   public synchronized void setStoredValues(String qualifier, SafeStringVector list) {
      if (list != null)
         storedValues.setList(qualifier, list);
   }
   
   public synchronized void setStoredValues(int qualifierKey, SafeStringVector list) {
      if (list != null)
         storedValues.setList(Toolbox.getColumnName(qualifierKey), list);
   }
  
   /**
    * Both lists must be non-null or neither is stored, which keeps display and stored entries
    * aligned by index. For example, display ["Hours","Days"] with store ["1","2"] makes "1" show
    * as "Hours".
    */
   public synchronized void setValueLists(String qualifier, 
										  SafeStringVector display, 
										  SafeStringVector store) {
      if (display != null && store != null) {
         displayValues.setList(qualifier, display);
         storedValues.setList(qualifier, store);
      }
   }
   
   public synchronized void setValueLists(int qualifierKey, 
		   								  SafeStringVector display, 
		   								  SafeStringVector store) {
	   if (display != null && store != null) {
		   displayValues.setList(Toolbox.getColumnName(qualifierKey), display);
	       storedValues.setList(Toolbox.getColumnName(qualifierKey), store);
	   }
   }
   
   
   public synchronized SafeStringVector getDisplayValues(String qualifier) {
      return displayValues.getList(qualifier);
   }
   
   public synchronized SafeStringVector getDisplayValues(int qualifierKey) {
      return displayValues.getList(Toolbox.getColumnName(qualifierKey));
   }
   
   public synchronized SafeStringVector getStoredValues(String qualifier) {
      return storedValues.getList(qualifier);
   }
   
   public synchronized SafeStringVector getStoredValues(int qualifierKey) {
      return storedValues.getList(Toolbox.getColumnName(qualifierKey));
   }

   /**
    * Finds the value's string form in the stored list and returns the display entry at the same
    * index. With stored ["1","2"] and display ["Hours","Days"], Integer 2 becomes "2", found at
    * index 1, giving "Days"; a value of 3 is not found and comes back as "3". A null value gives
    * "".
    */
   public synchronized String getDisplayText(String qualifier, Object value) {
      if (value == null) return "";
      SafeStringVector vals = displayValues.getList(qualifier);
      SafeStringVector stored = storedValues.getList(qualifier);
      int idx;
      idx = stored.indexOf(value.toString());
      if (idx == -1) return value.toString();
      // True when the display list is shorter than the stored list, so there is no display entry
      // at idx; the raw string is returned instead of failing.
      if (vals.size() < (idx + 1)) return value.toString();
      return vals.getString(idx);
   }
   
   public synchronized String getDisplayText(int qualifierKey, Object value) {
	  if (value == null) return "";
   	  String qualifier = Toolbox.getColumnName(qualifierKey);
      SafeStringVector vals = displayValues.getList(qualifier);
      SafeStringVector stored = storedValues.getList(qualifier);
      int idx;
      idx = stored.indexOf(value.toString());
      if (idx == -1) return value.toString();
      if (vals.size() < (idx + 1)) return value.toString();
      return new String(vals.getString(idx));
   }
   
   /**
    * Reverse of getDisplayText: locates the display text and returns the stored entry at the same
    * index, or the input unchanged when it is not listed or has no stored counterpart.
    */
   public synchronized String getStoredText(String qualifier, String value) {
      if (value == null) return "";
      Vector vals = displayValues.getList(qualifier);
      SafeStringVector stored = storedValues.getList(qualifier);
      int idx;
      // Vector.indexOf compares with equals, so the match is exact and case-sensitive.
      idx = vals.indexOf(value);
      if (idx == -1) return value;
      if (stored.size() < (idx + 1)) return value;
      return stored.getString(idx);
   }
   
   public synchronized String getStoredText(int qualifierKey, String value) {
   	  if (value == null) return "";
   	  String qualifier = Toolbox.getColumnName(qualifierKey);
      Vector vals = displayValues.getList(qualifier);
      SafeStringVector stored = storedValues.getList(qualifier);
      int idx;
      idx = vals.indexOf(value);
      if (idx == -1) return value;
      if (stored.size() < (idx + 1)) return value;
      return stored.getString(idx);
   }
   
   /**
    * Replaces any validator already set for the qualifier. Hashtable rejects a null validator with
    * a NullPointerException, so use removeValidator to clear one.
    */
   public synchronized void setValidator(String qualifier, FieldValidator validator) {
      validators.put(qualifier, validator);
   }      
   
   public synchronized void setValidator(int qualifierKey, FieldValidator validator) {
      validators.put(Toolbox.getColumnName(qualifierKey), validator);
   }      

   public synchronized FieldValidator getValidator(String qualifier) {
      return ((FieldValidator)validators.get(qualifier));
   }      

   public synchronized FieldValidator getValidator(int qualifierKey) {
      return ((FieldValidator)validators.get(Toolbox.getColumnName(qualifierKey)));
   }

   public synchronized void removeValidator(String qualifier) {
      validators.remove(qualifier);    	  
   }
   
   public synchronized void removeValidator(int qualifierKey) {
      validators.remove(Toolbox.getColumnName(qualifierKey));    	  
   }

   /**
    * A qualifier with no validator always counts as valid. On failure the validator's message is
    * copied into errorMessage before false is returned.
    */
   public synchronized boolean validate(String qualifier, Object value){
      boolean isValid = true;  
      FieldValidator validator = (FieldValidator)validators.get(qualifier);
      if (validator != null) {
         if (!validator.isValid(value)) {
            isValid = false;
            errorMessage = validator.getErrorMessage();
         }
      }
      return isValid;  
   }      


   public synchronized boolean validate(int qualifierKey, Object value){
	  String qualifier = Toolbox.getColumnName(qualifierKey);
	  boolean isValid = true;  
      FieldValidator validator = (FieldValidator)validators.get(qualifier);
      if (validator != null) {
         if (!validator.isValid(value)) {
            isValid = false;
            errorMessage = validator.getErrorMessage();
         }
      }
      return isValid;  
   }      
   
   /**
    * The lookup uses only qualifierKey; the qualifier argument is replaced by the key's column
    * name before use.
    */
   public synchronized boolean validate(String qualifier, int qualifierKey, Object value){
	   qualifier = Toolbox.getColumnName(qualifierKey);
	   boolean isValid = true;  
	   FieldValidator validator = (FieldValidator)validators.get(qualifier);
	   if (validator != null) {
		   if (!validator.isValid(value)) {
			   isValid = false;
			   errorMessage = validator.getErrorMessage();
		   }
	   }
	   return isValid;  
   }      

   // populate values from database query
   public synchronized void loadValues(DbQuery query) {
       // Stores each column's size under its column name, so a column of size 255 makes
       // getIntValue on that name return 255. Loading again overwrites entries for matching names
       // and leaves the others.
       for(int i = 0; i < query.getColumnCount(); i++) {
           putIntValue(query.getColumnName(i), query.getColumnSize(i));
       }
   }
   
   private synchronized void putIntValue(String column, int value) {
      intValues.setValue(column, value);
   }
   
   /**
    * A validator may return a null message, so it is turned into "" here and callers always
    * receive a non-null string.
    */
   public synchronized String getErrorMessage() {
      if (errorMessage == null)
         errorMessage = "";
      return errorMessage;
   }
}
