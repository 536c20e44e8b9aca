/*
 * Shows a preview of one public-square item: its photo or its video thumbnail with inline
 * playback, its title, and its counts of comments, favorites and likes. The item is always
 * mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()), so that position must be a
 * valid index into the list before any view is built or clicked. newInstance stores the context
 * and the list in static fields, and onCreateView binds the views, wires the listeners, then fills
 * them in. Like and favorite taps update the screen and the model first, then send the change
 * through SaveUpdateOptionsPublicSquareAsync. Other taps swap in the full-screen, comments or
 * details fragment, or open the share dialog. Most view fields are static, so the last inflated
 * instance's views are the ones other classes and later calls reach.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.DownloadImageInPreviewPublicSquareAsync;
import controller.feature_public_square.SaveUpdateOptionsPublicSquareAsync;

import define.API;
import define.MediaType;

import java.util.ArrayList;

import model.PublicSquareItem;

/**
 * Fragment that handles every click in the preview itself; onClick dispatches on the clicked
 * view's id.
 */
public class PreviewPublicSquareFragment extends Fragment implements
		View.OnClickListener {
	private TextView mTvTitleInPreviewPublicSquareFragment;
	private TextView mTvDetailsInPreviewPublicSquareFragment;
	private TextView mTvShareInPreviewPublicSquareFragment;
	private VideoView mVvVideoNormalInPreviewPublicSquareFragment;
	private ImageView mIvPhotoNormalInPreviewPublicSquareFragment;
	private ImageView mIvPreviewVideoNormalInPreviewPublicSquareFragment;
	/**
	 * Handler on the thread that creates the fragment; mRunnable removes itself from this same
	 * handler after it runs.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Static list shared by every instance and reassigned by each newInstance call, so a second
	 * call replaces the data the first fragment reads.
	 */
	public static ArrayList<PublicSquareItem> mAlPublicSquare = new ArrayList<PublicSquareItem>();
	/**
	 * Static context set in newInstance; it stays in the field after the fragment that received it
	 * is gone.
	 */
	public static Context mContext;
	/**
	 * Makes the full-screen switch button visible again, then clears any pending posts of itself
	 * from mHandler so it does not run a second time.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment
					.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(this);
		}
	};

	/**
	 * Public no-argument constructor, which the framework needs to rebuild the fragment after
	 * recreation; the data it needs lives in the static fields.
	 */
	public PreviewPublicSquareFragment() {
	}

	/**
	 * Creates the fragment and sets the shared statics, including the adapter's choose_feature
	 * flag set to the preview feature; the context and list go to static fields rather than to the
	 * fragment's arguments.
	 */
	public static Fragment newInstance(Context context,
			ArrayList<PublicSquareItem> alPublicSquare) {
		Fragment fragment = new PreviewPublicSquareFragment();
		mContext = context;
		PublicSquareAdapter.choose_feature = PublicSquareAdapter.feature_preview_public_square;
		mAlPublicSquare = alPublicSquare;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Lets the screen orientation follow the device or user again, so rotation and the
		// recreation path below can occur.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		View view = getLayoutInflater().inflate(R.layout.fragment_preview_public_square,
				container, false);
		// initialViews must run before initialData, because initialData attaches listeners and the
		// media controller to the fields that initialViews assigns.
		initialViews(view);
		initialData();
		// On first creation the content is built and the images are downloaded; on recreation the
		// views are reset from the model without new downloads, and onViewStateRestored supplies
		// the bitmap.
		if (savedInstanceState == null) {
			setContentForPreviewPublicSquareFragment(getActivity(),
					mAlPublicSquare);
		} else {
			// A content type that is neither PHOTO nor VIDEO skips both branches and leaves the
			// visibilities as the layout declares them.
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.PHOTO) {
				mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
				mIvPhotoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
				mIvPreviewVideoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
				mVvVideoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
			}else {
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.VIDEO) {
					mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
					mIvPhotoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
					mIvPreviewVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
					mVvVideoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
				}
			}
			// The comment icon shows the active state when the item holds at least one comment; an
			// empty comment list shows the normal icon.
			if (!mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getmAlCommentsPublicSquare().isEmpty()) {
				mIbtnCommentsInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_comment_active);
			}else {
				mIbtnCommentsInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_comment_normal);
			}
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()) {
				mIbtnFavoritesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_active);
				mLlFavoritesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
			}else {
				mIbtnFavoritesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_normal);
				mLlFavoritesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
			}
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
				mIbtnLikesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_active);
				mLlLikesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
			}else {
				mIbtnLikesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_normal);
				mLlLikesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
			}
			
			// The comments label adds a trailing plus, so a count of 3 is shown as "3+", while the
			// favorites and likes labels show the bare number.
			mTvCommentsInPreviewPublicSquareFragment
					.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
							.getPublicSquareInfo()
							.getNumberOfComments())
							+ "+");
			mTvFavoritesInPreviewPublicSquareFragment
					.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
							.getPublicSquareInfo()
							.getNumberOfFavorite()));
			mTvLikesInPreviewPublicSquareFragment
					.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
							.getPublicSquareInfo().getNumberOfLikes()));
			mTvTitleInPreviewPublicSquareFragment
					.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
							.getTitle());
		}
		return view;
	}

	/**
	 * Runs after the view hierarchy restores its saved state, and puts back the preview bitmap
	 * that PublicSquareAdapter.publicSquare holds for the current item.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs only on recreation; on first creation the bitmap comes from the download started in
		// setContentForPreviewPublicSquareFragment.
		if (savedInstanceState != null) {
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.PHOTO) {
				mIvPhotoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
				// For a photo item the stored bitmap goes into the photo view; for a video item it
				// goes into the thumbnail view instead.
				mIvPhotoNormalInPreviewPublicSquareFragment
						.setImageBitmap(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare());
			}else {
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.VIDEO) {
					mIvPreviewVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
					mIvPreviewVideoNormalInPreviewPublicSquareFragment
							.setImageBitmap(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Play: hides the play button and the thumbnail so that the VideoView shown by
		// playVideoNormalInPreviewPublicSquareFragment takes their place.
		case R.id.ibtn_play_video_normal_in_preview_public_square_fragment:
			mIbtnPlayVideoNormalInPreviewPublicSquareFragment
					.setVisibility(View.GONE);
			mIvPreviewVideoNormalInPreviewPublicSquareFragment
					.setVisibility(View.GONE);
			playVideoNormalInPreviewPublicSquareFragment(API.IS_DEV_SITE_OR_PRODUCT_SITE ? 
		  				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium() :
		  				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium().replace("https://", "http://"));
			break;
		// Full screen: for a video item the inline player is first reset to thumbnail plus play
		// button, so coming back through the back stack shows the idle preview.
		case R.id.ibtn_switch_from_normal_to_full_screen_in_preview_public_square_fragment:
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.VIDEO) {
				mIvPreviewVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.VISIBLE);
				mIbtnPlayVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.VISIBLE);
				mVvVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.GONE);
			}
			// Both buttons are disabled before the transaction so that a second tap cannot queue
			// another full-screen fragment.
			mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment
					.setEnabled(false);
			mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setEnabled(false);
			// Replaces the fragment in the activity-level container
			// fl_public_square_fragment_activity and adds the swap to the back stack, so back
			// returns here. commitAllowingStateLoss lets it commit even after state was saved, at
			// the cost of losing it if the activity is restored.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(
							R.id.fl_public_square_fragment_activity,
							PreviewPublicSquareFullScreenFragment.newInstance(
									getActivity(), mAlPublicSquare))
					.commitAllowingStateLoss();
			break;
		// Like toggle, reachable from either the icon or the count label. Each branch updates the
		// icon and background first, then the label, then the model's count and fan flag, then
		// disables the controls, then starts the server request.
		case R.id.ibtn_likes_in_preview_public_square_fragment:
		case R.id.tv_likes_in_preview_public_square_fragment:
			// Already liked, so this tap unlikes. With 5 likes, the label shows "4", the stored
			// count becomes 4 and isFan becomes false.
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
				mIbtnLikesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_normal);
				mLlLikesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				// The label text is computed from the stored count before that count is
				// decremented; moving the setNumberOfLikes call above this line would make the
				// label show two fewer.
				mTvLikesInPreviewPublicSquareFragment
						.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(false);
				// Both like controls are disabled right after the toggle, which blocks a second
				// toggle while this request is running.
				mIbtnLikesInPreviewPublicSquareFragment.setEnabled(false);
				mTvLikesInPreviewPublicSquareFragment.setEnabled(false);
				// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task
				// run in parallel with other AsyncTasks, such as image downloads. Older versions
				// use plain execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The task receives three strings: the feature code (dislike here), the
					// current user's global ID and the item's shot ID.
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
											.getShotId()));
				} else {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()));
				}
			} else {
				// Not yet liked, so this tap likes: with 5 likes the label shows "6", the stored
				// count becomes 6 and isFan becomes true.
				mIbtnLikesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_active);
				mLlLikesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvLikesInPreviewPublicSquareFragment
						.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(true);
				mIbtnLikesInPreviewPublicSquareFragment.setEnabled(false);
				mTvLikesInPreviewPublicSquareFragment.setEnabled(false);
				// The same request as the unlike branch, but with the like feature code.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
											.getShotId()));
				} else {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
							String.valueOf(Cloudstringers.user
									.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()));
				}
			}
			break;
		// Favorite toggle, reachable from either the icon or the count label. Besides the item's
		// own favorite count, it also moves the user's total "my favorites" count shown on
		// PublicSquareFragment.
		case R.id.ibtn_favorites_in_preview_public_square_fragment:
		case R.id.tv_favorites_in_preview_public_square_fragment:
			// Already a favorite, so this tap removes it. With 12 favorites on the item and 7 in
			// my favorites, the labels show "11" and "6", and the stored values become 11 and 6.
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()) {
				mIbtnFavoritesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_normal);
				mLlFavoritesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				mTvFavoritesInPreviewPublicSquareFragment
						.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);
				// This writes to another fragment's static TextView, so that view must already
				// have been assigned there before this tap.
				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment
						.setText(String.valueOf(PublicSquareAdapter.publicSquare
								.getNumberOfMyFavorites() - 1));
				// The total is kept on PublicSquareAdapter.publicSquare; as with the item count,
				// the label is set from the old value before the store changes.
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(
						PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() - 1);
				mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(false);
				mTvFavoritesInPreviewPublicSquareFragment.setEnabled(false);
				// Sends the unset-favorite feature code with the user ID and shot ID.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
											.getShotId()));
				} else {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
							String.valueOf(Cloudstringers.user
									.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()));
				}
			} else {
				// Not yet a favorite, so this tap adds it: 12 becomes 13 on the item and 7 becomes
				// 8 in my favorites.
				mIbtnFavoritesInPreviewPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_active);
				mLlFavoritesInPreviewPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvFavoritesInPreviewPublicSquareFragment
						.setText(String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);
				// Mirrors the removal path above with plus one, in the same order: label first,
				// then the store.
				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment
						.setText(String.valueOf(PublicSquareAdapter.publicSquare
								.getNumberOfMyFavorites() + 1));
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(
						PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() + 1);
				mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(false);
				mTvFavoritesInPreviewPublicSquareFragment.setEnabled(false);
				// Sends the set-favorite feature code with the user ID and shot ID.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
											.getShotId()));
				} else {
					new SaveUpdateOptionsPublicSquareAsync(getActivity(),
							mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
							String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
											.getShotId()));
				}
			}
			break;
		// Comments: opens GeneralDetailsAndCommentsPublicSquareFragment in comments mode in the
		// content container fl_content_in_public_square_fragment_activity, which is not the
		// container used for full screen, and adds it to the back stack.
		case R.id.ibtn_comments_in_preview_public_square_fragment:
		case R.id.tv_comments_in_preview_public_square_fragment:
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.addToBackStack(null)
			.replace(
					R.id.fl_content_in_public_square_fragment_activity,
					GeneralDetailsAndCommentsPublicSquareFragment.newInstance(
							getActivity(),
							PublicSquareAdapter.feature_comments_public_square, mAlPublicSquare))
			.commitAllowingStateLoss();
			break;
		// Details: opens the same fragment class and container, in details mode.
		case R.id.tv_details_in_preview_public_square_fragment:
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(
							R.id.fl_content_in_public_square_fragment_activity,
							GeneralDetailsAndCommentsPublicSquareFragment.newInstance(
									getActivity(),
									PublicSquareAdapter.feature_details_public_square, mAlPublicSquare))
					.commitAllowingStateLoss();
			break;
		case R.id.tv_share_in_preview_public_square_fragment:
			// Share goes through a static listener on PublicSquareFragment, so that listener must
			// be set before this tap.
			PublicSquareFragment.onCallBackLoadDialogShareInPublicSquareListener.onLoadDialogSharePublicSquare(getActivity());
			break;
		}
	}

	/**
	 * Registers this fragment as the click listener on every clickable control that onClick
	 * handles, and sets up the inline VideoView with a media controller.
	 */
	private void initialData() {
		mIbtnPlayVideoNormalInPreviewPublicSquareFragment
				.setOnClickListener(this);
		mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment
				.setOnClickListener(this);
		mIbtnCommentsInPreviewPublicSquareFragment.setOnClickListener(this);
		mIbtnFavoritesInPreviewPublicSquareFragment.setOnClickListener(this);
		mIbtnLikesInPreviewPublicSquareFragment.setOnClickListener(this);
		mTvCommentsInPreviewPublicSquareFragment.setOnClickListener(this);
		mTvDetailsInPreviewPublicSquareFragment.setOnClickListener(this);
		mTvFavoritesInPreviewPublicSquareFragment.setOnClickListener(this);
		mTvLikesInPreviewPublicSquareFragment.setOnClickListener(this);
		mTvShareInPreviewPublicSquareFragment.setOnClickListener(this);
		// The controller is anchored to and controls the VideoView, so its play and seek bar sit
		// over the inline player.
		MediaController mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(mVvVideoNormalInPreviewPublicSquareFragment);
		mediaController.setMediaPlayer(mVvVideoNormalInPreviewPublicSquareFragment);
		mVvVideoNormalInPreviewPublicSquareFragment.requestFocus();
		// Black until playback starts; playVideoNormalInPreviewPublicSquareFragment switches the
		// background to transparent, because an opaque VideoView background is drawn over the
		// video.
		mVvVideoNormalInPreviewPublicSquareFragment.setBackgroundColor(Color.BLACK);
		mVvVideoNormalInPreviewPublicSquareFragment.setMediaController(mediaController);
		// Puts the video surface above the window, so the playing video is not hidden behind other
		// views of the layout.
		mVvVideoNormalInPreviewPublicSquareFragment.setZOrderOnTop(true);
		mVvVideoNormalInPreviewPublicSquareFragment
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch toggles between pause and start based on isPlaying. It returns
						// false, so the VideoView's own touch handling, such as showing the
						// controller, still runs.
						if (mVvVideoNormalInPreviewPublicSquareFragment
								.isPlaying()) {
							mVvVideoNormalInPreviewPublicSquareFragment.pause();
						} else {
							mVvVideoNormalInPreviewPublicSquareFragment.start();
						}
						return false;
					}
				});
	}

	/**
	 * Binds each view field from the inflated layout; the static fields are overwritten here each
	 * time a new view is created.
	 */
	private void initialViews(View view) {
		mIbtnCommentsInPreviewPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_comments_in_preview_public_square_fragment);
		mIbtnFavoritesInPreviewPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_favorites_in_preview_public_square_fragment);
		mIbtnLikesInPreviewPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_likes_in_preview_public_square_fragment);
		mIbtnPlayVideoNormalInPreviewPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_play_video_normal_in_preview_public_square_fragment);
		mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_switch_from_normal_to_full_screen_in_preview_public_square_fragment);
		mLlCommentsInPreviewPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_comments_in_preview_public_square_fragment);
		mLlFavoritesInPreviewPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_favorites_in_preview_public_square_fragment);
		mLlLikesInPreviewPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_likes_in_preview_public_square_fragment);
		mIvPhotoNormalInPreviewPublicSquareFragment = (ImageView) view
				.findViewById(R.id.iv_photo_normal_in_preview_public_square_fragment);
		mIvPreviewVideoNormalInPreviewPublicSquareFragment = (ImageView) view
				.findViewById(R.id.iv_preview_video_normal_in_preview_public_square_fragment);
		mTvCommentsInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_comments_in_preview_public_square_fragment);
		mTvDetailsInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_details_in_preview_public_square_fragment);
		mTvFavoritesInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_favorites_in_preview_public_square_fragment);
		mTvLikesInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_likes_in_preview_public_square_fragment);
		mTvShareInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_share_in_preview_public_square_fragment);
		mTvTitleInPreviewPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_title_in_preview_public_square_fragment);
		mVvVideoNormalInPreviewPublicSquareFragment = (VideoView) view
				.findViewById(R.id.vv_video_normal_in_preview_public_square_fragment);
	}

	/**
	 * Public static view references assigned in initialViews. Other classes can reach them, and
	 * they hold the most recently inflated views.
	 */
	public static ImageButton mIbtnCommentsInPreviewPublicSquareFragment;
	public static ImageButton mIbtnFavoritesInPreviewPublicSquareFragment;
	public static ImageButton mIbtnLikesInPreviewPublicSquareFragment;
	public static ImageButton mIbtnPlayVideoNormalInPreviewPublicSquareFragment;
	public static ImageButton mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment;
	public static LinearLayout mLlCommentsInPreviewPublicSquareFragment;
	public static LinearLayout mLlFavoritesInPreviewPublicSquareFragment;
	public static LinearLayout mLlLikesInPreviewPublicSquareFragment;
	public static TextView mTvCommentsInPreviewPublicSquareFragment;
	public static TextView mTvFavoritesInPreviewPublicSquareFragment;
	public static TextView mTvLikesInPreviewPublicSquareFragment;

	/**
	 * Disables all of the preview's controls in one call. The full-screen switch button is not in
	 * this list.
	 */
	private void disableAdllButtons() {
		mLlCommentsInPreviewPublicSquareFragment.setEnabled(false);
		mLlFavoritesInPreviewPublicSquareFragment.setEnabled(false);
		mLlLikesInPreviewPublicSquareFragment.setEnabled(false);
		mIbtnCommentsInPreviewPublicSquareFragment.setEnabled(false);
		mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(false);
		mIbtnLikesInPreviewPublicSquareFragment.setEnabled(false);
		mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setEnabled(false);
		mTvCommentsInPreviewPublicSquareFragment.setEnabled(false);
		mTvDetailsInPreviewPublicSquareFragment.setEnabled(false);
		mTvFavoritesInPreviewPublicSquareFragment.setEnabled(false);
		mTvLikesInPreviewPublicSquareFragment.setEnabled(false);
		mTvShareInPreviewPublicSquareFragment.setEnabled(false);
	}

	/**
	 * Enables again the same set of controls that disableAdllButtons disables.
	 */
	private void enableAdllButtons() {
		mLlCommentsInPreviewPublicSquareFragment.setEnabled(true);
		mLlFavoritesInPreviewPublicSquareFragment.setEnabled(true);
		mLlLikesInPreviewPublicSquareFragment.setEnabled(true);
		mIbtnCommentsInPreviewPublicSquareFragment.setEnabled(true);
		mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(true);
		mIbtnLikesInPreviewPublicSquareFragment.setEnabled(true);
		mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setEnabled(true);
		mTvCommentsInPreviewPublicSquareFragment.setEnabled(true);
		mTvDetailsInPreviewPublicSquareFragment.setEnabled(true);
		mTvFavoritesInPreviewPublicSquareFragment.setEnabled(true);
		mTvLikesInPreviewPublicSquareFragment.setEnabled(true);
		mTvShareInPreviewPublicSquareFragment.setEnabled(true);
	}

	/**
	 * First-time content setup: chooses between the photo and video layouts, starts an image
	 * download into the matching ImageView, and fills in the icons and counts from the item.
	 */
	private void setContentForPreviewPublicSquareFragment(Context context,
			ArrayList<PublicSquareItem> alPublicSquare) {
		// Photo item: only the photo view is visible, and the previewMedium URL is loaded into it.
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
				.getContentType() == MediaType.PHOTO) {
			mIbtnPlayVideoNormalInPreviewPublicSquareFragment
					.setVisibility(View.GONE);
			mIvPhotoNormalInPreviewPublicSquareFragment
					.setVisibility(View.VISIBLE);
			mIvPreviewVideoNormalInPreviewPublicSquareFragment
					.setVisibility(View.GONE);
			mVvVideoNormalInPreviewPublicSquareFragment
					.setVisibility(View.GONE);
			// From Honeycomb on, the download runs on the thread pool, so it does not wait behind
			// any serial AsyncTask such as a pending like request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DownloadImageInPreviewPublicSquareAsync(context,
						mIvPhotoNormalInPreviewPublicSquareFragment, MediaType.PHOTO)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								alPublicSquare.get(PublicSquareAdapter.publicSquare
										.getPosition()).getPreviewMedium());
			} else {
				new DownloadImageInPreviewPublicSquareAsync(context,
						mIvPhotoNormalInPreviewPublicSquareFragment, MediaType.PHOTO)
						.execute(alPublicSquare.get(PublicSquareAdapter.publicSquare
								.getPosition()).getPreviewMedium());
			}
		} else {
			// Video item: the play button and thumbnail are visible, and the VideoView stays
			// hidden until play is tapped. The thumbnail comes from the splash URL, also passed
			// with MediaType.PHOTO.
			if(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
					.getContentType() == MediaType.VIDEO){
				mIbtnPlayVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.VISIBLE);
				mIvPhotoNormalInPreviewPublicSquareFragment
						.setVisibility(View.GONE);
				mIvPreviewVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.VISIBLE);
				mVvVideoNormalInPreviewPublicSquareFragment
						.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DownloadImageInPreviewPublicSquareAsync(context,
							mIvPreviewVideoNormalInPreviewPublicSquareFragment, MediaType.PHOTO)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									alPublicSquare.get(PublicSquareAdapter.publicSquare
											.getPosition()).getSplash());
				} else {
					new DownloadImageInPreviewPublicSquareAsync(context,
							mIvPreviewVideoNormalInPreviewPublicSquareFragment, MediaType.PHOTO)
							.execute(alPublicSquare.get(PublicSquareAdapter.publicSquare
									.getPosition()).getSplash());
				}
			}
		}
		// Same comment icon rule as the recreation path in onCreateView: active when the comment
		// list is non-empty.
		if (!alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getmAlCommentsPublicSquare().isEmpty()) {
			mIbtnCommentsInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_comment_active);
		}else {
			mIbtnCommentsInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_comment_normal);
		}
		// The favorite and like controls each show their active icon and highlighted background
		// only when the item's own flag is set.
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
				.getIsFavorite()) {
			mIbtnFavoritesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_active);
			mLlFavoritesInPreviewPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		}else {
			mIbtnFavoritesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_normal);
			mLlFavoritesInPreviewPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
			mIbtnLikesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_like_active);
			mLlLikesInPreviewPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		}else {
			mIbtnLikesInPreviewPublicSquareFragment
					.setImageResource(R.drawable.ibtn_like_normal);
			mLlLikesInPreviewPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		
		// The counts are shown as stored: comments with a trailing "+", favorites and likes as
		// plain numbers.
		mTvCommentsInPreviewPublicSquareFragment.setText(String
				.valueOf(alPublicSquare.get(PublicSquareAdapter.publicSquare
						.getPosition()).getPublicSquareInfo()
						.getNumberOfComments()) + "+");
		mTvFavoritesInPreviewPublicSquareFragment.setText(String
				.valueOf(alPublicSquare.get(PublicSquareAdapter.publicSquare
						.getPosition()).getPublicSquareInfo()
						.getNumberOfFavorite()));
		mTvLikesInPreviewPublicSquareFragment.setText(String
				.valueOf(alPublicSquare.get(PublicSquareAdapter.publicSquare
						.getPosition()).getPublicSquareInfo()
						.getNumberOfLikes()));
		mTvTitleInPreviewPublicSquareFragment.setText(alPublicSquare
				.get(PublicSquareAdapter.publicSquare.getPosition()).getTitle());
	}

	/**
	 * Shows the VideoView and starts streaming from videoSrc. VideoView prepares the stream and
	 * begins playing once it is ready, so start can be called right after setVideoURI.
	 */
	private void playVideoNormalInPreviewPublicSquareFragment(String videoSrc) {
		mVvVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
		mVvVideoNormalInPreviewPublicSquareFragment.setBackgroundColor(Color.TRANSPARENT);
		mVvVideoNormalInPreviewPublicSquareFragment.setVideoURI(Uri.parse(videoSrc));
		mVvVideoNormalInPreviewPublicSquareFragment.start();
		// When playback ends, the preview returns to its idle state: thumbnail and play button
		// visible, video hidden, ready for another play tap.
		mVvVideoNormalInPreviewPublicSquareFragment.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mIvPreviewVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
				mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setVisibility(View.VISIBLE);
				mVvVideoNormalInPreviewPublicSquareFragment.setVisibility(View.GONE);
			}
		});
	}
}
