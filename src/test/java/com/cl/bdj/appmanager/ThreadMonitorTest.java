package com.cl.bdj.appmanager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadMonitorTest
{
    static class BusyThread extends Thread
    {
        volatile long m_count = 0;
        volatile long m_longestPause = 0;

        BusyThread(ThreadGroup group)
        {
            super(group, "App[title.Busy]");
        }

        public void run()
        {
            long last = System.currentTimeMillis();
            while (!isInterrupted())
            {
                long now = System.currentTimeMillis();
                m_longestPause = Math.max(m_longestPause, now - last);
                last = now;
                m_count++;
            }
        }
    } // class BusyThread

    @Test
    public void throttlesTitleThreadAndStopsWithItRunning() throws InterruptedException
    {
        BDJThreadGroup group = new BDJThreadGroup("title");
        ThreadMonitor.getInstance().addMonitor(group);
        BusyThread busy = new BusyThread(group);
        busy.start();

        // The monitor finds the thread at once or after its 5 s poll. Once it is throttled, stop
        // the monitor while the thread stands still, in its suspended phase.
        long end = System.currentTimeMillis() + 8000;
        while (busy.m_longestPause < 15 && System.currentTimeMillis() < end)
            Thread.sleep(5);
        long count = -1;
        while (busy.m_count != count && System.currentTimeMillis() < end)
        {
            count = busy.m_count;
            Thread.sleep(5);
        }
        ThreadMonitor.stopMonitor();

        Thread.sleep(100);
        count = busy.m_count;
        Thread.sleep(200);
        assertTrue("runs after the monitor stops", busy.m_count > count);
        assertTrue("longest pause " + busy.m_longestPause, busy.m_longestPause >= 15);
        busy.interrupt();
    }
} // class ThreadMonitorTest
