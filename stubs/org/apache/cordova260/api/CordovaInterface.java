/*
 * Stand-in for Cordova 2.6's CordovaInterface: the activity that hosts the page.
 */
package org.apache.cordova260.api;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}
