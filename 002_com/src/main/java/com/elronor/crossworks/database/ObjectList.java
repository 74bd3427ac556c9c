package com.elronor.crossworks.database;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of objects that subclasses index: initialize() sets the list (and the subclass its
 * indexes) up empty, at construction and on clear().
 */
public class ObjectList {
    protected Vector elements;

    public ObjectList() {
        initialize();
    }

    protected void initialize() {
        elements = new Vector();
    }

    public void addElement(Object o) {
        elements.addElement(o);
    }

    public boolean removeElement(Object o) {
        return elements.removeElement(o);
    }

    public void clear() {
        initialize();
    }

    public int size() {
        return elements.size();
    }

    public Enumeration elements() {
        return elements.elements();
    }
}
