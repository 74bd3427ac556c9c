/*
 * Holds a name and value pair whose toString is the value, so a list or combo that shows it
 * renders the value. equals returns true for a String equal to the value and otherwise falls back
 * to Object identity.
 */
package com.elronor.cybervan.ui;

class NamedValue {
    public NamedValue(final ActivatorDialog dialog, final String n, final String v) {
        m_dialog = dialog;
        m_name = null;
        m_value = null;

        m_name = n;
        m_value = v;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public String toString() {
        return getValue();
    }

    public boolean equals(final Object o) {
        if (o instanceof String && getValue().equals(o))
            return true;

        return super.equals(o);
    }

    private final ActivatorDialog m_dialog;

    private String m_name;
    private String m_value;
}
