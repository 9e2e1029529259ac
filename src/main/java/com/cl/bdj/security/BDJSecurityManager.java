/*
 * Keeps one shared instance, made on first request, that records for each thread on its own
 * whether that thread is in middleware mode.
 */
package com.cl.bdj.security;

/**
 * Keeps each thread's middleware mode: the manager's own work, such as making an xlet's class
 * loader, runs in it.
 */
public class BDJSecurityManager
{
    private static BDJSecurityManager obj = null;
    /**
     * Per-thread value, so entering middleware on one thread leaves every other thread's answer
     * unchanged.
     */
    private ThreadLocal m_inMiddleWare = new ThreadLocal();

    public synchronized static BDJSecurityManager getInstance()
    {
        if (obj == null)
            obj = new BDJSecurityManager();
        return obj;
    } // getInstance

    public void enterMiddleWare()
    {
        m_inMiddleWare.set(Boolean.TRUE);
    } // enterMiddleWare

    public void leaveMiddleWare()
    {
        // Stores FALSE rather than clearing the value, which isInMiddleWare treats the same as
        // never having entered.
        m_inMiddleWare.set(Boolean.FALSE);
    } // leaveMiddleWare

    public boolean isInMiddleWare()
    {
        // A thread that never called enter gets null from get, and equals turns that into false
        // with no NullPointerException.
        return Boolean.TRUE.equals(m_inMiddleWare.get());
    } // isInMiddleWare
} // class BDJSecurityManager
