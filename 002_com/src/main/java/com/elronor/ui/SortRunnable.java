package com.elronor.ui;

import javax.swing.SwingUtilities;

    class SortRunnable implements Runnable {
        private final SortWorker target;

        SortRunnable(SortWorker target) {
            this.target = target;
        }

        public void run() {
            try {
                // The thread reference is cleared in finally, so it is dropped even when
                // computeResult throws.
                SortWorker.setResult(target, target.computeResult());
            } finally {
                SortWorker.getThreadHolder(target).clearThread();
            }
            // Reached only when computeResult returned normally. The finishing step is queued on
            // the event dispatch thread.
            SwingUtilities.invokeLater(target.finishRunnable);
        }
    }
