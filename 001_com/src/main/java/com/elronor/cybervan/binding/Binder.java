/*
 * Copies one attribute between an AttributeStore and a widget; the implementations here read a
 * true flag as store-to-widget and false as widget-to-store.
 */
package com.elronor.cybervan.binding;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Toggleable;

public interface Binder
{
	public abstract void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, Toggleable widget);

	public abstract void bind(boolean flag, AttributeStore store, MetaSettings meta, int field, int qualifier, Toggleable widget);
}
