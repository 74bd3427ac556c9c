package com.elronor.cybervan.meta;

import java.util.Hashtable;

/**
* takes a string value as a lookup key and provides an associated int value.
* This class is intended specifically to handle Int values for objects that 
* map to meta data.
*/
class IntMap {
   
   private Hashtable  values = new Hashtable();
    
   public IntMap() {}

   /**
    * Returns 0 for an unknown qualifier, so a missing entry looks the same as a stored 0. A null
    * qualifier throws, because Hashtable rejects null keys.
    */
   public int getValue(String qualifier) {
      Object valObj = values.get(qualifier);
      if (valObj == null) return 0;
      return ((Integer) valObj).intValue();
   } 

   public void setValue(String qualifier, int val) {
      values.put(qualifier, new Integer(val));
   }
   
}
