package controller.feature_card.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs through build/test.sh only: the query is broadcast out of the veth to the card stand-in's namespace, whose
 * interface build/test.sh gives the hardware address 02:ca:4d:00:00:01.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanIpAddressViaRouterTest {

    @Test
    public void findsTheCardThatAnswersTheBroadcastQuery() {
        String card = System.getProperty("card.ip");
        // without the card's namespace the broadcast would leave the machine
        assertNotNull("card.ip is set by build/test.sh", card);

        String[] ips = new ScanIpAddressViaRouter().searchFor(1000L);

        assertArrayEquals(new String[] { card }, ips);
        assertEquals("02CA4D000001", ScanIpAddressViaRouter.mAlIps.get(0).getHardwareAddress());
    }
}
