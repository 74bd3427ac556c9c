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
        if (panel.getTimer() == null) {
            panel.setTimer(new Timer(1000, new CountdownTickListener(this)));
            // With coalescing off, delayed ticks are all delivered instead of merged, so every
            // second is counted.
            panel.getTimer().setCoalesce(false);
        }
        // A count of zero stops any running countdown and shows 0.
        if (count == 0) {
            panel.getTimer().stop();
            panel.getRemainingField().setText("0");
        }
        else {
            panel.getRemainingField().setText(String.valueOf(count));
            panel.getTimer().start();
        }
    }

    static ProgressPanel getHost(CountdownStartRunnable current) {
        return current.panel;
    }
}
