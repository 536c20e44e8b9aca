/*
 * Binds the comments of one public-square shot to list rows, loading avatars through the shared
 * Cloudstringers image loader. Delete and edit controls appear only on the signed-in user's own
 * comments. Delete finds the selected shot through PublicSquareAdapter.publicSquare and starts
 * SaveUpdateOptionsPublicSquareAsync with the shot and comment ids. Edit copies the comment text
 * into the fragment's static comment field; that text is cached per position in the static
 * mAlContentOfComment. Edit sets the static IS_EDIT_COMMENT_PUBLIC_SQUARE flag and delete clears
 * it, and both statics are shared by every instance of this adapter.
 */
package adapter.feature_public_square;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.SaveUpdateOptionsPublicSquareAsync;

import de.hdodenhof.circleimageview.CircleImageView;

import define.API;

import java.util.ArrayList;

import model.CommentsPublicSquare;
import model.PublicSquareItem;

import ui.fragment.feature_public_square.CommentsPublicSquareFragment;

import utils.Utils;

public class CommentsPublicSquareAdapter extends BaseAdapter {
	/**
	 * Comment text indexed by row position, filled in getView and read back by the edit listener;
	 * a row's entry exists only after that row has been bound once.
	 */
	public static ArrayList<String> mAlContentOfComment = new ArrayList<String>();
	/**
	 * Set true by the edit listener and false by the delete listener.
	 */
	public static Boolean IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
	private Context mContext;
	private int textViewResourceId;
	private ArrayList<CommentsPublicSquare> mAlCommentsPublicSquare = new ArrayList<CommentsPublicSquare>();
	/**
	 * Full shot list; the delete listener indexes it with
	 * PublicSquareAdapter.publicSquare.getPosition() to find the shot these comments belong to.
	 */
	private ArrayList<PublicSquareItem> mAlPublicSquare;
	private String CONTENT_OF_COMMENT = null;
	private DisplayImageOptions mDio;

