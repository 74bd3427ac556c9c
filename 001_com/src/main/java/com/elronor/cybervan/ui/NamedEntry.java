package com.elronor.cybervan.ui;

/**
 * A key with a display label; equal to a String that matches the label.
 */
class NamedEntry
{
    private String key = null;
    private String label = null;
    private final ActivatorDialog owner;

    public NamedEntry(ActivatorDialog parent, String key, String label) {
        owner = parent;
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returning the label makes list and combo renderers display the label, not the key.
     */
    public String toString() {
        return getLabel();
    }

    /**
     * The String match only works one way: entry.equals("x") can be true while "x".equals(entry)
     * is false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof String && getLabel().equals(obj)) {
            return true;
        }
        return super.equals(obj);
    }
}
