/*
 * Thread that runs a ServerSearchRunnable; its interrupt override only calls Thread.interrupt and
 * adds nothing.
 */
package com.daldaro;

import app.background.ServerSearchRunnable;

public final class InterruptibleThread extends Thread {


        public InterruptibleThread(ServerSearchRunnable target) {
            super(target);
        }


        public void interrupt() {
            super.interrupt();
            // The thread has been interrupted.
        }
    }
