/*
 * Map from string keys to MnemonicAction items that the menu classes fill through putItem. getItem
 * returns null for an unknown key, and refreshEnabled sets each item's enabled flag from its
 * isAvailable result.
 */
package com.elronor.cybervan.ui;

import java.util.HashMap;
import java.util.Iterator;

public class MenuRegistry {

    private HashMap items = new HashMap();


    public void refreshEnabled() {
        Iterator iterator = items.values().iterator();
        while (iterator.hasNext()) {
            MnemonicAction item = (MnemonicAction) iterator.next();
            item.setEnabled(item.isAvailable());
        }
    }


    public MnemonicAction getItem(String key) {
        return (MnemonicAction) items.get(key);
    }


    public void putItem(String key, MnemonicAction item) {
        items.put(key, item);
    }
}
