package com.elronor.util;

import java.util.Vector;

/**
 * Primarily used for inserting elements of a vector in sorted order.
 * Uses a binary insertion algorithm to determine ordered position.
 */

public class BinarySort {

    /**
     * Adds an element to the vector of Sortables in sorted order.
     *
     * @param   v   A vector of class that implements Sortable
     * @param   sortable   An instance of a class that implements Sortable
     */

    public static void addElement(Vector v, Sortable sortable)
    {
        // v must already be ascending by getSortValue. The new element is inserted after any
        // existing elements with an equal value.
        int size = v.size();
        if(size > 0)
        {
            long key = sortable.getSortValue();
            int first = 0;
            int last = size - 1;
            // Narrows to the first element greater than key. Example: v=[1,3,5] with key 3 ends at
            // index 2 and inserts there, after the existing 3.
            while(first < last)
            {
                // Written as first + (last - first) / 2 so the sum cannot overflow int.
                int middle = ((last - first) / 2) + first;
                if(key < ((Sortable)v.elementAt(middle)).getSortValue())
                {
                    last = middle;
                }
                else
                {
                    first = middle + 1;
                }
            }
            // The search can stop on the last element when its value is <= key. In that case the
            // element goes after it, for example key 6 in [1,3,5] is inserted at index 3.
            if(key < ((Sortable)v.elementAt(first)).getSortValue())
            {
                v.insertElementAt(sortable, first);
            }
            else
            {
                v.insertElementAt(sortable, first + 1);
            }
        }
        else
        {
            v.addElement(sortable);
        }
    }

    /**
     * Adds an element to a vector of Sortables in sorted order by sort string.
     *
     * @param   v   A vector of class that implements Sortable
     * @param   sortable   An instance of a class that implements Sortable
     */
    public static void addElementAsString(Vector v, Sortable sortable)
    {
        int size = v.size();
        if(size > 0)
        {
            // Same search, ordered by String.compareTo, which is case-sensitive and compares
            // UTF-16 code units.
            String key = sortable.getSortValueAsString();
            int first = 0;
            int last = size - 1;
            while(first < last)
            {
                int middle = ((last - first) / 2) + first;
                if(key.compareTo(((Sortable)v.elementAt(middle)).getSortValueAsString()) < 0)
                {
                    last = middle;
                }
                else
                {
                    first = middle + 1;
                }
            }
            if(key.compareTo(((Sortable)v.elementAt(first)).getSortValueAsString()) < 0)
            {
                v.insertElementAt(sortable, first);
            }
            else
            {
                v.insertElementAt(sortable, first + 1);
            }
        }
        else
        {
            v.addElement(sortable);
        }
    }

    /**
     * Searches for the sort value in an ordered vector.
     *
     * @param   v   A vector of class that implements Sortable in order by sort value
     * @param   sortValue   A number representing the value to search for in the vector
     * @return  Index of the first element whose sort value is not less than
     *          sortValue (or the last index if there is none), or -1 if the
     *          vector is empty
     */
    public static int findElement(Vector v, long sortValue)
    {
        int returnValue = -1;
        int size = v.size();
        if(size > 0)
        {
            int first = 0;
            int last = size - 1;
            // Lower-bound search: last moves onto any element whose value is >= sortValue.
            while(first < last)
            {
                int middle = ((last - first) / 2) + first;
                if(sortValue <= ((Sortable)v.elementAt(middle)).getSortValue())
                {
                    last = middle;
                }
                else
                {
                    first = middle + 1;
                }
            }
            // After the loop first == last always holds, so a non-empty vector always yields an
            // index. Example: [2,4,6] with sortValue 5 or 9 returns 2. Callers must check whether
            // that element actually matches.
            if(first == last)
            {
                returnValue = first;
            }
        }
        return returnValue;
    }
}
