/*
 * Runs one xlet end to end on its own thread in a BDJThreadGroup that the ThreadMonitor watches:
 * load, init and start, then three seconds of running, then pause and destroy. The main thread
 * builds the context from the arguments, joins the app thread, stops the monitor and exits with
 * status 0 only when every step returned true.
 */
package com.cl.bdj.appmanager;

/**
 * Example: runs one xlet through the manager's calls, doing the caller's part.
 * Arguments: class root (folder or jar), xlet class name, organisation ID, AID (hex, 0x...).
 */
public class XletRunnerExample
{
    /**
     * Written by the app thread and read by main only after join, which makes the write visible to
     * main.
     */
    private static boolean m_result = false;

    private static boolean step(String name, boolean result)
    {
        System.out.println(name + ": " + result);
        return result;
    } // step

    public static void main(String[] args) throws InterruptedException
    {
        final XletRunnerContext context = new XletRunnerContext();
        context.classRoot = args[0];
        context.className = args[1];
        // Long.decode accepts 0x hex or decimal text; intValue keeps only the low 32 bits, so
        // 0xFFFFFFFF becomes -1.
        context.xletContext = new BDJXletContext(args[1], Long.decode(args[2]).intValue(), Long.decode(args[3]).intValue());

        BDJThreadGroup group = new BDJThreadGroup("BDJ");
        ThreadMonitor monitor = ThreadMonitor.getInstance();
        monitor.addMonitor(group);
        Thread app = new Thread(group, "App[" + context.className + "]")
        {
            public void run()
            {
                // The || chain stops at the first step that returns false, so m_result stays false
                // and the exit status is 1.
                if (!step("load", BDJPrimitiveCommand.doLoadXlet(context))
                    || !step("init", BDJPrimitiveCommand.doInitXlet(context))
                    || !step("start", BDJPrimitiveCommand.doStartXlet(context)))
                    return;
                try
                {
                    Thread.sleep(3000); // the xlet runs
                }
                catch (InterruptedException e)
                {
                }
                m_result = step("pause", BDJPrimitiveCommand.doPauseXlet(context))
                    && step("destroy", BDJPrimitiveCommand.doDestroyXlet(context, true));
            }
        };
        app.start();
        app.join();

        monitor.removeMonitor(group);
        ThreadMonitor.stopMonitor();
        System.exit(m_result ? 0 : 1);
    } // main
} // class XletRunnerExample
