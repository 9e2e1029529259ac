// Stand-in for the player's disc ID: system property bdj.discId, read at each call, in the hex
// text that the workarounds compare.
package com.cl.bdj.helper;

public class BDJTitleInfoHelper
{
    public static String getCurrentDiscIdFromC()
    {
        return System.getProperty("bdj.discId");
    } // getCurrentDiscIdFromC
} // class BDJTitleInfoHelper
