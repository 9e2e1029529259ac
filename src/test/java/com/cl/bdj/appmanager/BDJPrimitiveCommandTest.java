/*
 * Drives BDJPrimitiveCommand through whole xlet lifecycles and checks its side effects. Nested
 * xlets refuse state changes or throw OutOfMemoryError so the commands' failure and retry paths
 * run. Other cases check the system properties and registry flag that loading sets for given disc
 * IDs, and that a failed load leaves middleware mode. System properties and RegistryHelper are
 * JVM-wide and JUnit fixes no method order, so each test sets what it reads and clears its inputs
 * afterwards.
 */
package com.cl.bdj.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.security.BDJSecurityManager;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.junit.Test;

/**
 * The nested xlets are loaded by name from target/test-classes; the loader's parent can see them
 * too, so parent-first delegation takes them from there.
 */
public class BDJPrimitiveCommandTest
{
    /** The sample xlet's own class root, built apart from the manager's classes. */
    private static final String XLET_ROOT = "target/xlet";

    /**
     * Public static with an implicit public constructor, as createXletInstance's newInstance
     * requires; startXlet and destroyXlet always throw, and the tests expect both commands to
     * report false.
     */
    public static class RefusingXlet implements Xlet
    {
        public void initXlet(XletContext ctx)
        {
        }

        public void startXlet() throws XletStateChangeException
        {
            throw new XletStateChangeException("refuses to start");
        }

        public void pauseXlet()
        {
        }

        public void destroyXlet(boolean unconditional) throws XletStateChangeException
        {
            throw new XletStateChangeException("refuses to be destroyed");
        }
    } // class RefusingXlet

    /**
     * The first startXlet throws OutOfMemoryError and later calls succeed, so a true result shows
     * that doStartXlet tries again after that error.
     */
    public static class OutOfMemoryOnceXlet extends RefusingXlet
    {
        private boolean m_started = false;

        public void startXlet()
        {
            if (!m_started)
            {
                m_started = true;
                throw new OutOfMemoryError("first start");
            }
        }
    } // class OutOfMemoryOnceXlet

    /**
     * Calls 1 to 9 throw and call 10 returns, so a doStartXlet that kept retrying would return
     * true; the expected false shows it gives up first.
     */
    public static class OutOfMemoryXlet extends RefusingXlet
    {
        private int m_starts = 0;

        public void startXlet()
        {
            // out of memory on each attempt, up to a bound that an endless retry still reaches
            if (++m_starts < 10)
                throw new OutOfMemoryError("start " + m_starts);
        }
    } // class OutOfMemoryXlet

    private static XletRunnerContext context(String classRoot, String className)
    {
        XletRunnerContext context = new XletRunnerContext();
        context.classRoot = classRoot;
        context.className = className;
        // Fixed organisation ID and AID, so every test context carries the same identity.
        context.xletContext = new BDJXletContext(className, 0x7FFF7669, 0x4000);
        return context;
    }

    @Test
    public void lifecycle()
    {
        XletRunnerContext context = context(XLET_ROOT, "title.Main");
        // Load has to fill context.xlet, because the next line reads its class name.
        assertTrue(BDJPrimitiveCommand.doLoadXlet(context));
        assertEquals("title.Main", context.xlet.getClass().getName());
        assertTrue(BDJPrimitiveCommand.doInitXlet(context));
        assertTrue(BDJPrimitiveCommand.doStartXlet(context));
        assertTrue(BDJPrimitiveCommand.doPauseXlet(context));
        assertTrue(BDJPrimitiveCommand.doDestroyXlet(context, true));

        // A class name absent from the root makes load return false instead of throwing.
        assertFalse(BDJPrimitiveCommand.doLoadXlet(context(XLET_ROOT, "title.Missing")));

        XletRunnerContext refusing = context("target/test-classes", RefusingXlet.class.getName());
        assertTrue(BDJPrimitiveCommand.doLoadXlet(refusing));
        assertFalse(BDJPrimitiveCommand.doStartXlet(refusing));
        // With unconditional false, a destroyXlet that throws makes the command return false.
        assertFalse(BDJPrimitiveCommand.doDestroyXlet(refusing, false));

        XletRunnerContext outOfMemory = context("target/test-classes", OutOfMemoryOnceXlet.class.getName());
        assertTrue(BDJPrimitiveCommand.doLoadXlet(outOfMemory));
        assertTrue(BDJPrimitiveCommand.doStartXlet(outOfMemory));
        // Put straight into the context, skipping load and init, so doStartXlet acts on whatever
        // context.xlet holds.
        outOfMemory.xlet = new OutOfMemoryXlet();
        assertFalse(BDJPrimitiveCommand.doStartXlet(outOfMemory));
    }

    @Test
    public void titleWorkarounds()
    {
        // Cleared first so that the YES and NO values checked below can only come from the load.
        System.clearProperty("bluray.rccapability.release");
        System.clearProperty("bluray.rccapability.holdandrelease");
        System.clearProperty("bluray.rccapability.repeatonhold");
        System.setProperty("bdj.discId", "333a313020546f2059756d61204e4100");
        System.setProperty("bdj.keyEventModel", "4");
        // The return value is ignored; only the properties that load sets are checked, whether or
        // not class bd loads.
        BDJPrimitiveCommand.doLoadXlet(context(XLET_ROOT, "bd"));
        assertEquals("YES", System.getProperty("bluray.rccapability.release"));
        assertEquals("YES", System.getProperty("bluray.rccapability.holdandrelease"));
        assertEquals("NO", System.getProperty("bluray.rccapability.repeatonhold"));

        // this disc ID matches only with its root certificate, and there is none here
        System.setProperty("bdj.discId", "7fff7669474c43503100000000000000");
        // Set to 0 first, so reading 300000 afterwards proves the load wrote them.
        System.setProperty("sun.net.client.defaultReadTimeout", "0");
        System.setProperty("sun.net.client.defaultConnectTimeout", "0");
        System.clearProperty("bluray.rccapability.release");
        BDJPrimitiveCommand.doLoadXlet(context(XLET_ROOT, "bd"));
        assertEquals("300000", System.getProperty("sun.net.client.defaultReadTimeout"));
        assertEquals("300000", System.getProperty("sun.net.client.defaultConnectTimeout"));
        // Still unset, so the first disc ID's key settings were not applied for this one.
        assertNull(System.getProperty("bluray.rccapability.release"));

        System.setProperty("bdj.registry.WorkaroundFuturama", "1");
        BDJPrimitiveCommand.doLoadXlet(context(XLET_ROOT, "title.Main"));
        assertTrue(RegistryHelper.isWorkaroundFuturama());
        // Value 0 has to clear the flag again, which shows that load sets it both ways.
        System.setProperty("bdj.registry.WorkaroundFuturama", "0");
        BDJPrimitiveCommand.doLoadXlet(context(XLET_ROOT, "title.Main"));
        assertFalse(RegistryHelper.isWorkaroundFuturama());
        System.clearProperty("bdj.discId");
        System.clearProperty("bdj.keyEventModel");
        System.clearProperty("bdj.registry.WorkaroundFuturama");
    }

    @Test
    public void loadLeavesMiddleWareWhenNoClassLoader()
    {
        // A null class root makes new File throw NullPointerException while the class loader is
        // made, and load has to return false.
        assertFalse(BDJPrimitiveCommand.doLoadXlet(context(null, "title.Main")));
        // Checked on the same thread that called load, since middleware mode is kept per thread.
        assertFalse(BDJSecurityManager.getInstance().isInMiddleWare());
    }
} // class BDJPrimitiveCommandTest
