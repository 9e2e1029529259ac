/*
 * Keeps one shared instance, made on first request, that passes suspend, resume and stop straight
 * to the given Thread.
 */
package com.cl.bdj.util;

/**
 * The VM's thread controls.
 */
public class PortingHelper
{
    private static PortingHelper obj = null;

    public synchronized static PortingHelper getInstance()
    {
        if (obj == null)
            obj = new PortingHelper();
        return obj;
    } // getInstance

    public void suspendThread(Thread thread)
    {
        thread.suspend();
    } // suspendThread

    public void resumeThread(Thread thread)
    {
        // Has effect only on a thread that suspend has stopped.
        thread.resume();
    } // resumeThread

    public void stopThread(Thread thread)
    {
        // Makes the target thread throw ThreadDeath at whatever point it is running.
        thread.stop();
    } // stopThread
} // class PortingHelper
