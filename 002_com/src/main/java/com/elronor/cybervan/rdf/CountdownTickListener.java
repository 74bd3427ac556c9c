package com.elronor.cybervan.rdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class wraps up the code required to decrement the remaining count and
 * stop the countdown timer. This code is done on the event-dispatch thread
 * since it interacts with a non thread-safe timer.
 */
class CountdownTickListener implements ActionListener {

    private final CountdownStartRunnable host;

    CountdownTickListener(CountdownStartRunnable host) {
        this.host = host;
    }

    public void actionPerformed(final ActionEvent e) {
        // The field's text holds the countdown state, so it must be an integer. For example, "3"
        // shows 2, then 1, then 0, and the timer stops.
        int remaining = Integer.parseInt(ProgressPanel.getRemainingField(CountdownStartRunnable.getHost(host)).getText());
        remaining--;
        if (remaining == 0)
            ProgressPanel.getTimer(CountdownStartRunnable.getHost(host)).stop();
        ProgressPanel.getRemainingField(CountdownStartRunnable.getHost(host)).setText(String.valueOf(remaining));
    }
}
