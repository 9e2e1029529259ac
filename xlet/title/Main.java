/*
 * A sample xlet whose four lifecycle methods only print a line and never throw. The tests load it
 * from target/xlet as title.Main and expect every command to succeed.
 */
package title;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/**
 * A sample xlet: each lifecycle method prints what it does.
 */
public class Main implements Xlet
{
    public void initXlet(XletContext ctx)
    {
        System.out.println("title.Main: initXlet");
    } // initXlet

    public void startXlet()
    {
        System.out.println("title.Main: startXlet");
    } // startXlet

    public void pauseXlet()
    {
        System.out.println("title.Main: pauseXlet");
    } // pauseXlet

    /**
     * Never throws, so a destroy command returns true whether unconditional is true or false.
     */
    public void destroyXlet(boolean unconditional)
    {
        System.out.println("title.Main: destroyXlet, unconditional " + unconditional);
    } // destroyXlet
} // class Main
