package controller.feature_card.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import adapter.feature_card.ScanFlucardAdapter;

import com.cyvaNor.R;

import controller.feature_card.ScanIpAddressViaRouterAsync;
import controller.feature_card.StoredCardListFromServerAfterScanAsync;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.ScannedClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    @Test
    public void aReplyIsReadToItsOwnLength() throws Exception {
        assertNotNull("card.ip is set by build/test.sh", System.getProperty("card.ip"));
        // a second card answers after the stand-in, "<ip> <mac>" with nothing after the MAC
        Thread second = new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket()) {
                Thread.sleep(300);
                byte[] reply = "127.0.0.123 0011223344AA".getBytes("US-ASCII");
                s.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 10001));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        second.start();
        new ScanIpAddressViaRouter().searchFor(1000L);
        second.join();

        String mac = null;
        for (ScannedClients c : ScanIpAddressViaRouter.mAlIps) {
            if (c.getIpAddress().equals("127.0.0.123")) mac = c.getHardwareAddress();
        }
        assertEquals("0011223344AA", mac);
    }

    @Test
    public void aScanWhoseQueryCanNotGoOutStillFreesItsPorts() throws Exception {
        // the query's port is taken, so the query can't be sent
        try (DatagramSocket taken = new DatagramSocket(10000)) {
            new ScanIpAddressViaRouter().searchFor(100L);
        }
        // the next scan can bind the reply port again
        new DatagramSocket(10001).close();
    }

    @Test
    public void theBackgroundScanFillsTheShownListOnTheMainThread() throws Exception {
        assertNotNull("card.ip is set by build/test.sh", System.getProperty("card.ip"));
        // Wi-Fi connected to a router
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // the list shows an earlier scan's card, since gone
        ArrayList<ScannedClients> shown = ScanIpAddressViaRouter.mAlIps;
        shown.clear();
        shown.add(new ScannedClients("10.77.0.9", "0A0B0C0D0E0F", null, true));
        ScanFlucardAdapter adapter = new ScanFlucardAdapter(app, R.layout.simple_list_item_stored_card_list_from_server, shown);
        StoredCardListFromServerAfterScanAsync.scanFlucardAdapter = adapter;

        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        new ScanIpAddressViaRouterAsync(app).execute();
        held.forEach(Runnable::run);
        // the scan is done, its result not yet delivered: the shown list is as it was
        assertEquals("0A0B0C0D0E0F", adapter.getItem(0).getHardwareAddress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            assertEquals(1, adapter.getCount());
            assertEquals("02CA4D000001", adapter.getItem(0).getHardwareAddress());
        } finally {
            StoredCardListFromServerAfterScanAsync.scanFlucardAdapter = null;
        }
    }
}
