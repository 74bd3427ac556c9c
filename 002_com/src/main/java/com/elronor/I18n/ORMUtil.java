package com.elronor.I18n;

import java.util.Locale;

public class ORMUtil
{
    /**
     * Shared by every caller. The constructor and setLocale write it, and getLocale returns it
     * (or the JVM default while it is unset).
     */
    static Locale locale;

    public static void main(String args[])
    {
        debugMsg("System and class locale = "
                 + getLocale().toString());
        setDefaultLocale();
        debugMsg("System and class locale = "
                 + getLocale().toString());
        setDefaultLocale("es", "ES");
        debugMsg("System and class locale = "
                 + getLocale().toString());
        setDefaultLocale();
        debugMsg("System and class locale = "
                 + getLocale().toString());
    }

    /**
     * Creating any instance resets the shared static field to en_US.
     */
    public ORMUtil()
    {
        /* Our default class locale is en_US */
        locale = new Locale("en", "US");
    }

    public static void debugMsg(String msg)
    {
        System.out.println(msg);
    }

    public static void setLocale(String language, String country)
    {
        locale = new Locale(language, country);
    }

    public static void setLocale()
    {
        /* Set the system default as our default locale*/
        locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    public static Locale getLocale()
    {
        return locale != null ? locale : Locale.getDefault();
    }

    public static Locale getDefaultLocal()
    {
        return Locale.getDefault();
    }

    public static void setDefaultLocale()
    {
        /* Set the system default as our default locale*/
        Locale locale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        // Changes the default for the whole JVM, which affects every later formatter created
        // without an explicit locale.
        Locale.setDefault(locale);
        setLocale();
    }

    public static void setDefaultLocale(String language, String country)
    {
        /* Set the default locale in system */
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        setLocale(language, country);
    }
}
