package com.elronor.cybervan.meta;

import java.util.Hashtable;
import java.util.Vector;

/**
* takes a string as a lookup key and provides an associated Vector 
* containing a pair of Int values.
* This class is intended specifically to handle IntPair values for objects that 
* map to meta data.
*/
class IntPairMap {
   
   private Hashtable  entries     = new Hashtable();
   private String     cachedKey;
   private Vector     cachedPair;
    
   public IntPairMap() {}


   /**
    * Returns 0 when nothing is stored or the stored list is too short for idx. For example, idx 1
    * needs at least two elements.
    */
   private int getPairElement(String qualifier, int idx) {
      Vector  entry = null;
      
      // A null qualifier throws here, before any lookup.
      if (qualifier.equals(cachedKey))
        entry = cachedPair;
      else {
         // hasn't necessarily been set yet, so can't assume non-null
         if ((entry = (Vector)entries.get(qualifier)) == null)
            entry = new Vector();
      }
      if (entry.size() < (idx + 1) ) return 0;
      return ((Integer)entry.elementAt(idx)).intValue();
   }


   public int getFirst(String qualifier) {
      return getPairElement(qualifier,0);
   } 

   public int getSecond(String qualifier) {
      return getPairElement(qualifier,1);
   }
   
   /**
    * Replaces any earlier pair for the qualifier. First is stored at index 0 and second at index
    * 1, matching getFirst and getSecond.
    */
   public void putPair(String qualifier, int first, int second) {
      Vector vec = new Vector(2);
      vec.addElement(new Integer(first));
      vec.addElement(new Integer(second));
      
      entries.put(qualifier, vec);
   }
   
}
