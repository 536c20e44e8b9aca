/*
 * Shows a list of strings as rows of card information, one row per entry. getView inflates the
 * caller's row layout only when no recycled view is given, and caches that layout's two text views
 * in a ViewHolder. It then picks by position whether the row shows a bare title or a resource
 * label joined to the value. Each row reads the list entry at its own index, so the order of the
 * list decides which label each value gets. Only positions 0 to 13 have a case.
 */
package adapter.feature_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaNor.R;

import java.util.ArrayList;

public class CardInformationAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Layout resource inflated for each new row; it must contain both text views that getView
	 * looks up by id.
	 */
	private int textViewResourceId;
	/**
	 * The empty initial list is replaced by the constructor's argument before any other method can
	 * read it.
	 */
	private ArrayList<String> mAl = new ArrayList<String>();

	public CardInformationAdapter(Context context, int textViewResourceId,
			ArrayList<String> al) {

		this.mContext = context;
		this.textViewResourceId = textViewResourceId;

		// Keeps the caller's list itself rather than a copy, so getCount and getView read whatever
		// that list holds at the time they run.
		mAl = al;
	}

	@Override
	public int getCount() {
		return mAl.size();
	}

	@Override
	public String getItem(int position) {
		return mAl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder attached as the tag; otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(this.textViewResourceId, null);

			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_name_title_card_setting);
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_name_content_card_setting);

			// Each text view is tagged with the current position so that findViewWithTag(position)
			// in the switch, which checks the view itself first, returns that same view.
			holder.mTvTitle.setTag(position);
			holder.mTvContent.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			// A recycled row still carries the tags of the position it showed before, so they are
			// reset to the new position before the switch looks them up.
			holder.mTvTitle.setTag(position);
			holder.mTvContent.setTag(position);
		}

		// Rows 0, 4 and 9 are section titles; the other rows are labelled values
		switch (position) {
		case 0:

			// Title rows show only the title view, and its text is the list entry unchanged.
			holder.mTvTitle.findViewWithTag(position).setVisibility(View.VISIBLE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.GONE);

			((TextView) holder.mTvTitle.findViewWithTag(position))
					.setText(mAl.get(0));

			break;

		case 1:

			// Value rows hide the title and prefix the entry with a localized label and a space;
			// at position 1 this gives the mac_address string, a space, then mAl.get(1).
			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.mac_address) + " "
							+ mAl.get(1));

			break;

		case 2:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.ip_address) + " "
							+ mAl.get(2));

			break;

		case 3:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.subnet_mask) + " "
							+ mAl.get(3));

			break;

		case 4:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.VISIBLE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.GONE);

			((TextView) holder.mTvTitle.findViewWithTag(position))
					.setText(mAl.get(4));

			break;

		case 5:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.name) + " "
							+ mAl.get(5));

			break;

		case 6:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.channel) + " "
							+ mAl.get(6));

			break;

		case 7:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.mode) + " "
							+ mAl.get(7));

			break;

		case 8:

			// Position 8 uses the same mac_address label as position 1, paired with its own entry.
			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.mac_address) + " "
							+ mAl.get(8));

			break;

		case 9:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.VISIBLE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.GONE);

			((TextView) holder.mTvTitle.findViewWithTag(position))
					.setText(mAl.get(9));

			break;

		case 10:

			// Position 10 uses the same channel label as position 6, paired with its own entry.
			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.channel) + " "
							+ mAl.get(10));

			break;

		case 11:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.firmware_version)
							+ " " + mAl.get(11));

			break;

		case 12:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.build_date) + " "
							+ mAl.get(12));

			break;

		case 13:

			holder.mTvTitle.findViewWithTag(position).setVisibility(View.GONE);
			holder.mTvContent.findViewWithTag(position).setVisibility(
					View.VISIBLE);

			((TextView) holder.mTvContent.findViewWithTag(position))
					.setText(mContext.getString(R.string.revision) + " "
							+ mAl.get(13));

			break;
		}

		// Positions above 13 match no case, so a recycled view returned for them keeps the text
		// and visibility of the row it last showed.
		return convertView;
	}

	/**
	 * Caches the two text views of one inflated row so findViewById runs only when that row is
	 * first created.
	 */
	private class ViewHolder {
		private TextView mTvTitle;
		private TextView mTvContent;
	}
}
