package com.elronor.ui;

    /**
     * Adapter that calls done() on the given BackgroundTask when run.
     */
    class FinishRunnable implements Runnable {
        private final BackgroundTask target;
        
        FinishRunnable(BackgroundTask target) {
            this.target = target;
        }

        public void run() {
            target.done();
        }
    }
