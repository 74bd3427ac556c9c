package com.elronor.cybervan.meta;

import java.util.Hashtable;

/**
* takes a string value as a lookup key and provides an associated string value.
* This class is intended specifically to handle string values for objects that 
* map to meta data.
*/
class StringMap {
   
   private Hashtable  values = new Hashtable();
    
   public StringMap() {}

   /**
    * Returns "" for an unknown qualifier, so a missing entry looks the same as a stored empty
    * string.
    */
   public String getValue(String qualifier) {
      Object valObj = values.get(qualifier);
      if (valObj == null) return "";
      return (String) valObj;
   } 

   /**
    * A null value or qualifier throws, because Hashtable rejects nulls.
    */
   public void setValue(String qualifier, String val) {
      values.put(qualifier, val);
   }

}
