/*
 * Shuts down the scheduler and worker threads and, when no other restart is waiting, reconfigures
 * the controller and restarts its companies. Callers must win tryEnter, which admits at most two
 * restarts at once, before running the task; run gives the admission back in its finally block.
 * Admitted runs wait on one shared lock, so only the last one reconfigures. With two admitted, the
 * first sees a count of 2, skips reconfiguring and drops the count to 1, and the second then
 * performs the restart.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;

public class RestartTask extends ManagedTask implements ControllerConstants2, ControllerConstants {
    private static final int MAX_RUNNING = 2;

    public RestartTask(CyberVanController controller) {
        _ctlrController = controller;
    }

    public void run() {
        setNameAndLog(ORMLib.getText(
                "cyc_id_2_75"));
        String message = ORMLib.getText(
                "cyc_id_2_76");
        System.out.println(message);
        try {
            // Serializes admitted restarts so their shutdown sequences never overlap.
            synchronized (_objLock) {
                try {
                System.out.println(EventConstants.EVENT_SERVER_SHUTDOWN_STARTED);
                EventLogger.logEvent(null, null, EventConstants.SOURCE_INBOUND,
                        "RestartAgent", "run",
                        EventConstants.EVENT_SERVER_SHUTDOWN_STARTED, 1000, null, null,
                        null, true);
                System.out.println(ORMLib.getText(
                        "cyc_id_2_77"));
                // The scheduler stops first so no new tasks start. Workers are stopped and pollers
                // joined before everything is reset.
                CompanyRegistry.scheduler.stop();
                System.out.println(ORMLib.getText(
                        "cyc_id_2_78"));
                ThreadGroupManager.resetGroup(ThreadGroupNames.DEFAULT_GROUP);
                System.out.println(ORMLib.getText(
                        "cyc_id_2_79"));
                ThreadGroupManager.stopWorkers();
                System.out.println(ORMLib.getText(
                        "cyc_id_2_80"));
                ThreadGroupManager.joinPollers();
                System.out.println(ORMLib.getText(
                        "cyc_id_2_81"));
                ThreadGroupManager.resetAll();
                System.runFinalization();
                Thread.yield();
                EventLogger.logEvent(null, null, EventConstants.SOURCE_INBOUND,
                        "RestartAgent", "run",
                        EventConstants.EVENT_SERVER_SHUTDOWN_COMPLETED, 1001, null, null,
                        null, true);
                // A count of 1 means no other admitted restart is waiting, so this run brings the
                // controller back up.
                if (_nRunning == 1) {
                    _ctlrController.configure();
                }
                if (_nRunning == 1) {
                    _ctlrController.startCompanys();
                }
                } finally {
                    // Uses the class monitor, the same one the static synchronized tryEnter locks,
                    // so admission and release cannot interleave. Because it sits in finally, a
                    // failed shutdown still frees its admission.
                    synchronized (RestartTask.class) {
                        _nRunning--;
                    }
                }
                logEnd();
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Checks and increments under one lock. It returns false once two restarts are admitted.
     */
    public static synchronized boolean tryEnter() {
        if (_nRunning >= 2) {
            return false;
        }
        _nRunning++;
        return true;
    }

    public static boolean isRestarting() {
        if (_nRunning > 0) {
            return true;
        }
        return false;
    }

    /**
     * Marked volatile so isRestarting, which takes no lock, reads the latest count.
     */
    private static volatile int _nRunning = 0;
    private static Object _objLock = new Object();
    private CyberVanController _ctlrController;
}
