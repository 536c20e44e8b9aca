/*
 * Filters broadcasts to the single Wi-Fi state change action, added at construction.
 */
package intent_filter;

import android.content.IntentFilter;

public class IntentFilterDetectWifiChange extends IntentFilter {

    public IntentFilterDetectWifiChange() {
        super();
        addAction("android.net.wifi.STATE_CHANGE");
    }
}
