package com.elronor.cybervan.rdf;

import javax.swing.Timer;

/**
 * This class wraps up the code required to set the remaining count and
 * start the countdown timer. This code is done on the event-dispatch
 * thread because of the interaction with the timer.
 */
class CountdownStartRunnable implements Runnable {

    private final ProgressPanel panel;
    private final int count;

    CountdownStartRunnable(final ProgressPanel panel, final int count) {
        this.panel = panel;
        this.count = count;
    }

    public void run() {
        // The timer is created once per panel and reused by later starts.
        if (ProgressPanel.getTimer(panel) == null) {
            ProgressPanel.setTimer(panel, new Timer(1000, new CountdownTickListener(this)));
            // With coalescing off, delayed ticks are all delivered instead of merged, so every
            // second is counted.
            ProgressPanel.getTimer(panel).setCoalesce(false);
        }
        // A count of zero stops any running countdown and shows 0.
        if (count == 0) {
            ProgressPanel.getTimer(panel).stop();
            ProgressPanel.getRemainingField(panel).setText("0");
        }
        else {
            ProgressPanel.getRemainingField(panel).setText(String.valueOf(count));
            ProgressPanel.getTimer(panel).start();
        }
    }

    static ProgressPanel getHost(CountdownStartRunnable current) {
        return current.panel;
    }
}
