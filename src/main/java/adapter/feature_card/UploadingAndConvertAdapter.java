/*
 * Binds upload and convert rows for a list of AllItem entries, choosing what to show from the tab
 * currently selected in CardFragment's shared view pager. On the uploading tab a row shows total
 * size in MB and a percentage progress bar with text. On the convert tab it shows only a
 * converting label. On either tab, a row whose item is present gets a photo or video icon, the
 * shot title and the upload time. Any exception while binding is caught and printed, so a failed
 * bind returns the row partly filled.
 */
package adapter.feature_card;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvaNor.R;

import custom_view.ProgressBarOrange;

import define.MediaType;
import define.Position;

import java.util.ArrayList;

import model.AllItem;

import ui.fragment.feature_card.CardFragment;

import utils.Utils;

public class UploadingAndConvertAdapter extends BaseAdapter {

	private Context mContext;
	private int textViewResourceId;
	private ArrayList<AllItem> mAlItems = null;
	/**
	 * Overwritten on every bind and read only inside getView to work out the percentage.
	 */
	private double current_size = 0, total_size = 0;

	public UploadingAndConvertAdapter(Context mContext, int textViewResourceId, ArrayList<AllItem> mAlItems) {

		this.mContext = mContext;
		this.textViewResourceId = textViewResourceId;
		this.mAlItems = mAlItems;
	}

	public int getCount() {

		return this.mAlItems.size();
	}

	public Object getItem(int position) {
		return this.mAlItems.get(position);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 * 
	 * getView() get called whenever parent view needs it's child, and it needs
	 * child bounds
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;

		ViewHolder holder;

		if (v == null) {

			holder = new ViewHolder();

			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(textViewResourceId, null);

			holder.customizePb = (ProgressBarOrange) v.findViewById(R.id.pb_uploading_percent_in_uploading);
			holder.mIv = (ImageView) v.findViewById(R.id.iv_content_type_in_uploading);
			holder.mTvContentTotalSize = (TextView) v.findViewById(R.id.tv_content_size_item_in_uploading);
			holder.mTvContentUploadingTime = (TextView) v.findViewById(R.id.tv_content_item_uploading_time_in_uploading);
			holder.mTvTitle = (TextView) v.findViewById(R.id.tv_title_item_in_uploading);
			holder.mTvUploadingPercent = (TextView) v.findViewById(R.id.tv_uploading_percent_in_uploading);

			// Each child is tagged with its position so that findViewWithTag(position) returns
			// these same views; a recycled row is retagged below for its new position.
			holder.customizePb.setTag(position);
			holder.mIv.setTag(position);
			holder.mTvContentTotalSize.setTag(position);
			holder.mTvContentUploadingTime.setTag(position);
			holder.mTvTitle.setTag(position);
			holder.mTvUploadingPercent.setTag(position);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();

			holder.customizePb.setTag(position);
			holder.mIv.setTag(position);
			holder.mTvContentTotalSize.setTag(position);
			holder.mTvContentUploadingTime.setTag(position);
			holder.mTvTitle.setTag(position);
			holder.mTvUploadingPercent.setTag(position);
		}

		try {
			// update process uploading for photo or video
			if (CardFragment.mVp.getCurrentItem() == Position.TAB_UPLOADING) {

				// Evaluates both sides with a non-short-circuit &; a position at or past the end
				// of the list skips the progress update.
				boolean hasItemAtPosition = (!mAlItems.isEmpty()) & (position < mAlItems.size());
				if (hasItemAtPosition) {

					float progressCount = 0;

					((TextView) holder.mTvContentTotalSize.findViewWithTag(position)).setVisibility(View.VISIBLE);
					((TextView) holder.mTvContentTotalSize.findViewWithTag(position)).setText(mAlItems.get(position).getTotalSize() + " " + mContext.getString(R.string.mb_));

					current_size = mAlItems.get(position).getCurrentSize();
					total_size = mAlItems.get(position).getTotalSize();

					// Worked example: current 2.5 and total 10 give 25.0. The int cast truncates,
					// so 99.9 shows as 99. With a total of 0, the double division yields NaN (cast
					// to 0) when current is 0, or Infinity (cast to Integer.MAX_VALUE) when
					// current is positive.
					progressCount = (int) (current_size * 100.0 / total_size);

					((ProgressBar) holder.customizePb.findViewWithTag(position)).setVisibility(View.VISIBLE);
					((ProgressBar) holder.customizePb.findViewWithTag(position)).setProgress((int) progressCount);

					((TextView) holder.mTvUploadingPercent.findViewWithTag(position)).setText(mContext.getString(R.string.uploading) + " " + Utils.getFloatFormat(progressCount) + "%");
				}

			} else if (CardFragment.mVp.getCurrentItem() == Position.TAB_CONVERT) {

				// TODO: get current process convert
				if (!mAlItems.isEmpty() && mAlItems.get(position) != null) {

					((TextView) holder.mTvUploadingPercent.findViewWithTag(position)).setText(mContext.getString(R.string.converting_) + " ... ");
				}
			}

			// Recomputed here because this part runs on every tab, not only on the uploading one.
			boolean hasItemAtPosition = (!mAlItems.isEmpty()) & (position < mAlItems.size());

			if (hasItemAtPosition && mAlItems.get(position) != null) {

				// Any content type other than MediaType.PHOTO gets the video icon.
				if (mAlItems.get(position).getContentType() == MediaType.PHOTO) {
					((ImageView) holder.mIv.findViewWithTag(position)).setImageResource(R.drawable.iv_photo);
				} else {

					((ImageView) holder.mIv.findViewWithTag(position)).setImageResource(R.drawable.iv_video);
				}

				((TextView) holder.mTvTitle.findViewWithTag(position)).setText(mAlItems.get(position).getTitleOfShot());
				((TextView) holder.mTvContentUploadingTime.findViewWithTag(position)).setText(mAlItems.get(position).getUploadTime());
			}

		} catch (Exception e) {
			// Catching here lets getView still return the view, so the list keeps drawing the
			// other rows.
			e.printStackTrace();
		}

		return v;
	}

	private class ViewHolder {

		private ProgressBarOrange customizePb;
		private ImageView mIv;
		private TextView mTvUploadingPercent;
		private TextView mTvContentTotalSize;
		private TextView mTvContentUploadingTime;
		private TextView mTvTitle;

	}

	/**
	 * A null observer is ignored instead of being passed to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
