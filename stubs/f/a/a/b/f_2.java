/*
 * Stand-in for a minified event-logging library that can't be identified (a singleton f() with
 * a(name, params) = log an event). Events are dropped, nothing leaves the device.
 */
package f.a.a.b;

import java.util.Map;

public class f_2 {

    private static final f_2 instance = new f_2();

    public static f_2 f() {
        return instance;
    }

    public void a(String eventName, Map<String, Object> params) {
    }
}
