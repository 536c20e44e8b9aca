/*
 * Lists Wi-Fi entries, each row showing the entry's name and status next to a button labelled with
 * the add string. The button's click listener is empty, so tapping it does nothing. Rows are
 * recycled through a tag-based view holder in the same way as the other card adapters.
 */
package adapter.feature_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaNor.R;

import java.util.ArrayList;

import model.WifiItem;

public class WifiListAdapter extends BaseAdapter {

	private Context mContext;
	private int textViewResourceId;
	/**
	 * Replaced in the constructor by the caller's list, which getCount, getItem and getView then
	 * read directly.
	 */
	private ArrayList<WifiItem> mAlWifiList = new ArrayList<>();

	public WifiListAdapter(Context mContext, int textViewResourceId, ArrayList<WifiItem> items) {

		this.mContext = mContext;
		this.textViewResourceId = textViewResourceId;
		this.mAlWifiList = items;
	}

	public int getCount() {

		return this.mAlWifiList.size();
	}

	public WifiItem getItem(int position) {
		return this.mAlWifiList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;

		if (v == null) {

			holder = new ViewHolder();

			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(textViewResourceId, null);

			holder.mBtnOption = (Button) v.findViewById(R.id.btn_option_in_simple_list_item_wifi_list_from_flucard);
			holder.mIvLine = (ImageView) v.findViewById(R.id.iv_horizontal_line);
			holder.mIvWifiType = (ImageView) v.findViewById(R.id.iv_wifi_type);
			holder.mTvWifiName = (TextView) v.findViewById(R.id.tv_wifi_name);
			holder.mTvWifiStatus = (TextView) v.findViewById(R.id.tv_wifi_status);

			// Children are tagged with their position so that findViewWithTag(position) below
			// returns these same views; recycled rows are retagged in the else branch.
			holder.mBtnOption.setTag(position);
			holder.mIvLine.setTag(position);
			holder.mIvWifiType.setTag(position);
			holder.mTvWifiName.setTag(position);
			holder.mTvWifiStatus.setTag(position);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();

			holder.mBtnOption.setTag(position);
			holder.mIvLine.setTag(position);
			holder.mIvWifiType.setTag(position);
			holder.mTvWifiName.setTag(position);
			holder.mTvWifiStatus.setTag(position);
		}

		((TextView) holder.mTvWifiName.findViewWithTag(position)).setText(mAlWifiList.get(position).getWifiName());
		((TextView) holder.mTvWifiStatus.findViewWithTag(position)).setText(mAlWifiList.get(position).getWifiStatus());

		((Button) holder.mBtnOption.findViewWithTag(position)).setText(mContext.getString(R.string.add));
		((Button) holder.mBtnOption.findViewWithTag(position)).setOnClickListener(new View.OnClickListener() {

			// The handler body is empty, so a click has no effect.
			@Override
			public void onClick(View v) {

			}
		});

		return v;
	}

	private class ViewHolder {

		private TextView mTvWifiName;
		private TextView mTvWifiStatus;

		private ImageView mIvWifiType;
		private ImageView mIvLine;

		private Button mBtnOption;

	}
}
