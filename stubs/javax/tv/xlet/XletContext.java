// Stand-in for the JavaTV API's XletContext interface: the type that initXlet receives.
package javax.tv.xlet;

/**
 * This stub declares no members, unlike the JavaTV XletContext, which declares notifyDestroyed,
 * notifyPaused, resumeRequest and getXletProperty.
 */
public interface XletContext
{
} // interface XletContext
