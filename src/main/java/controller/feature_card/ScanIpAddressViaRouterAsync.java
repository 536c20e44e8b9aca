package controller.feature_card;

import android.content.Context;
import android.os.AsyncTask;

import controller.feature_card.utils.ScanIpAddressViaRouter;

import java.util.ArrayList;

import model.ScannedClients;

import utils.Utils;

/**
 * Runs the router-network card scan off the UI thread; onPostExecute puts its results into the
 * list shown so far.
 */
public class ScanIpAddressViaRouterAsync extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    // the scan list the adapter shows, taken before the scan replaces mAlIps
    private ArrayList<ScannedClients> mAlShownIps = null;

    public ScanIpAddressViaRouterAsync(Context context) {
        this.mContext = context;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        try {
            ScanIpAddressViaRouter();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mAlShownIps != null) {
            ArrayList<ScannedClients> found = new ArrayList<>(ScanIpAddressViaRouter.mAlIps);
            mAlShownIps.clear();
            mAlShownIps.addAll(found);
            // The adapter is null until a card list has been shown once.
            if (StoredCardListFromServerAfterScanAsync.scanFlucardAdapter != null) {
                StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.notifyDataSetChanged();
            }
        }
        if (!result) {

        }
    }

    @SuppressWarnings("WeakerAccess")
    private void ScanIpAddressViaRouter() {
        // Does nothing on a non-router network, and the task still reports success.
        if (Utils.isRouterNetwork(mContext)) {
            // The scan fills a new mAlIps; the list shown so far takes its results on the main
            // thread, in onPostExecute.
            mAlShownIps = ScanIpAddressViaRouter.mAlIps;
            new ScanIpAddressViaRouter().searchFor(1000L);
        }
    }
}
