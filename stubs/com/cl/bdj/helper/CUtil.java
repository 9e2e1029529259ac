// Stand-in for the player's native bridge: registry values and the key event model come from
// system properties (bdj.registry.<name>, bdj.keyEventModel), read at each call; the JIT
// controls of the player's VM are only printed.
package com.cl.bdj.helper;

public class CUtil
{
    public static int getRegistryInt(String name, int defaultValue)
    {
        return Integer.getInteger("bdj.registry." + name, defaultValue).intValue();
    } // getRegistryInt

    public static int getKeyEventModel()
    {
        return Integer.getInteger("bdj.keyEventModel", 0).intValue();
    } // getKeyEventModel

    public static void setJITOffSwitch(boolean jitOff)
    {
        System.out.println("JIT off switch: " + jitOff);
    } // setJITOffSwitch

    public static void setJITOffClass(String className)
    {
        System.out.println("JIT off class: " + className);
    } // setJITOffClass
} // class CUtil
