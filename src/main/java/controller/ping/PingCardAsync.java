package controller.ping;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether the card's web server answers at the given address ("host" or "host:port") and
 * publishes the result to static flags. Callers read the flags 2 to 5 seconds later without
 * waiting, so the check runs on its own thread at once (an AsyncTask's execute() could queue
 * behind other tasks) and gives up after PING_TIMEOUT. A ping clears IS_PING_CARD_SUCCESSFULLY as
 * it starts, and only the latest ping started sets the flags, so a reader never sees an earlier
 * or overtaken ping's result.
 */
public class PingCardAsync {

	public static volatile boolean IS_PING_CARD_SUCCESSFULLY;
	public static volatile boolean IS_CONNECTED_TO_CARD;

	private static final int PING_TIMEOUT = 1500;

	private static int latestPing;

	public PingCardAsync(Context context) {
	}

	public void execute(final String host) {
		final int ping;
		synchronized (PingCardAsync.class) {
			ping = ++latestPing;
			IS_PING_CARD_SUCCESSFULLY = false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isReachable = pingCard(host);
				synchronized (PingCardAsync.class) {
					if (ping == latestPing) {
						IS_PING_CARD_SUCCESSFULLY = isReachable;
						IS_CONNECTED_TO_CARD = isReachable;
					}
				}
			}
		}).start();
	}

	private boolean pingCard(String host) {
		HttpURLConnection httpURLConnection = null;

		try {
			httpURLConnection = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
			// Only connecting is timed: a card that accepts the connection counts as reachable.
			httpURLConnection.setConnectTimeout(PING_TIMEOUT);
			httpURLConnection.connect();

			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
}
