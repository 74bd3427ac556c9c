package com.elronor.ui;

import javax.swing.SwingUtilities;

    class SortRunnable implements Runnable {
        private final BackgroundTask target;

        SortRunnable(BackgroundTask target) {
            this.target = target;
        }

        public void run() {
            try {
                // The thread reference is cleared in finally, so it is dropped even when
                // compute throws.
                BackgroundTask.assignResult(target, target.compute());
            } finally {
                BackgroundTask.threadHolderOf(target).clear();
            }
            // Reached only when compute returned normally. The finishing step is queued on
            // the event dispatch thread.
            SwingUtilities.invokeLater(target.completion);
        }
    }
