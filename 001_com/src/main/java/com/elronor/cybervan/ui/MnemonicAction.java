/*
 * Abstract base for the application's Swing actions: it adds an optional mnemonic and an
 * availability test to AbstractAction and forwards every action event to the subclass's execute.
 * Subclasses must implement both isAvailable and execute.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class MnemonicAction extends AbstractAction {
    /**
     * Zero means no mnemonic was supplied; the constructors that take no mnemonic leave the field
     * at zero.
     */
    private char mnemonic;

    public MnemonicAction() {
    }

    public MnemonicAction(String name) {
        super(name);
    }

    public MnemonicAction(String name, char mnemonic) {
        super(name);
        this.mnemonic = mnemonic;
    }

    public MnemonicAction(String name, Icon icon) {
        super(name, icon);
    }

    public MnemonicAction(String name, char mnemonic, Icon icon) {
        super(name, icon);
        this.mnemonic = mnemonic;
    }

    public String getName() {
        // "Name" is the Action.NAME key under which AbstractAction stores the name passed to
        // super.
        return (String) getValue("Name");
    }

    // Falls back to the first letter of the name when no mnemonic was given.
    public char getMnemonic() {
        // For example, name "Open" with mnemonic 0 yields 'O'. If the name is null or empty and no
        // mnemonic was given, this fallback throws.
        return this.mnemonic == 0 ? getName().charAt(0) : this.mnemonic;
    }

    public abstract boolean isAvailable();

    public void actionPerformed(ActionEvent event) {
        execute();
    }

    public abstract void execute();
}
