/*
 * Lists the clients found by a scan, one row per ScannedClients entry, each showing the card-id
 * label followed by that client's hardware address. Rows reuse a ViewHolder kept on the row's tag,
 * and the layout's config button and horizontal line are hidden on every bind.
 */
package adapter.feature_card;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaNor.R;

import java.util.ArrayList;

import model.ScannedClients;

public class ScanFlucardAdapter extends BaseAdapter {
    private Context mContext = null;
    private int textViewResourceId;
    /**
     * The constructor replaces this with the caller's list, so later changes to that list show
     * after notifyDataSetChanged.
     */
    private ArrayList<ScannedClients> mAlCardList = new ArrayList<>();

    public ScanFlucardAdapter(Context context, int textViewResourceId,
            ArrayList<ScannedClients> cardList) {
        mContext = context;
        this.textViewResourceId = textViewResourceId;
        mAlCardList = cardList;
    }

    @Override
    public int getCount() {
        return mAlCardList.size();
    }

    @Override
    public ScannedClients getItem(int position) {
        return mAlCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(textViewResourceId, null);

            viewHolder.mBtnConfig = (Button) convertView
                    .findViewById(R.id.btn_config_in_simple_list_item_card_list);
            viewHolder.mIvHorizontalLine = (ImageView) convertView
                    .findViewById(R.id.iv_horizontal_line);
            viewHolder.mTvCardName = (TextView) convertView
                    .findViewById(R.id.tv_card_name);

            viewHolder.mTvCardName.setTag(position);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // Re-tagging a reused row keeps findViewWithTag(position) below pointing at this
            // TextView; with a stale tag it would return null.
            viewHolder.mTvCardName.setTag(position);
        }

        // Hidden on each bind, so a reused row never shows them; GONE also frees their space.
        viewHolder.mBtnConfig.setVisibility(View.GONE);
        viewHolder.mIvHorizontalLine.setVisibility(View.GONE);

        ((TextView) viewHolder.mTvCardName.findViewWithTag(position)).setText(mContext.getString(R.string.card_id) + " " + mAlCardList.get(position).getHardwareAddress());

        return convertView;
    }

    private class ViewHolder {
        private Button mBtnConfig;
        private ImageView mIvHorizontalLine;
        private TextView mTvCardName;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
