/*
 * Turns an event constant into its display string. The constant's thousands part selects a
 * severity level, and the remainder indexes that level's string array taken from EventConstants.
 * getStringForEvent either works out the level itself or takes one from the caller, then hands off
 * to one private lookup per level. getInstance hands out a single shared instance.
 */
package com.elronor.cybervan.api;

public class EventHelper implements EventConstants {

    private static final int LEVEL_SEPARATOR_VALUE = 1000;

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static EventHelper eventHelper = null;

    public static EventHelper getInstance(){
        if(eventHelper == null){
            eventHelper = new EventHelper();
        }
        return eventHelper;
    }

    public int getLevelForEvent(int eventConstant){
        // Integer division drops the remainder, so constant 2005 gives level 2 and 999 gives level
        // 0.
        return eventConstant/LEVEL_SEPARATOR_VALUE;
    }

    public String getStringForEvent(int eventConstant){
        int level = getLevelForEvent (eventConstant);
        return getStringForEvent (eventConstant, level);
    }

    /**
     * The level picks which array is read and which offset is subtracted, so it must equal the
     * constant's thousands part for the index to fall inside that level's array.
     */
    public String getStringForEvent(int eventConstant, int level){
        String returnString = "";
        // A level that matches none of the cases leaves the result as the empty string.
        switch (level){
            case EVENT_LEVEL_DEBUG:
                returnString = getStringForDebugLevel (eventConstant);
                break;
            case EVENT_LEVEL_TRANSACTION:
                returnString = getStringForTranLevel (eventConstant);
                break;
            case EVENT_LEVEL_NOTIFY:
                returnString = getStringForNotifyLevel (eventConstant);
                break;
            case EVENT_LEVEL_REJECTED:
                returnString = getStringForRejectedLevel (eventConstant);
                break;
            case EVENT_LEVEL_GENERAL_ERROR:
                returnString = getStringForGeneralErrorLevel (eventConstant);
                break;
            case EVENT_LEVEL_NETWORK_ERROR:
                returnString = getStringForNetworkLevel (eventConstant);
                break;
            case EVENT_LEVEL_CONFIG_ERROR:
                returnString = getStringForConfigErrorLevel (eventConstant);
                break;
            case EVENT_LEVEL_UNEXPECTED_ERROR:
                returnString = getStringForUnexpectedErrorLevel (eventConstant);
                break;
            case EVENT_LEVEL_FATAL_ERROR:
                returnString = getStringForFatalLevel (eventConstant);
                break;
        }

        return returnString;
    }

    private String getStringForDebugLevel(int eventConstant){
        // Reads debugStrings with the raw constant and subtracts no level offset.
        return debugStrings[eventConstant];
    }

    private String getStringForTranLevel(int eventConstant){
        // The offset removes the level's block: for constant 2005 at level 2, 2005 - 2*1000 gives
        // index 5. The other per-level lookups below work the same way with their own level.
        return tranStrings[eventConstant - EVENT_LEVEL_TRANSACTION * LEVEL_SEPARATOR_VALUE];
    }
   
    private String getStringForNotifyLevel(int eventConstant){
        return notifyStrings[eventConstant - EVENT_LEVEL_NOTIFY * LEVEL_SEPARATOR_VALUE];
    }
    
    private String getStringForRejectedLevel(int eventConstant){
        return rejectedStrings[eventConstant - EVENT_LEVEL_REJECTED * LEVEL_SEPARATOR_VALUE];
    }
    
    private String getStringForGeneralErrorLevel(int eventConstant){
            return generalStrings[eventConstant - EVENT_LEVEL_GENERAL_ERROR * LEVEL_SEPARATOR_VALUE];
    }
	
    private String getStringForNetworkLevel(int eventConstant){
        return networkStrings[eventConstant - EVENT_LEVEL_NETWORK_ERROR * LEVEL_SEPARATOR_VALUE];
    }

    private String getStringForConfigErrorLevel(int eventConstant){
        return configStrings[eventConstant - EVENT_LEVEL_CONFIG_ERROR * LEVEL_SEPARATOR_VALUE];
    }

    private String getStringForUnexpectedErrorLevel(int eventConstant){
        return unexpectedStrings[eventConstant - EVENT_LEVEL_UNEXPECTED_ERROR * LEVEL_SEPARATOR_VALUE];
    }

    private String getStringForFatalLevel(int eventConstant){
        return fatalStrings[eventConstant - EVENT_LEVEL_FATAL_ERROR * LEVEL_SEPARATOR_VALUE];
    }

}
