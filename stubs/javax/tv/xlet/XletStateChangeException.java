// Stand-in for the JavaTV API's XletStateChangeException: an xlet refuses a state change.
package javax.tv.xlet;

public class XletStateChangeException extends Exception
{
    /**
     * Only the message constructor exists here; the JavaTV class also has one with no arguments.
     */
    public XletStateChangeException(String message)
    {
        super(message);
    }
} // class XletStateChangeException
