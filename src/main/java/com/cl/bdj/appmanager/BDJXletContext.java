/*
 * Holds an xlet's main class name, organisation ID and AID as given to the constructor and returns
 * them unchanged through getters.
 */
package com.cl.bdj.appmanager;

import javax.tv.xlet.XletContext;

/**
 * The XletContext an xlet is initialised with: its main class name and its identity on the disc.
 */
class BDJXletContext implements XletContext
{
    private String m_mainClassname;
    /**
     * Ints: XletRunnerExample takes the low 32 bits of a decoded long, so an ID above 0x7FFFFFFF
     * is stored as a negative number.
     */
    private int m_orgID;
    private int m_aid;

    public BDJXletContext(String mainClassname, int orgID, int aid)
    {
        m_mainClassname = mainClassname;
        m_orgID = orgID;
        m_aid = aid;
    }

    public String getMainClassname()
    {
        return m_mainClassname;
    } // getMainClassname

    public int getAID()
    {
        return m_aid;
    } // getAID

    public int getXletOrgID()
    {
        return m_orgID;
    } // getXletOrgID
} // class BDJXletContext
