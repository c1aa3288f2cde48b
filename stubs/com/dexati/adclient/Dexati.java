// Stand-in for the Dexati ad SDK: no ad service is reached here, so no end ad is ever ready.
package com.dexati.adclient;

import android.app.Activity;

public class Dexati
{

    /** True when an end ad is ready to show; only a test sets it. */
    public static boolean endAd = false;


    public static void initialize(Activity activity)
    {
    }
}
