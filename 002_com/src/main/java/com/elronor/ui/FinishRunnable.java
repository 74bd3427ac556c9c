package com.elronor.ui;

    /**
     * Adapter that calls finished() on the given SortWorker when run.
     */
    class FinishRunnable implements Runnable {
        private final SortWorker target;
        
        FinishRunnable(SortWorker target) {
            this.target = target;
        }

        public void run() {
            target.finished();
        }
    }
