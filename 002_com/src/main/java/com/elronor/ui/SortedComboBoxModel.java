/*
 * Keeps a combo box list in collator order of each item's toString by overriding addElement to
 * insert at the sorted position; the array and Vector constructors add every item through it and
 * then select the first element.
 */
package com.elronor.ui;

import java.text.Collator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * A default model for a sorted JComboBox.
 */
public class SortedComboBoxModel extends DefaultComboBoxModel {
    private Collator collator = Collator.getInstance();

    /**
     * Create an empty sorted combo box model.
     */
    public SortedComboBoxModel() {
        super();
    }

    public SortedComboBoxModel(Object[] items) {
        super();
        addAllElements(items);
    }

    public SortedComboBoxModel(Vector v) {
        super();
        addAllElements(v.toArray());
    }

    private void addAllElements(Object[] items) {
        int n = items.length;
        for(int i=n-1; i>=0; i--) {
            addElement(items[i]);
        }
        if(getSize() > 0) {
            setSelectedItem(getElementAt(0));
        }
    }

    public void addElement(Object item) {
        int n = getSize();
        if(n >= 1) {
            String itemStr = item.toString();
            for(int i=0; i<n; i++) {
                Object current = getElementAt(i);
                // An item goes before the first element that collates strictly greater, so equal
                // items stay after earlier ones; e.g. adding "b" to [a, c] inserts at index 1.
                if(collator.compare(current.toString(), itemStr) > 0) { 
                    insertElementAt(item, i);
                    return; 
                }
            }
            super.addElement(item);
        }
        else {
            super.addElement(item);
        }
    }
}
