/*
 * Process-wide flag BasicActivity uses to tell whether the app is in the foreground.
 */
package com.syritix.coachapp.basic;

public class GlobalData {
    public static boolean isActive = false;
}
