/*
 * Builds a class loader over an xlet's class root and creates the xlet from it, turning every
 * failure in creation into a logged null.
 */
package com.cl.bdj.appmanager;

import com.cl.bdj.util.BDJTrace;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tv.xlet.Xlet;

class BDJAppUtil
{
    /**
     * A class loader over the xlet's class root, a folder or a jar.
     */
    public static ClassLoader createClassLoader(String classRoot, BDJXletContext xletContext) throws Exception
    {
        // For a folder that exists, toURI ends the URL in a slash, which URLClassLoader reads as a
        // directory; any other path is opened as a jar.
        URL[] urls = { new File(classRoot).toURI().toURL() };
        // Parent-first delegation means classes the manager's own loader can see,
        // javax.tv.xlet.Xlet among them, come from that loader, so the instanceof check below uses
        // the manager's Xlet type.
        return new URLClassLoader(urls, BDJAppUtil.class.getClassLoader());
    } // createClassLoader

    /**
     * The new xlet, or null, logged, when it cannot be made: no loader, no such class, or not an
     * Xlet.
     */
    public static Object createXletInstance(ClassLoader loader, String className)
    {
        try
        {
            // Needs an accessible no-argument constructor; a null loader throws
            // NullPointerException, which the Throwable catch turns into null.
            Object xlet = loader.loadClass(className).newInstance();
            if (xlet instanceof Xlet)
                return xlet;
            BDJTrace.error("not an Xlet: " + className);
        } catch (Throwable e)
        {
            BDJTrace.error("cannot create the xlet " + className + ": " + e);
        }
        return null;
    } // createXletInstance
} // class BDJAppUtil
