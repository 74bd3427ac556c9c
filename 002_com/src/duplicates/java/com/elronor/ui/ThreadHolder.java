/*
 * Keeps one thread reference; reading and clearing it both synchronize on the holder.
 */
package com.elronor.ui;

    class ThreadHolder {
        private Thread t;

        ThreadHolder(Thread t) {
            this.t = t;
        }

        synchronized Thread getThread() {
            return t;
        }

        synchronized void clearThread() {
            t           = null;
        }
    }
