package controller.feature_card;

import adapter.feature_card.ScanFlucardAdapter;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvaNor.R;

import controller.feature_card.utils.ScanIpAddressViaRouter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import model.ScannedClients;

import ui.fragment.feature_card.RealCardListAfterScanFragment;

import utils.Utils;

/**
 * Finds cards on the local network, in doInBackground: the router scan on a router network, the
 * ARP table on a hotspot. onPostExecute then fills the list.
 */
public class StoredCardListFromServerAfterScanAsync extends AsyncTask<Boolean, Void, Void> {
    private Context mContext;
    /**
     * Static counters. size holds the list length, and showDataInScanFlucardPage acts only at
     * index size - 1.
     */
    public static int completed = 0;
    public static int size = 0;
    public static ArrayList<ScannedClients> mAlScannedClients;
    public static ScanFlucardAdapter scanFlucardAdapter;
    // the router scan list shown so far, emptied on the main thread once this task's scan is done
    private ArrayList<ScannedClients> mAlShownIps = null;

    public StoredCardListFromServerAfterScanAsync(Context context) {
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Boolean... boolea) {
        if (!Utils.isRouterNetwork(mContext)) {
            scanIpAddressViaHotSpot(boolea);
        } else {
            // One router scan at a time, as each binds the same two ports.
            synchronized (ScanIpAddressViaRouter.class) {
                new ScanIpAddressViaRouter().searchFor(1000L);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (Utils.isRouterNetwork(mContext)) {
            // The scan runs in doInBackground, off the main thread, and fills a new mAlIps; the
            // list shown so far stays until it is done.
            mAlShownIps = ScanIpAddressViaRouter.mAlIps;
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (mAlShownIps != null && mAlShownIps != ScanIpAddressViaRouter.mAlIps) {
            mAlShownIps.clear();
            if (scanFlucardAdapter != null) {
                scanFlucardAdapter.notifyDataSetChanged();
            }
        }
        setData(mContext);
        RealCardListAfterScanFragment.IS_SCANNING = false;
    }

    private static void checkCurrentConnectionAndGetData(Context c) {
        if (Utils.isRouterNetwork(c)) {
            // An empty router result leaves the list untouched.
            if (ScanIpAddressViaRouter.mAlIps.isEmpty()) return;
            showCardList(c, ScanIpAddressViaRouter.mAlIps);
        } else {
            showCardList(c, mAlScannedClients);
        }
    }

    private static void prepareToPingFlucard(Context context, ArrayList<ScannedClients> arrayList) {
        if (!arrayList.isEmpty()) {
            completed = 0;
            size = arrayList.size();
            checkCurrentConnectionAndGetData(context);
        }
    }

    // Reads the ARP table to find clients connected to the hotspot
    private void scanIpAddressViaHotSpot(Boolean... boolea) {
        // Rows look like "IP HW-type Flags HW-address Mask Device": [0] is the IP, [3] the MAC,
        // [5] the device. The header's [3] is "type", which fails the MAC pattern and is skipped.
        BufferedReader br = null;
        try {
            // A new list each run, filled by this run only. If reading stops on an exception, the
            // entries found so far are kept.
            ArrayList<ScannedClients> found = mAlScannedClients = new ArrayList<>();
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    String mac = splitted[3];
                    if (mac.matches("..:..:..:..:..:..")) {
                        // Waits up to 7 s per ARP row, one row after another.
                        boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(7 * 1000);
                        // Adds only when boolea[0] is false and the host answered. The MAC is
                        // stored as "AABBCCDDEEFF" from "aa:bb:cc:dd:ee:ff".
                        if (!boolea[0] & isReachable) {
                            found.add(new ScannedClients(splitted[0], splitted[3].replace(":", "").toUpperCase(), splitted[5], isReachable));
                        } else {
                            for (int i = 0; i < mAlScannedClients.size(); i++) {
                                if (mAlScannedClients.get(i).getHardwareAddress().contains(mac)) {
                                    mAlScannedClients.remove(mac);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setData(Context c) {
        if (Utils.isRouterNetwork(c)) {
            if (!ScanIpAddressViaRouter.mAlIps.isEmpty()) {
                prepareToPingFlucard(c, ScanIpAddressViaRouter.mAlIps);
            } else {
                // An empty router scan only updates the count text, showing "0".
                if (RealCardListAfterScanFragment.IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT) {
                    RealCardListAfterScanFragment.mTvNumberOfFoundCards.setText(c.getResources().getString(R.string.found) + " "
                            + ScanIpAddressViaRouter.mAlIps.size() + " " + c.getResources().getString(R.string.card));
                }
            }
        } else {
            prepareToPingFlucard(c, mAlScannedClients);
        }
    }

    private static void showCardList(Context c, ArrayList<ScannedClients> arrayList) {
        // Incremented once per call, not per card.
        completed++;
        for (int i = 0; i < arrayList.size(); i++) {
            if (RealCardListAfterScanFragment.IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT) {
                showDataInScanFlucardPage(c, arrayList, i);
            }
        }
    }

    public static void showDataInScanFlucardPage(Context mContext, ArrayList<ScannedClients> arrayList, int lastIndex) {
        // Runs only for the last index, then zeroes size so repeat calls do nothing until
        // prepareToPingFlucard sets it again. The count shown is the list's size, with the
        // singular word only for exactly 1.
        if (lastIndex == size - 1) {
            size = 0;
            if (arrayList.size() == 1) {
                RealCardListAfterScanFragment.mTvNumberOfFoundCards.setText(mContext.getResources().getString(R.string.found) + " "
                        + arrayList.size() + " " + mContext.getResources().getString(R.string.card));
            } else {
                RealCardListAfterScanFragment.mTvNumberOfFoundCards.setText(mContext.getResources().getString(R.string.found) + " "
                        + arrayList.size() + " " + mContext.getResources().getString(R.string.cards));
            }
            // Rebuilt each time and kept static so the router scans can refresh it.
            scanFlucardAdapter = new ScanFlucardAdapter(
                    mContext,
                    R.layout.simple_list_item_stored_card_list_from_server,
                    arrayList
            );
            RealCardListAfterScanFragment.mLvScanFlucard.setAdapter(scanFlucardAdapter);
            RealCardListAfterScanFragment.mLvScanFlucard.setEnabled(true);
        }
    }
}
