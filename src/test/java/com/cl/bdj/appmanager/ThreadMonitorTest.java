/*
 * Checks ThreadMonitor against live threads. BusyThread counts loop turns and the longest gap
 * between them, so a gap of 15 ms or more shows that it was held up. ChangingGroup changes the
 * monitored threads and groups during its own activeCount. The first test uses the shared monitor
 * and stops it while the title thread stands still. The second runs a monitor of its own and
 * checks that it survives those changes.
 */
package com.cl.bdj.appmanager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadMonitorTest
{
    static class BusyThread extends Thread
    {
        /**
         * Volatile so that the test thread sees each new value; only the busy thread writes them.
         */
        volatile long m_count = 0;
        volatile long m_longestPause = 0;

        BusyThread(ThreadGroup group)
        {
            super(group, "App[title.Busy]");
        }

        public void run()
        {
            long last = System.currentTimeMillis();
            // Spins without sleeping, so every gap longer than a loop turn comes from outside the
            // thread.
            while (!isInterrupted())
            {
                long now = System.currentTimeMillis();
                m_longestPause = Math.max(m_longestPause, now - last);
                last = now;
                m_count++;
            }
        }
    } // class BusyThread

    /** Once counted, one of its threads ends and another thread adds a group to the monitor. */
    static class ChangingGroup extends BDJThreadGroup
    {
        final ThreadMonitor m_monitor;
        /**
         * Started in the constructor, after super has made this group, so the group has a live
         * thread when first counted.
         */
        final Thread m_ending = new Thread(this, "ending")
        {
            public void run()
            {
                try
                {
                    Thread.sleep(60000);
                }
                catch (InterruptedException e)
                {
                }
            }
        };

        ChangingGroup(ThreadMonitor monitor)
        {
            super("title");
            m_monitor = monitor;
            m_ending.start();
        }

        public int activeCount()
        {
            // Counted before m_ending ends, so the caller gets a number one higher than the live
            // threads by the time it returns.
            int count = super.activeCount();
            Thread adder = new Thread()
            {
                public void run()
                {
                    m_monitor.addMonitor(new BDJThreadGroup("other"));
                }
            };
            adder.start();
            m_ending.interrupt();
            try
            {
                m_ending.join();
                // The 100 ms bound keeps activeCount from hanging if addMonitor has to wait for
                // its caller to finish.
                adder.join(100);
            }
            catch (InterruptedException e)
            {
            }
            return count;
        }
    } // class ChangingGroup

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
        // The count grows after stopMonitor, so stopping the monitor lets a thread it had held run
        // on.
        assertTrue("runs after the monitor stops", busy.m_count > count);
        assertTrue("longest pause " + busy.m_longestPause, busy.m_longestPause >= 15);
        busy.interrupt();
    }

    @Test
    public void keepsRunningWhileGroupsChange() throws InterruptedException
    {
        // Its own instance, apart from the shared one, started as a thread by this test.
        ThreadMonitor monitor = new ThreadMonitor();
        monitor.addMonitor(new ChangingGroup(monitor));
        monitor.start();
        Thread.sleep(500);
        // Still alive after 500 ms, so the changes made inside activeCount did not end its loop.
        assertTrue(monitor.isAlive());
        monitor.interrupt();
    }
} // class ThreadMonitorTest
