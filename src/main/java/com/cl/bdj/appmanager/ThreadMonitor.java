package com.cl.bdj.appmanager;

import com.cl.bdj.util.PortingHelper;

import java.util.ArrayList;
import java.util.Iterator;

    /**
     * The workaround class is used to do some workarounds in runtime.
     */
class ThreadMonitor extends Thread
{
    /**
     * Holds BDJThreadGroup entries. Add, remove and the search hold the list's own lock.
     */
    private ArrayList m_monitorThreadGroups = new ArrayList();
    private static ThreadMonitor obj = null;
    private Thread m_workaroundThread = null;

    /**
     * Creates and starts a new monitor if none exists or the previous one has ended.
     */
    public synchronized static ThreadMonitor getInstance()
    {
        if (obj == null || !obj.isAlive())
        {
            obj = new ThreadMonitor();
            obj.start();
        }
        return obj;
    } // getInstance
    
    /**
     * The interrupt ends the run loop at its next sleep, or stopThread ends it at once; either
     * way run resumes the thread it throttles. obj is cleared, so the next getInstance starts a
     * fresh monitor.
     */
    public static void stopMonitor()
    {
        if (obj == null)
            return;
        
        obj.interrupt();
        PortingHelper.getInstance().stopThread(obj);
        
        obj = null;
    } // stopMonitor
    
    public void addMonitor(BDJThreadGroup group)
    {
        synchronized (m_monitorThreadGroups)
        {
            m_monitorThreadGroups.add(group);            
        }
    } // addMonitor
    
    public void removeMonitor(BDJThreadGroup group)
    {
        synchronized (m_monitorThreadGroups)
        {
            if (m_monitorThreadGroups.contains(group))
                m_monitorThreadGroups.remove(group);            
        }
    } // removeMonitor
    
    /**
     * Either pattern qualifies. The second one needs both substrings in the same name.
     */
    private boolean isNeedWorkaround(String threadName)
    {
        if (threadName.indexOf("App[title.") != -1)
            return true;

        if (threadName.indexOf("App[com.foxbd.dds.") != -1)
            if (threadName.indexOf("StandardMenuXlet") != -1)
                return true;

        return false;
    } // isNeedWorkaround
    
    /**
     * Returns the first matching thread across all monitored groups. enumerate also covers
     * subgroups, and the array is sized from activeCount; only the slots it fills are read, since
     * a thread that is starting is counted before it is alive, and one may end in between.
     */
    private Thread findWorkaroundThread()
    {
        synchronized (m_monitorThreadGroups)
        {
            for (Iterator iter = m_monitorThreadGroups.iterator(); iter.hasNext();)
            {
                ThreadGroup tg = (ThreadGroup)iter.next();
                Thread[] activeThreads = new Thread[tg.activeCount()];
                int count = tg.enumerate(activeThreads);
                for (int i = 0; i < count; i++)
                {
                    if (isNeedWorkaround(activeThreads[i].getName()))
                        return activeThreads[i];
                } // for
            } // for
        }
        
        return null;
    } // findWorkaroundThread
    
    /**
     * Once a matching thread is found, it is suspended for 20 ms and then resumed for 30 ms, so it
     * runs about 30 of every 50 ms (60%). With no thread tracked, the loop polls every 5 s.
     */
    public void run()
    {
        boolean isSuspended = false;
        int sleepTime = 5000;

        try
        {
            while (true)
            {
                // When the tracked thread has ended, a new search starts with isSuspended reset to
                // false. The first action on a newly found thread is therefore a suspend.
                if (m_workaroundThread == null || !m_workaroundThread.isAlive())
                {
                	isSuspended = false;
                	m_workaroundThread = findWorkaroundThread();
                }
                else
                {
                    if (isSuspended == false)
                    	PortingHelper.getInstance().suspendThread(m_workaroundThread);
                    else
                    	PortingHelper.getInstance().resumeThread(m_workaroundThread);
                    isSuspended = !isSuspended;
                }
                if (m_workaroundThread == null)
                    sleepTime = 5000;
                else
                {
                    if (isSuspended)
                        sleepTime = 20; // stopped 20 ms at one time
                    else
                        sleepTime = 30; // running for 30 ms
                }
            
                try
                {
                    Thread.sleep(sleepTime);
                }
                catch (InterruptedException e)
                {
                    // An interrupt during sleep is the only way out of the loop.
                    break;
                }
            
            } // while
        }
        finally
        {
            // However the loop ends, the tracked thread is resumed (a no-op if it runs). A stop
            // lands once at most: if it cuts the first resume short, the second one runs.
            try
            {
                if (m_workaroundThread != null)
                    PortingHelper.getInstance().resumeThread(m_workaroundThread);
            }
            finally
            {
                if (m_workaroundThread != null)
                    PortingHelper.getInstance().resumeThread(m_workaroundThread);
            }
        }
        
    } // run
} // class ThreadMonitor
