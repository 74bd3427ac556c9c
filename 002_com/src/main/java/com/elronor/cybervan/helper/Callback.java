/*
 * Event listener contract with onEvent overloads taking no argument, one to four objects, or an
 * array of objects.
 */
package com.elronor.cybervan.helper;

public interface Callback
{

    public abstract void onEvent();

    public abstract void onEvent(Object data);

    public abstract void onEvent(Object param1, Object param2);

    public abstract void onEvent(Object param1, Object param2, Object param3);

    public abstract void onEvent(Object param1, Object param2, Object param3, Object param4);

    public abstract void onEvent(Object data[]);
}
