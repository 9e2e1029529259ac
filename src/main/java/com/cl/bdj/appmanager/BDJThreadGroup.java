/*
 * Adds nothing to ThreadGroup; super(name) makes the new group a child of the creating thread's
 * group.
 */
package com.cl.bdj.appmanager;

/**
 * The thread group of one title's xlet threads.
 */
class BDJThreadGroup extends ThreadGroup
{
    public BDJThreadGroup(String name)
    {
        super(name);
    }
} // class BDJThreadGroup
