/*
 * Thread whose run only calls Thread.run; with no Runnable target, starting it does nothing.
 */
package com.galvetec.threads;

public class CalculateDeatilsThread extends Thread{

    @Override
    public void run() {
        super.run();
    }
}
