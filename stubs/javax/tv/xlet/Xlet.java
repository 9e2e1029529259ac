// Stand-in for the JavaTV API's Xlet interface (no registry serves that API): the lifecycle
// calls that the application manager makes, with the throws clauses its callers catch.
package javax.tv.xlet;

public interface Xlet
{
    void initXlet(XletContext ctx) throws XletStateChangeException;

    void startXlet() throws XletStateChangeException;

    void pauseXlet();

    void destroyXlet(boolean unconditional) throws XletStateChangeException;
} // interface Xlet
