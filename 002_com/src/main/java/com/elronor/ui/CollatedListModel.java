/*
 * Adds each element in front of the first entry whose toString text the default-locale collator
 * ranks after it.
 */
package com.elronor.ui;

import java.text.Collator;

import javax.swing.DefaultListModel;

/**
 * List model that keeps its elements sorted by their collated string form.
 */
public class CollatedListModel extends DefaultListModel {

	private Collator collator = Collator.getInstance();

	public CollatedListModel() {
	}

	public void addElement(Object obj) {
		int size = getSize();
		if (size >= 1) {
			Object singlet;
			for (int x = 0; x < size; x++) {
					singlet = getElementAt(x);
					// Strict greater-than: a new "b" lands after an existing "b" but before "c".
					if (collator.compare(singlet.toString(), obj.toString()) > 0) {
						insertElementAt(obj, x);
						return;
					}
			}
			super.addElement(obj);
		}
		else {
			super.addElement(obj);
		}
	}
}
