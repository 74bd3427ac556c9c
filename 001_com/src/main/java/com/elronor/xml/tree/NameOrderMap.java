package com.elronor.xml.tree;

import com.elronor.util.StringConstant;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Simple ordered name-value mapping allows for implicit ordering of XML elements.
 *
 */
public class NameOrderMap
{
    /**
     * TreeMap sorts its keys by name. The registration order lives only in the Integer values, so
     * keys() iterates alphabetically, not by index.
     */
    private TreeMap entries;

    /**
     * create an empty map.
     */
    public NameOrderMap()
    {
        entries = new TreeMap();
    }

    /**
     * create an entry, assigning it the "next" value in the sequence.
     *
     * @param name the name of the entry to be added.
     */
    public void add(StringConstant name)
    {
        add(name.getValue());
    }

    /**
     * create an entry, assigning it the "next" value in the sequence.
     *
     * @param name the name of the entry to be added.
     */
    public void add(String name)
    {
        // get the highest index, so we know where to add.
        int maxIndex = -1;
        // Each add scans every entry, so one add costs O(n).
        Iterator iter = keys();
        while (iter.hasNext())
        {
            String s = (String)iter.next();

            int index = indexOf(s);
            maxIndex = Math.max(maxIndex, index);
        }

        // The next index is the current maximum plus one, starting at 0. Example: after a=0 and
        // b=1, adding c gives 2. Adding a again gives 3 and moves it last. After b is removed, the
        // next add still gets 4, not 1.
        put(name, ++maxIndex);
    }

    /**
     * create an entry.
     *
     * @param name a StringConstant representing the name.
     * @param value an integer value for the key element in the map.
     * @return the previous index of the name, or
     * -1 if no mapping has been changed.
     */
    public int put(StringConstant name, int value)
    {
        return(put(name.getValue(), value));
    }

    /**
     * create an entry.
     *
     * @param name a String representing the name.
     * @param value an integer value for the key element in the map.
     * @return the previous index of the name, or
     * -1 if no mapping has been changed.
     */
    public int put(String name, int value)
    {
        // Overwrites any existing index for the name. Indices set this way may repeat, and
        // repeated indices sort as equal when children are placed.
        return(toIndex(entries.put(name, new Integer(value))));
    }

    /**
     * remove the entry with the given name, returning its index.
     *
     * @param name a StringConstant with the name of the entry to be removed.
     * @return the index of the name that has been removed, or
     * -1 if no mapping or a non-Integer value was associated with the given name.
     */
    public int remove(StringConstant name)
    {
        return remove(name.getValue());
    }

    /**
     * remove the entry with the given name, returning its index.
     *
     * @return the index of the name that has been removed, or
     * -1 if no mapping or a non-Integer value was associated with the given name.
     * @param name a String with the name of the entry to be removed.
     */
    public int remove(String name)
    {
        return toIndex(entries.remove(name));
    }

    /**
     * get the numerical value of the key element of the name/integer pair.
     *
     * @param name a StringConstant representing the name.
     * @return an integer value for the key element in the map, or -1.
     */
    public int indexOf(StringConstant name)
    {
        return indexOf(name.getValue());
    }

    /**
     * get the numerical value of the key element of the name/integer pair.
     *
     * @param name a String representing the name.
     * @return an integer value for the key element in the map, or -1.
     */
    public int indexOf(String name)
    {
        // Unknown names give -1, which the child-placement code in TypedElement treats as lower
        // than any registered name.
        return toIndex(entries.get(name));
    }

    /**
     * find the name associated with a specific index in this map.  This is a
     * O(n) operation.
     *
     * @param index the integer to attempt to find the corresponding name with.
     * @return the name with the corresponding index, or null if there are no
     * name-value pairs with the given index.
     */
    public String nameAt(int index)
    {
        for (Iterator i = keys(); i.hasNext();)
        {
            String name = (String)i.next();
            // If several names share the index, the alphabetically first one is returned.
            if (indexOf(name) == index)
            {
                return name;
            }
        }

        return null;
    }

    /**
     * get whether a specific name has been registered in this map.
     *
     * @return true if and only if a name-value pair has been entered in this map
     * with a key matching name.
     * @param name a StringConstant representing the name.
     */
    public boolean contains(StringConstant name)
    {
        return contains(name.getValue());
    }

    /**
     * get whether a specific name has been registered in this map.
     *
     * @return true if and only if a name-value pair has been entered in this map
     * with a key matching name.
     * @param name a String representing the name.
     */
    public boolean contains(String name)
    {
        return entries.containsKey(name);
    }

    /**
     * get whether a name is associated with the given index in the map.
     *
     * @return true if and only if a name-value pair has been entered in this map
     * with a value matching index.
     * @param index the index to look for.
     */
    public boolean containsIndex(int index)
    {
        // containsValue scans every entry.
        return entries.containsValue(new Integer(index));
    }

    /**
     * get the number of elements in this map.
     *
     * @return the number of elements in this map.
     */
    public int size()
    {
        return entries.size();
    }

    /**
     * get an iterator of the names in this map.
     *
     * @return an iterator of the names in this map.
     */
    public Iterator keys()
    {
        return entries.keySet().iterator();
    }

    private int toIndex(Object value)
    {
        // Missing entries map to -1. put stores only Integer values.
        if (value != null && value instanceof Integer)
        {
            return ((Integer)value).intValue();
        }

        return -1;
    }

}
