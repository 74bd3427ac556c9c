package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.SafeStringVector;

import java.util.Hashtable;

/**
* takes a string value as a lookup key and provides an associated 
* vector of string values.
* This class is intended specifically to handle a list of objects that 
* map to meta data.
*/
class ListValueMap {
   
   private Hashtable  lists = new Hashtable();
    
   public ListValueMap() {}

   public void setList(String qualifier, SafeStringVector list) {
      // The list is stored by reference, so later changes to the caller's vector are seen through
      // this map.
      lists.put(qualifier, list);
   }
   
   /**
    * An unknown qualifier gets a fresh empty list that is not stored in the map.
    */
   public SafeStringVector getList(String qualifier) {
      Object valObj = lists.get(qualifier);
      if (valObj == null) return new SafeStringVector();
      return (SafeStringVector) valObj;
   }
   
   /**
    * Appends to the kept list only when setList has already registered one for the qualifier.
    * Otherwise the value goes into a throwaway list.
    */
   public void addValue(String qualifier, String value) {
      getList(qualifier).addElement(value);
   }
}
