// Stand-in for the Dexati ad SDK's end-of-app ad screen: an empty activity.
package com.dexati.adclient;

import android.app.Activity;

public class EndWall extends Activity
{
}
