package com.elronor.ui;

/**
 * A component that tracks whether its value has been modified. It is the same contract as
 * Toggleable: getValue, isModified and setModified.
 */
public interface FocusableComponent extends Toggleable
{
}
