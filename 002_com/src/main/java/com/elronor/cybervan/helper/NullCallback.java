/*
 * Callback implementation whose every overload ignores its arguments and does nothing, usable
 * wherever a listener is required but no reaction is wanted.
 */
package com.elronor.cybervan.helper;

public class NullCallback
    implements Callback
{

    public NullCallback()
    {
    }

    public void onEvent()
    {
    }

    public void onEvent(Object data)
    {
    }

    public void onEvent(Object param1, Object param2)
    {
    }

    public void onEvent(Object param1, Object param2, Object param3)
    {
    }

    public void onEvent(Object param1, Object param2, Object param3, Object param4)
    {
    }

    public void onEvent(Object data[])
    {
    }
}
