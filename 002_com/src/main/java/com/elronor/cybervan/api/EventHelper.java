package com.elronor.cybervan.api;

/**
 * Turns event constants into their text. The level of an event is encoded in its thousands, so
 * each level owns its own block of constants.
 */
public class EventHelper implements EventConstants {

    private static final int LEVEL_SEPARATOR_VALUE = 1000;

    private static EventHelper eventHelper = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static EventHelper getInstance(){
        if(eventHelper == null){
            eventHelper = new EventHelper();
        }
        return eventHelper;
    }

    public int getLevelForEvent(int eventConstant){
        // Integer division drops the remainder, e.g. 3042 / 1000 = 3.
        return eventConstant/LEVEL_SEPARATOR_VALUE;
    }

    public String getStringForEvent(int eventConstant){
        int level = getLevelForEvent (eventConstant);
        return getStringForEvent (eventConstant, level);
    }

    /**
     * A level that matches no case gives an empty string. A constant outside its level's array
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getStringForEvent(int eventConstant, int level){
        String returnString = "";
        switch (level){
            case LEVEL_DEBUG:
                returnString = getStringForDebugLevel (eventConstant);
                break;
            case LEVEL_TRAN:
                returnString = getStringForTranLevel (eventConstant);
                break;
            case LEVEL_NOTIFY:
                returnString = getStringForNotifyLevel (eventConstant);
                break;
            case LEVEL_REJECTED:
                returnString = getStringForRejectedLevel (eventConstant);
                break;
            case LEVEL_GENERAL_ERROR:
                returnString = getStringForGeneralErrorLevel (eventConstant);
                break;
            case LEVEL_NETWORK:
                returnString = getStringForNetworkLevel (eventConstant);
                break;
            case LEVEL_CONFIG_ERROR:
                returnString = getStringForConfigErrorLevel (eventConstant);
                break;
            case LEVEL_UNEXPECTED_ERROR:
                returnString = getStringForUnexpectedErrorLevel (eventConstant);
                break;
            case LEVEL_FATAL:
                returnString = getStringForFatalLevel (eventConstant);
                break;
        }

        return returnString;
    }

    private String getStringForDebugLevel(int eventConstant){
        // Unlike the other levels, the constant is used as the index directly, with no lower bound
        // subtracted.
        return debugStrings[eventConstant];
    }

    private String getStringForTranLevel(int eventConstant){
        // Each other level subtracts its lower bound so its first event lands at index 0.
        return tranStrings[eventConstant-LEVEL_TRAN_LOWER_BOUND];
    }
   
    private String getStringForNotifyLevel(int eventConstant){
        return notifyStrings[eventConstant-LEVEL_NOTIFY_LOWER_BOUND];
    }
    
    private String getStringForRejectedLevel(int eventConstant){
        return rejectedStrings[eventConstant-LEVEL_REJECTED_LOWER_BOUND];
    }
    
    private String getStringForGeneralErrorLevel(int eventConstant){
            return generalStrings[eventConstant-LEVEL_GENERAL_ERROR_LOWER_BOUND];
    }
	
    private String getStringForNetworkLevel(int eventConstant){
        return networkStrings[eventConstant-LEVEL_NETWORK_LOWER_BOUND];
    }

    private String getStringForConfigErrorLevel(int eventConstant){
        return configStrings[eventConstant-LEVEL_CONFIG_ERROR_LOWER_BOUND];
    }

    private String getStringForUnexpectedErrorLevel(int eventConstant){
        return unexpectedStrings[eventConstant-LEVEL_UNEXPECTED_ERROR_LOWER_BOUND];
    }

    private String getStringForFatalLevel(int eventConstant){
        return fatalStrings[eventConstant-LEVEL_FATAL_LOWER_BOUND];
    }

}
