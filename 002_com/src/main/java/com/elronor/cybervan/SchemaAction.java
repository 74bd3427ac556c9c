/*
 * A Swing action that carries a label and icon for an OutputSchema but does nothing when
 * triggered.
 */
package com.elronor.cybervan;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SchemaAction extends AbstractAction
{
    private final OutputSchema owner;

    SchemaAction(OutputSchema owner, String text, Icon icon)
    {
        super(text, icon);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // intentionally does nothing
    }
}
