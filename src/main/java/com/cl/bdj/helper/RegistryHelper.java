/*
 * Reads the DebugLog registry value through CUtil on each call, and keeps the Futurama workaround
 * flag in a static field that other code sets.
 */
package com.cl.bdj.helper;

/**
 * Settings kept in the player's registry, and flags that the manager sets from them.
 */
public class RegistryHelper
{
    /**
     * One value for the whole process; the test shows that each doLoadXlet sets it from registry
     * value WorkaroundFuturama.
     */
    private static boolean m_workaroundFuturama = false;

    public static boolean isDebugLogEnabled()
    {
        // Only the value 1 turns logging on; 2 or any other value counts as off.
        return CUtil.getRegistryInt("DebugLog", 0) == 1;
    } // isDebugLogEnabled

    public static void setWorkaroundFuturama(boolean enabled)
    {
        m_workaroundFuturama = enabled;
    } // setWorkaroundFuturama

    public static boolean isWorkaroundFuturama()
    {
        return m_workaroundFuturama;
    } // isWorkaroundFuturama
} // class RegistryHelper