	public CommentsPublicSquareAdapter(Context mContext,
			int textViewResourceId,
			ArrayList<CommentsPublicSquare> mAlCommentsPublicSquare,
			ArrayList<PublicSquareItem> mAlPublicSquare) {
		this.mContext = mContext;
		this.textViewResourceId = textViewResourceId;
		this.mAlCommentsPublicSquare = mAlCommentsPublicSquare;
		this.mAlPublicSquare = mAlPublicSquare;
		// Black placeholder while loading, 1500 ms wait before loading starts, memory and disk
		// caching, EXIF orientation honoured, and RGB_565 bitmaps, which use two bytes per pixel
		// instead of four.
		mDio = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.black).delayBeforeLoading(1500)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mAlCommentsPublicSquare.size();
	}

	@Override
	public CommentsPublicSquare getItem(int arg0) {
		return mAlCommentsPublicSquare.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(textViewResourceId, null);
			holder.circleIvAvatar = (CircleImageView) view
					.findViewById(R.id.circle_iv_avatar_in_simple_list_item_comments_public_square);
			holder.mIvLineHorizontalBetweenUploadTimeAndDeleteEdit = (ImageView) view
					.findViewById(R.id.iv_line_horizonal_between_upload_time_and_delete_edit_in_simple_list_item_comments_public_square);
			holder.mLlDeleteAndEdit = (LinearLayout) view
					.findViewById(R.id.ll_delete_and_edit_in_simple_list_item_comments_public_square);
			holder.mTvComments = (TextView) view
					.findViewById(R.id.tv_comments_in_simple_list_item_comments_public_square);
			holder.mTvDelete = (TextView) view
					.findViewById(R.id.tv_delete_in_simple_list_item_comments_public_square);
			holder.mTvEdit = (TextView) view
					.findViewById(R.id.tv_edit_in_simple_list_item_comments_public_square);
			holder.mTvReply = (TextView) view
					.findViewById(R.id.tv_reply_in_simple_list_item_comments_public_square);
			holder.mTvUploadTime = (TextView) view
					.findViewById(R.id.tv_upload_time_in_simple_list_item_comments_public_square);
			holder.mTvUserName = (TextView) view
					.findViewById(R.id.tv_user_name_in_simple_list_item_comments_public_square);

			// Each child view is tagged with the position; findViewWithTag(position) later returns
			// the view itself only while its tag still equals that position.
			holder.circleIvAvatar.setTag(position);
			holder.mLlDeleteAndEdit.setTag(position);
			holder.mTvComments.setTag(position);
			holder.mTvDelete.setTag(position);
			holder.mTvEdit.setTag(position);
			holder.mTvReply.setTag(position);
			holder.mTvUploadTime.setTag(position);
			holder.mTvUserName.setTag(position);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.circleIvAvatar.setTag(position);
			holder.mLlDeleteAndEdit.setTag(position);
			holder.mTvComments.setTag(position);
			holder.mTvDelete.setTag(position);
			holder.mTvEdit.setTag(position);
			holder.mTvReply.setTag(position);
			holder.mTvUploadTime.setTag(position);
			holder.mTvUserName.setTag(position);
		}

		// An empty avatar string falls back to the default drawable; a null avatar would throw at
		// this equals call.
		if (!mAlCommentsPublicSquare.get(position).getAvatar().equals("")) {
			String url = (API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlCommentsPublicSquare
					.get(position).getAvatar() : mAlCommentsPublicSquare.get(
					position).getAvatar();
			Cloudstringers.imageLoader.displayImage(url,
					holder.circleIvAvatar, mDio,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View loadedView, Bitmap loadedImage) {
							// Skips binding if the comment list was emptied while the image was
							// loading.
							if (mAlCommentsPublicSquare.size() <= 0) {
								return;
							}
							// The bitmap is applied only if the loaded view still carries this
							// position as its tag, so a row recycled for another position during
							// the load does not get this avatar.
							if ((loadedImage != null)
									& (loadedView.findViewWithTag(position) != null)) {
								((ImageView) loadedView.findViewWithTag(position))
										.setImageBitmap(loadedImage);
							}

						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {

						}
					});
		} else {
			holder.circleIvAvatar.setImageResource(R.drawable.iv_default_avatar);
		}

		((TextView) holder.mTvUserName.findViewWithTag(position))
				.setText(mAlCommentsPublicSquare.get(position).getUserName());

		((TextView) holder.mTvComments.findViewWithTag(position))
				.setText(mAlCommentsPublicSquare.get(position).getComments());
		((TextView) holder.mTvUploadTime.findViewWithTag(position))
				.setText(mAlCommentsPublicSquare.get(position).getUploadTime());

		// Visibility is set in both branches because a recycled row keeps whatever state its
		// previous position left. Reply is hidden either way.
		if (Cloudstringers.user.getUserGlobalID().equals(
				mAlCommentsPublicSquare.get(position).getUserGlobalId())) {
			holder.mLlDeleteAndEdit.setVisibility(View.VISIBLE);
			holder.mTvReply.setVisibility(View.GONE);
			holder.mIvLineHorizontalBetweenUploadTimeAndDeleteEdit
					.setVisibility(View.VISIBLE);
		} else {
			holder.mLlDeleteAndEdit.setVisibility(View.GONE);
			holder.mTvReply.setVisibility(View.GONE);
			holder.mIvLineHorizontalBetweenUploadTimeAndDeleteEdit
					.setVisibility(View.GONE);
		}

		holder.mTvDelete.findViewWithTag(position).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Records which comment is being deleted before the task runs.
						PublicSquareAdapter.publicSquare
								.setPositionOfComment(position);
						String userGlobalID = String
								.valueOf(Cloudstringers.user.getUserGlobalID());
						String shotID = String
								.valueOf(mAlPublicSquare
										.get(PublicSquareAdapter.publicSquare
												.getPosition()).getShotId());
						// The comment id comes from the selected shot's own comment list at this
						// row's position, so this adapter's list must match that list index for
						// index.
						String commentID = String
								.valueOf(mAlPublicSquare
										.get(
												PublicSquareAdapter.publicSquare
														.getPosition())
										.getmAlCommentsPublicSquare().get(
												position).getCommentID());

						// Parameters go to the task as strings in this order: feature code, user
						// global id, shot id, comment id.
						new SaveUpdateOptionsPublicSquareAsync(mContext,
								mAlPublicSquare)
								.execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_delete_comment_public_square), userGlobalID,
										shotID, commentID);

						IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
					}
				});

		// Pads the static list with nulls so set(position) cannot go out of bounds. With size 2
		// and position 4 it adds nulls at indexes 2, 3 and 4, then sets index 4.
		while (mAlContentOfComment.size() <= position) {
			mAlContentOfComment.add(null);
		}
		mAlContentOfComment.set(position, ((TextView) holder.mTvComments
				.findViewWithTag(position)).getText().toString());
		holder.mTvEdit.findViewWithTag(position).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Records the comment being edited, focuses the fragment's shared input
						// field, shows the keyboard and fills the field with this row's cached
						// text.
						PublicSquareAdapter.publicSquare
								.setPositionOfComment(position);
						CommentsPublicSquareFragment.mEtAddACommentInCommentsPublicSquareFragment
								.setFocusable(true);
						Utils.showSoftKeyBoard(
								mContext,
								CommentsPublicSquareFragment.mEtAddACommentInCommentsPublicSquareFragment);
						CommentsPublicSquareFragment.mEtAddACommentInCommentsPublicSquareFragment
								.setText(mAlContentOfComment.get(position));
						IS_EDIT_COMMENT_PUBLIC_SQUARE = true;
					}
				});
		return view;
	}

	/**
	 * Held in the row view's tag, so the findViewById lookups run only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		private CircleImageView circleIvAvatar;
		private ImageView mIvLineHorizontalBetweenUploadTimeAndDeleteEdit;
		private LinearLayout mLlDeleteAndEdit;
		private TextView mTvComments, mTvDelete, mTvEdit, mTvReply,
				mTvUploadTime, mTvUserName;
	}
}
