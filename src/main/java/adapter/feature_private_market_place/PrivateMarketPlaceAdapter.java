/*
 * Backs a list of private market places, showing each item's avatar bitmap and name and opening
 * the item's link in the WebViewScanQrCode activity when either view is tapped. getView inflates
 * the row layout only for a new row and caches the two child views in a ViewHolder stored as the
 * row's tag. It then rebinds the data and click listeners for the current position. Both listeners
 * append the signed-in user's token from Cloudstringers.user to the item link and pass the result
 * as the "url_result" extra.
 */
package adapter.feature_private_market_place;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import model.PrivateMarketPlaceItem;

import ui.activity.feature_scan_qr_code.WebViewScanQrCode;

public class PrivateMarketPlaceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Layout inflated for each new row; it must contain the avatar and name ids looked up in
	 * getView, or findViewById returns null and the following setTag calls throw.
	 */
	private int textViewResourceId;
	private ArrayList<PrivateMarketPlaceItem> mAlPrivateMarketItems = new ArrayList<PrivateMarketPlaceItem>();

	public PrivateMarketPlaceAdapter(Context mContext, int textViewResourceId,
			ArrayList<PrivateMarketPlaceItem> mAlPrivateMarketItems) {
		this.mContext = mContext;
		this.textViewResourceId = textViewResourceId;
		this.mAlPrivateMarketItems = mAlPrivateMarketItems;
	}

	@Override
	public int getCount() {
		return mAlPrivateMarketItems.size();
	}

	@Override
	public PrivateMarketPlaceItem getItem(int arg0) {
		return mAlPrivateMarketItems.get(arg0);
	}

	/**
	 * Every row reports id 0, so the id cannot tell rows apart.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(textViewResourceId, null);
			holder = new ViewHolder();
			holder.circleIvAvatar = (CircleImageView) view
					.findViewById(R.id.circle_iv_avatar_in_simple_list_item_private_market);
			holder.mTvName = (TextView) view
					.findViewById(R.id.tv_name_in_simple_list_item_private_market);

			// Tags record the position the views currently show; the else branch refreshes them on
			// reuse so they never keep an older position.
			holder.circleIvAvatar.setTag(pos);
			holder.mTvName.setTag(pos);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.circleIvAvatar.setTag(pos);
			holder.mTvName.setTag(pos);
		}

		holder.circleIvAvatar.setImageBitmap(mAlPrivateMarketItems.get(pos)
				.getAvatar());
		holder.mTvName.setText(mAlPrivateMarketItems.get(pos).getName());

		// Listeners are replaced on every bind, so a recycled row always opens the link of the
		// position it now shows. For a link L and token T the activity receives "L?token=T".
		holder.circleIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = mAlPrivateMarketItems.get(pos).getLink() + "?token="
						+ Cloudstringers.user.getToken();
				Intent intent = new Intent(mContext, WebViewScanQrCode.class);
				intent.putExtra("url_result", url);
				mContext.startActivity(intent);

			}
		});

		// Same target as the avatar listener, so tapping the name or the avatar has the same
		// effect.
		holder.mTvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = mAlPrivateMarketItems.get(pos).getLink() + "?token="
						+ Cloudstringers.user.getToken();
				Intent intent = new Intent(mContext, WebViewScanQrCode.class);
				intent.putExtra("url_result", url);
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	private class ViewHolder {
		public CircleImageView circleIvAvatar;
		public TextView mTvName;
	}
}
