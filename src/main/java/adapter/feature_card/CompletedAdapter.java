/*
 * Lists completed uploads, one row per item showing a photo or video icon, the shot title and the
 * upload time, and opens a detail dialog for a chosen item. getView looks up the row's views once
 * per inflated row and re-tags them with the current position when a row is reused. The static
 * getData works only on shared static state in Cloudstringers and
 * UploadStatusAsync.mAlItemsForComplete, not on this adapter's list. It shows the dialog and sets
 * its previous and next buttons from the chosen position.
 */
package adapter.feature_card;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.UploadStatusAsync;

import define.MediaType;

import java.util.ArrayList;

import model.AllItem;

public class CompletedAdapter extends ArrayAdapter<AllItem> {

	private Context mContext;
	private int textViewResourceId;
	private ArrayList<AllItem> mAlItems = new ArrayList<AllItem>();

	public CompletedAdapter(Context context, int textViewResourceId,
			ArrayList<AllItem> AlItems) {

		// The same list goes to ArrayAdapter and to mAlItems, so the superclass count and the
		// reads in getView use one list.
		super(context, textViewResourceId, AlItems);

		this.mContext = context;
		this.textViewResourceId = textViewResourceId;
		mAlItems = AlItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(this.textViewResourceId, null);

			holder.mIvContentType = (ImageView) convertView
					.findViewById(R.id.iv_content_type_in_completed);

			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title_item_in_completed);

			holder.mTvContentUploadingTime = (TextView) convertView
					.findViewById(R.id.tv_content_item_uploading_time_in_completed);

			// Tags are set to the position so findViewWithTag(position) below returns each view
			// itself; a reused row gets them reset in the else branch.
			holder.mIvContentType.setTag(position);
			holder.mTvTitle.setTag(position);
			holder.mTvContentUploadingTime.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			holder.mIvContentType.setTag(position);
			holder.mTvTitle.setTag(position);
			holder.mTvContentUploadingTime.setTag(position);
		}

		// A null item leaves the row's views as they were set for an earlier position.
		if (mAlItems.get(position) != null) {
			// Any content type other than PHOTO gets the video icon.
			if (mAlItems.get(position).getContentType() == MediaType.PHOTO) {
				((ImageView) holder.mIvContentType.findViewWithTag(position))
						.setImageResource(R.drawable.iv_photo);
			} else {
				((ImageView) holder.mIvContentType.findViewWithTag(position))
						.setImageResource(R.drawable.iv_video);
			}

			((TextView) holder.mTvTitle.findViewWithTag(position))
					.setText(mAlItems.get(position).getTitleOfShot());

			((TextView) holder.mTvContentUploadingTime
					.findViewWithTag(position))
					.setText(mAlItems.get(position).getUploadTime());
		}

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

		// Null observers are ignored instead of being passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Position must be a valid index into mAlItemsForComplete, or get throws before the dialog is
	 * shown; the Cloudstringers static fields must already be set.
	 */
	public static void getData(final int position) {
		Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail
				.setVisibility(View.INVISIBLE);

		Cloudstringers.fileItem.setPosition(position);
		Cloudstringers.fileItem.setAllItem(UploadStatusAsync.mAlItemsForComplete
				.get(position));

		// A failure while showing the dialog is printed and swallowed, so the button and content
		// updates below still run.
		try {
			if (!Cloudstringers.mDialogFileDetail.isShowing()) {
				Cloudstringers.mDialogFileDetail.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With 3 items, position 0 hides previous and shows next, position 2 hides next and shows
		// previous, and position 1 shows both; with 1 item the first branch hides both.
		if (Cloudstringers.fileItem.getPosition() == 0) {

			Cloudstringers.mIbtnPreviousFileDialogDetail
					.setVisibility(View.GONE);

			Cloudstringers.mIbtnNextFileDialogDetail
					.setVisibility(UploadStatusAsync.mAlItemsForComplete
							.size() > 1 ? View.VISIBLE : View.GONE);

		} else if (Cloudstringers.fileItem.getPosition() == UploadStatusAsync.mAlItemsForComplete
				.size() - 1) {

			Cloudstringers.mIbtnNextFileDialogDetail.setVisibility(View.GONE);

			Cloudstringers.mIbtnPreviousFileDialogDetail
					.setVisibility(View.VISIBLE);
		} else {

			Cloudstringers.mIbtnPreviousFileDialogDetail
					.setVisibility(View.VISIBLE);

			Cloudstringers.mIbtnNextFileDialogDetail
					.setVisibility(View.VISIBLE);
		}

		// Fills the dialog from the completed list at the stored position, after the navigation
		// buttons have been set.
		Cloudstringers.putDataIntoDialogFileDetail(Cloudstringers.mContext,
				UploadStatusAsync.mAlItemsForComplete,
				Cloudstringers.fileItem.getPosition());
	}

	/**
	 * Caches the icon and two text views of one inflated row so findViewById runs only when that
	 * row is first created.
	 */
	private class ViewHolder {
		private ImageView mIvContentType;
		private TextView mTvTitle;
		private TextView mTvContentUploadingTime;
	}
}
