package controller.ping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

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
}
