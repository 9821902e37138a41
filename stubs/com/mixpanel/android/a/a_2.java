/*
 * Stand-in for the Mixpanel SDK's MixpanelAPI, under the minified name the app uses
 * (mixpanel-android is not served here). The app only passes it along and calls nothing on it.
 */
package com.mixpanel.android.a;

public class a_2 {
}
