/*
 * Stand-in for a minified analytics library that can't be identified for sure (its calls have the
 * shape of FlurryAgent.logEvent(name, timed) and logEvent(name, params, timed); Flurry is not
 * served here). Events are dropped, nothing leaves the device.
 */
package c.b.a;

import java.util.Map;

public class a_2 {

    public static void a(String eventName, Boolean timed) {
    }

    public static void a(String eventName, Map<String, String> params, Boolean timed) {
    }
}
