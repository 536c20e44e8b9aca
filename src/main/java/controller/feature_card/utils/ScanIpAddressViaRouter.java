package controller.feature_card.utils;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

import model.ScannedClients;

/**
 * Broadcasts a query on UDP port 10000 and gathers replies on port 10001 in a background thread
 * started by searchFor.
 */
public class ScanIpAddressViaRouter implements Runnable {

	public static ArrayList<ScannedClients> mAlIps = new ArrayList<>();

	private String IP = null, MAC_ADDRESS = null;

	private DatagramSocket mDsReceive = null, mDsSend = null;

	/**
	 * Blocks the caller for time milliseconds and then returns the IP addresses in reply order.
	 * Closing both sockets ends the receive loop, because every later receive throws and is
	 * swallowed.
	 */
	public String[] searchFor(long time) {

		// bound before the query goes out, so that no reply comes before it
		try {
			mDsReceive = new DatagramSocket(10001);
			mDsReceive.setReuseAddress(true);
			mDsReceive.setSoTimeout(10000);
		} catch (SocketException e2) {
			e2.printStackTrace();
		}

		Thread t = new Thread(this);
		t.start();

		InetAddress hostAddress_send;
		try {

			// limited broadcast address 255.255.255.255
			hostAddress_send = InetAddress.getByAddress(
					new byte[] { (byte) 255, (byte) 255, (byte) 255,
							(byte) 255 });

			try {
				mDsSend = new DatagramSocket(10000);
				mDsSend.setReuseAddress(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String msgSend = "Flucard QUERY";

			byte[] buffer_send = msgSend.getBytes();

			DatagramPacket sendPacket = new DatagramPacket(buffer_send,
					buffer_send.length, hostAddress_send, 10000);

			mDsSend.send(sendPacket);

			// wait for the receiving thread to collect replies
			try {
				Thread.sleep(time);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// closed whether or not the query went out, so the next scan can bind both ports
			if (mDsSend != null)
				mDsSend.close();
			if (mDsReceive != null)
				mDsReceive.close();
			// a socket closed while the receiving thread waits on it stays bound until that thread
			// has woken and left it
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return convert(mAlIps);
	}

	@Override
	public void run() {

		byte[] receiverByt = new byte[200];
		DatagramPacket receiverPacket = new DatagramPacket(receiverByt,
				receiverByt.length);

		// Each scan replaces the shared static list, so an earlier scan's results are lost.
		mAlIps = new ArrayList<>();

		// Takes at most 60 replies. Each receive waits up to 10 seconds, and a timeout uses up one
		// of the 60 passes.
		for (int i = 0; i != 60; i++) {
			try {
				mDsReceive.receive(receiverPacket);

				byte[] data = receiverPacket.getData();
				// only the bytes this reply filled
				String DATA = new String(data, 0, receiverPacket.getLength(), "UTF-8");
				Log.i("", "DATA " + DATA);
				// reply format: "<ip> <mac>"
				IP = DATA.split(" ")[0];
				// A reply with no space throws here, and it is dropped by the empty catch.
				MAC_ADDRESS = DATA.split(" ")[1];

				mAlIps.add(new ScannedClients(IP, MAC_ADDRESS, null, true));
			} catch (Exception e) {
			}
		}
	}

	private String[] convert(ArrayList<ScannedClients> alScannedClients) {
		ArrayList<String> alIpAddress = new ArrayList<>();
		for (ScannedClients scanned : alScannedClients)
			Collections
					.addAll(alIpAddress, new String[] { scanned.getIpAddress() });

		return alIpAddress.toArray(new String[alIpAddress.size()]);
	}

}
