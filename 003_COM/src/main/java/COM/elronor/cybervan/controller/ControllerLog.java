/*
 * Records controller activity for display in two ways: bounded lists of recent events and agent
 * lines, and a map of the current status of each retriever and server pair. Status updates are
 * also queued to a display window, but only while one is open. openWindow creates that window on
 * its first call and closeWindow disposes of it, so every update method checks for it first.
 * getStatusRows reads rows from the window when one exists and otherwise rebuilds them from the
 * status map.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is responsible for creating the server viewer and updating the viewer
 */
public class ControllerLog implements ControllerConstants, ThreadGroupNames {

    /**
     * Supplies the scheduler and system labels that updateSchedulerStatus sends to the window.
     */
    private static ResourceBundle bundle = Toolbox.getResourceBundle();
    // Keep a list of recent events
    private static final int MAX_EVENTS = 15;
    /**
     * Bounds recentLines: when a sixteenth line is added, the oldest one is dropped.
     */
    private static final int MAX_LINES = 15;
    private static Vector recentLines = new Vector();
    private static Vector recentEvents = new Vector();
    private static ControllerDisplayWindow window;
    /**
     * Maps "retriever:server" to its latest status; the scheduler entry uses a single localized
     * key with no colon.
     */
    private static Hashtable statusMap = new Hashtable();

    public ControllerLog() {
    }

    /** Open the window. */
    public static void openWindow(CyberVanController server) throws Exception {
        // Only the first call builds the window; later calls reuse it and just refresh it.
        if (window == null) {
            window = new ControllerDisplayWindow(server);
        }
        window.refreshDisplay();


    }

    /** Close the window. */
    public static void closeWindow() throws Exception {

        // The main thread group is reset even when no window is open.
        ThreadGroupManager.resetGroup(MAIN_GROUP);
        if (window != null) {
            window.setVisible(false);
            window.dispose();
            // Clearing the field makes update methods skip queuing and lets the next openWindow
            // build a fresh window.
            window = null;
        }

    }


    public static void updateSchedulerStatus(String status) {
        if (window != null) {
            window.queueTransactionUpdate(bundle.getString("CONTROLLER_DISPLAY_SCHEDULER"),
                                          bundle.getString("CONTROLLER_DISPLAY_SYSTEM"), status);
        }
        // This key has no colon, so getStatusRows puts it whole in the first column and leaves the
        // server column empty.
        statusMap.put(ORMLib.getText("cyc_id_2_118"), status);
    }


    public static void updateStatus(String retriever, String server, String status) {
        if (window != null) {
            window.queueTransactionUpdate(retriever, server, status);
        }

        // A stopped pair is removed rather than stored, so map-built rows list only pairs that are
        // not stopped; for example, updateStatus("A","S1",STOPPED_LABEL) removes "A:S1".
        if (status.equals(ControllerDisplayWindow.STOPPED_LABEL)) {
            statusMap.remove(retriever + ":" + server);
        } else {
            statusMap.put(retriever + ":" + server, status);
        }
    }


    public static void addRecentEvent(java.util.Date eventDate, String eventDesc) {
        synchronized (recentEvents) {
            // Each entry is the description plus the formatted date; trimming index 0 keeps the 15
            // newest entries in arrival order.
            recentEvents.addElement(eventDesc + " " + ControllerState.dateFormat.format(eventDate));
            if (recentEvents.size() > MAX_EVENTS) {
                recentEvents.removeElementAt(0);
            }
        }
    }

    public static String[] getRecentEvents() {
        // The copy is made under the same lock that writers use, so callers get a consistent
        // snapshot.
        synchronized (recentEvents) {
            int count = recentEvents.size();
            if (count == 0) return new String[0];

            String[] array = new String[count];
            for (int i = 0; i < count; i++) {
                array[i] = (String)recentEvents.elementAt(i);
            }
            return array;
        }
    }

    public static void addRecentLine(String index, String server, String status,
                                    Date curDate) {

        if (window != null) {
            window.queueAgentUpdate(index, server, status, ControllerState.dateFormat.format(curDate));
        }
        synchronized (recentLines) {
            // Stored lines follow the window update's field order, joined with spaces.
            recentLines.addElement(index + " " + server + " " + status + " " + ControllerState.dateFormat.format(curDate));
            if (recentLines.size() > MAX_LINES) {
                recentLines.removeElementAt(0);
            }
        }
    }

    public static String[] getRecentLines() {
        synchronized (recentLines) {
            int count = recentLines.size();
            if (count == 0) return new String[0];

            String[] array = new String[count];
            for (int i = 0; i < count; i++) {
                array[i] = (String)recentLines.elementAt(i);
            }
            return array;
        }
    }


    /**
     * Returns a flat array; when built from the map it holds three cells per entry: retriever,
     * server, status.
     */
    public static String[] getStatusRows() {

        if (window != null) {
            Vector vec = window.getAgentData();
            String sa[] = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++) {
                sa[i] = (String)vec.elementAt(i);
            }
            return sa;
        }
        // Without a window, build the rows from the status map
        synchronized (statusMap) {
            Enumeration enumx = statusMap.keys();
            // Example: key "A:S1" with status "Running" fills ["A","S1","Running"], while a key
            // with no colon fills [key,"",status].
            String[] array = new String[statusMap.size() * 3];
            String key;
            for (int i =0; enumx.hasMoreElements();) {
                array[i] = key = (String)enumx.nextElement();
                array[i+1] = "";
                array[i + 2] = (String)statusMap.get(key);
                // Splitting at the first colon only keeps any later colons in the server part.
                int offset = key.indexOf(":");
                if (offset != -1) {
                    array[i] = key.substring(0, offset);
                    array[i + 1] = key.substring(offset + 1);
                }
                i += 3;
            }
            return array;
        }
    }


}
