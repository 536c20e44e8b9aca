/*
 * Shows the cards fetched from the server as list rows, each labelled with its card ID, with the
 * config controls visible only when the card's heartbeat is 1. Tapping a row stores its position
 * and card ID in the shared Cloudstringers.card, hides the shared gallery and camera layout,
 * empties the shared upload and priority lists, and opens CardFragment. Tapping the config button
 * stores the card ID, picks a scanned-client list by network type and calls
 * beginPingToSeeCardStatus. That method looks for a client whose hardware address contains the
 * card ID and starts PingCardAsync. After 2000 ms it reads its own match flag and PingCardAsync's
 * static success flag to either open ChangeModeFragment or show a toast.
 */
package adapter.feature_card;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.PriorityListAsync;
import controller.UploadStatusAsync;
import controller.feature_card.StoredCardListFromServerAfterScanAsync;
import controller.feature_card.utils.ScanIpAddressViaRouter;
import controller.ping.PingCardAsync;

import define.Constants;

import java.util.ArrayList;

import model.CardItem;
import model.ScannedClients;

import ui.fragment.feature_card.CardFragment;
import ui.fragment.feature_card.ChangeModeFragment;

import utils.Utils;

public class StoredCardListFromServerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is replaced in the constructor by the caller's list reference, so later
     * changes the caller makes to that list are what getCount and getView read.
     */
    private ArrayList<CardItem> mAlCardList = new ArrayList<>();
    /**
     * Layout resource inflated for every new row; it must contain all the view ids looked up in
     * getView.
     */
    private int textViewResourceId;
    /**
     * Set to true only when a scanned client's hardware address contains the selected card ID, and
     * cleared at each beginPingToSeeCardStatus. Its delayed check reads it.
     */
    private boolean IS_CONTINUE_TO_LOAD_CARD_INFORMATION = false;

    public StoredCardListFromServerAdapter(Context mContext, int textViewResourceId,
                                             ArrayList<CardItem> items) {

        this.mContext = mContext;
        this.textViewResourceId = textViewResourceId;
        this.mAlCardList = items;
    }

    public int getCount() {

        return this.mAlCardList.size();
    }

    public CardItem getItem(int position) {
        return this.mAlCardList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row: a new row is inflated and gets a holder, while a recycled row reuses its
     * holder and is retagged. The two click listeners are replaced on every bind and capture this
     * call's position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        ViewHolder holder;
        if (v == null) {

            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(textViewResourceId, null);

            holder.mBtnConfig = (Button) v.findViewById(R.id.btn_config_in_simple_list_item_card_list);
            holder.mIvLine = (ImageView) v.findViewById(R.id.iv_horizontal_line);
            holder.mLl = (LinearLayout) v.findViewById(R.id.ll_in_simple_item_card_list);
            holder.mLlMode = (LinearLayout) v.findViewById(R.id.ll_mode_in_simple_item_card_list);
            holder.mTvCardName = (TextView) v.findViewById(R.id.tv_card_name);

            // Each child is tagged with its position. View.findViewWithTag checks the view's own
            // tag first, so the findViewWithTag(position) calls below return these same holder
            // views.
            holder.mBtnConfig.setTag(position);
            holder.mIvLine.setTag(position);
            holder.mLlMode.setTag(position);
            holder.mTvCardName.setTag(position);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();

            // A recycled row may have shown another position, so its tags are reset before the
            // lookups below.
            holder.mBtnConfig.setTag(position);
            holder.mIvLine.setTag(position);
            holder.mLlMode.setTag(position);
            holder.mTvCardName.setTag(position);
        }

        if (!mAlCardList.isEmpty()) {

            ((TextView) holder.mTvCardName.findViewWithTag(position)).setText(mContext.getString(R.string.card_id)
                    + " "+ mAlCardList.get(position).getCardID());

            // A heartbeat of 1 shows the config controls. Any other value makes the button and
            // line INVISIBLE, which keeps their space, and makes the mode layout GONE, which
            // collapses it.
            if (mAlCardList.get(position).getHeartBeat() == 1) {

                holder.mBtnConfig.findViewWithTag(position).setVisibility(View.VISIBLE);
                holder.mIvLine.findViewWithTag(position).setVisibility(View.VISIBLE);
                holder.mLlMode.findViewWithTag(position).setVisibility(View.VISIBLE);
            } else {

                holder.mBtnConfig.findViewWithTag(position).setVisibility(View.INVISIBLE);
                holder.mIvLine.findViewWithTag(position).setVisibility(View.INVISIBLE);
                holder.mLlMode.findViewWithTag(position).setVisibility(View.GONE);
            }
        }

        ((Button) holder.mBtnConfig.findViewWithTag(position)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mAlCardList.isEmpty()) {

                    // Must come first, because beginPingToSeeCardStatus matches scanned clients
                    // against Cloudstringers.card.getCardID().
                    Cloudstringers.card.setCardID(mAlCardList.get(position).getCardID()); //set cardID for config card
                    // On a router network the IPs found by ScanIpAddressViaRouter are searched;
                    // otherwise the clients from the after-scan task are searched.
                    if (Utils.isRouterNetwork(mContext)) {
                        beginPingToSeeCardStatus(ScanIpAddressViaRouter.mAlIps);
                    } else {
                        beginPingToSeeCardStatus(StoredCardListFromServerAfterScanAsync.mAlScannedClients);
                    }
                }
            }
        });

        holder.mLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mAlCardList.isEmpty()) {

                    Log.i("", "mLlGalleryAndCamera GONE CARD");
                    Cloudstringers.mLlGalleryAndCamera.setVisibility(View.GONE);

                    Cloudstringers.card.setPosition(position);
                    Cloudstringers.card.setCardID(mAlCardList.get(position).getCardID());

                        // The complete-items and global shot-id lists are cleared together, so
                        // entries left from an earlier card are not there when CardFragment opens.
                        if (!UploadStatusAsync.mAlItemsForComplete.isEmpty()) {
                            UploadStatusAsync.mAlItemsForComplete.clear();
                            UploadStatusAsync.mAlGlobalShotIdForComplete.clear();
                        }

                        if (!PriorityListAsync.mAlCards.isEmpty())
                            PriorityListAsync.mAlCards.clear();

                        ((FragmentActivity) mContext).getSupportFragmentManager()
                                .beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.fl_grid_view_in_connected_card_view_mode, new CardFragment())
                                .commitAllowingStateLoss();
                }
            }
        });

        return v;
    }

    private class ViewHolder {

        private Button mBtnConfig;
        private ImageView mIvLine;
        private LinearLayout mLl;
        private LinearLayout mLlMode;
        private TextView mTvCardName;
    }

    /**
     * @param arrayList: arraylist card found to perform ping to check status of card.
     */
    private void beginPingToSeeCardStatus(ArrayList<ScannedClients> arrayList) {

        // The waiting dialog is hidden either by the delayed runnable or, when the list is empty,
        // straight away in the else branch.
        Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
        // A match found for an earlier card does not count for this one
        IS_CONTINUE_TO_LOAD_CARD_INFORMATION = false;

        if (arrayList.size() != 0) {

            // The first client whose hardware address contains the card ID as a substring wins and
            // stops the loop. Each non-matching client before it sets the IP to Constants.IP and
            // starts a ping there. For example, with [A no match, B match], Constants.IP is
            // pinged, then B's IP is pinged and the flag becomes true. If none match, one ping to
            // Constants.IP is started per client.
            for (int i = 0; i < arrayList.size(); i++) {

                // check whether the hardware address matches the card id
                boolean isAvailableIdOnServer = arrayList.get(i).getHardwareAddress().contains(Cloudstringers.card.getCardID());

                if (isAvailableIdOnServer) {

                    Cloudstringers.card.setIpAddress(arrayList.get(i).getIpAddress());
                    IS_CONTINUE_TO_LOAD_CARD_INFORMATION = true; // set true in order to continue.
                    new PingCardAsync(mContext).execute(Cloudstringers.card.getIpAddress());
                    break;
                } else {

                    Cloudstringers.card.setIpAddress(Constants.IP);
                    new PingCardAsync(mContext).execute(Constants.IP); // perform ping card to get status info.
                }
            }

            // The Handler is built on the calling thread (the click, so the UI thread). The check
            // runs once, 2000 ms later, using whatever the flags hold at that moment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {

                    Utils.hideWaitingDialog();

                    // Both flags must be true: a card found in the scan and the static success
                    // flag set by PingCardAsync.
                    if (IS_CONTINUE_TO_LOAD_CARD_INFORMATION & PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {

                        ((FragmentActivity) mContext).getSupportFragmentManager()
                                .beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.fl_grid_view_in_connected_card_view_mode, new ChangeModeFragment())
                                .commitAllowingStateLoss();
                    } else {

                        Toast.makeText(mContext, mContext.getString(R.string.card_can_not_detected), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 2000L);//increase the number to make progress dialog longer before hideProgress.

        } else {

            // With no scanned clients Constants.IP is still pinged, but the dialog closes at once
            // and the toast appears after 2000 ms whatever the ping returns.
            new PingCardAsync(mContext).execute(Constants.IP);

            Utils.hideWaitingDialog();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {

                    Toast.makeText(mContext, mContext.getString(R.string.card_can_not_detected), Toast.LENGTH_SHORT).show();
                }
            }, 2000L);
        }
    }
}
