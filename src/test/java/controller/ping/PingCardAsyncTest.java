package controller.ping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class PingCardAsyncTest {

    // Callers read the flags this long after starting the ping, without waiting for it
    private static final int CALLERS_DELAY = 2000;

    @Test
    public void flagsTellWithinTheCallersDelayWhetherTheCardAnswers() throws Exception {
        ServerSocket card = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String address = "127.0.0.1:" + card.getLocalPort();

        PingCardAsync.IS_PING_CARD_SUCCESSFULLY = false;
        PingCardAsync.IS_CONNECTED_TO_CARD = false;
        new PingCardAsync(null).execute(address);
        Thread.sleep(CALLERS_DELAY);
        assertTrue(PingCardAsync.IS_PING_CARD_SUCCESSFULLY);
        assertTrue(PingCardAsync.IS_CONNECTED_TO_CARD);

        card.close();
        new PingCardAsync(null).execute(address);
        Thread.sleep(CALLERS_DELAY);
        assertFalse(PingCardAsync.IS_PING_CARD_SUCCESSFULLY);
        assertFalse(PingCardAsync.IS_CONNECTED_TO_CARD);
    }

    @Test
    public void theFlagsTellTheLatestPingOnly() throws Exception {
        ServerSocket card = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // an address that fails only at the ping's timeout: its queue of connections is full
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket[] queued = {new Socket(), new Socket(), new Socket()};
        for (Socket s : queued) {
            try {
                s.connect(full.getLocalSocketAddress(), 200);
            } catch (IOException e) {
                // the queue is full
            }
        }

        // an earlier success (or the value a cancelled dialog wrote) is no answer to a ping still running
        PingCardAsync.IS_PING_CARD_SUCCESSFULLY = true;
        new PingCardAsync(null).execute("127.0.0.1:" + full.getLocalPort());
        assertFalse(PingCardAsync.IS_PING_CARD_SUCCESSFULLY);
        // the stored card list pings the fixed address for each other client, then the card: the card's answer counts
        new PingCardAsync(null).execute("127.0.0.1:" + card.getLocalPort());
        Thread.sleep(CALLERS_DELAY);
        assertTrue(PingCardAsync.IS_PING_CARD_SUCCESSFULLY);
        assertTrue(PingCardAsync.IS_CONNECTED_TO_CARD);

        for (Socket s : queued) s.close();
        full.close();
        card.close();
    }
}
