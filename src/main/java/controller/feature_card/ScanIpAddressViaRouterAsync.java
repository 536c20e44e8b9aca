package controller.feature_card;

import android.content.Context;
import android.os.AsyncTask;

import controller.feature_card.utils.ScanIpAddressViaRouter;

import utils.Utils;

/**
 * Runs the router-network card scan off the UI thread. The result is not acted on.
 */
public class ScanIpAddressViaRouterAsync extends AsyncTask<String, Void, Boolean> {
    private Context mContext;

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
        if (!result) {

        }
    }

    @SuppressWarnings("WeakerAccess")
    private void ScanIpAddressViaRouter() {
        // Does nothing on a non-router network, and the task still reports success.
        if (Utils.isRouterNetwork(mContext)) {
            // Emptied first so mAlIps holds only this scan's results.
            if (!ScanIpAddressViaRouter.mAlIps.isEmpty()) {
                ScanIpAddressViaRouter.mAlIps.clear();
            }
            new ScanIpAddressViaRouter().searchFor(1000L);
            // The adapter is null until a card list has been shown once.
            if (StoredCardListFromServerAfterScanAsync.scanFlucardAdapter != null) {
                StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.notifyDataSetChanged();
            }
        }
    }
}
