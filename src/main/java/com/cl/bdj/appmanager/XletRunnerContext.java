/*
 * Public fields filled in stages: the caller sets className, classRoot and xletContext before
 * doLoadXlet, and the test reads xlet right after loading.
 */
package com.cl.bdj.appmanager;

import javax.tv.xlet.Xlet;

/**
 * What the manager keeps of one xlet: where its classes are, and what loading it made.
 */
class XletRunnerContext
{
    public String className;
    /** a folder or a jar */
    public String classRoot;
    public ClassLoader classLoader;
    public Xlet xlet;
    public BDJXletContext xletContext;
} // class XletRunnerContext
