/*
 * Writes log lines prefixed with [BDJ]: info and trace print identically to standard output, while
 * errors and stack lines go to standard error.
 */
package com.cl.bdj.util;

/**
 * The manager's log, to the console.
 */
public class BDJTrace
{
    public static void info(String message)
    {
        System.out.println("[BDJ] " + message);
    } // info

    public static void trace(String message)
    {
        System.out.println("[BDJ] " + message);
    } // trace

    public static void error(String message)
    {
        System.err.println("[BDJ] ERROR " + message);
    } // error

    public static void printStack(StackTraceElement[] stack)
    {
        // One tab-indented "at" line per frame, the layout printStackTrace uses; a null array
        // throws NullPointerException.
        for (int i = 0; i < stack.length; i++)
            System.err.println("\tat " + stack[i]);
    } // printStack
} // class BDJTrace
