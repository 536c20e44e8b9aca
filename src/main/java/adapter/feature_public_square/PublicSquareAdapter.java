/*
 * Binds public square items to list rows and turns taps on a row into navigation or like and
 * favorite requests. getView reuses cached views through ViewHolder, loads preview and avatar
 * images through the shared image loader with the options built in the constructor, and fills in
 * counters and icon states. Each click handler first stores the tapped position in the
 * PublicSquare singleton, then opens a preview or comments screen, shows the share dialog, or
 * flips a like or favorite flag locally and sends the change with
 * SaveUpdateOptionsPublicSquareAsync. Item content comes from the static list held here, while
 * comment, favorite and fan state comes from PublicSquareAsync's list, both read at the same
 * position.
 */
package adapter.feature_public_square;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.PublicSquareAsync;
import controller.feature_public_square.SaveUpdateOptionsPublicSquareAsync;

import de.hdodenhof.circleimageview.CircleImageView;

import define.API;
import define.MediaType;

import java.util.ArrayList;

import model.PublicSquareItem;

import singleton.PublicSquare;

import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;
import ui.fragment.feature_public_square.PublicSquareFragment;

@SuppressWarnings("static-access")
public class PublicSquareAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views after the first findViewById pass, so a recycled row skips
	 * those lookups; getView stores it as the row view's tag.
	 */
	private class ViewHolder {
		
		CircleImageView circleIvOwnerAvatar;
		
		ImageButton mIbtnComments;
		ImageButton mIbtnFavorites;
		ImageButton mIbtnLikes;
		ImageButton mIbtnPlayVideoNormal;
		
		ImageView mIvItem;
		
		TextView mTvCommentsItem;
		TextView mTvElapsedTime;
		TextView mTvFavoritesItem;
		TextView mTvLikesItem;
		TextView mTvOwnerName;
		TextView mTvPanorama;
		TextView mTvShare;
		TextView mTvTitleItem;
		
		LinearLayout mLlComments;
		LinearLayout mLlFavorites;
		LinearLayout mLlLikes;
	}
	
	/**
	 * Feature ids passed to newInstance.
	 */
	public static final int feature_comments_public_square = 1;
	public static final int feature_details_public_square = 2;
	public static final int feature_preview_public_square = 3;
	public static final int feature_share_by_email_public_square = 4;
	
	/**
	 * Set to true by any like or unlike tap; while it is true, every row bound by getView disables
	 * its like button and like counter, so the flag blocks likes across all rows, not just the
	 * tapped one.
	 */
	public static Boolean IS_LIKE_OR_UNLIKE = false;
	/**
	 * Same pattern as the like flag, for the favorite button and favorite counter of every row
	 * bound while it is true.
	 */
	public static Boolean IS_SET_FAVORITE_OR_UNSET_FAVORITE = false;
	
	public static int choose_feature = 0;
	
	private Context mContext;
	
	/**
	 * Static, so it is shared by all adapter instances; each constructor call replaces it with the
	 * list passed in, and getCount, getItem, getView and the image callbacks all read whichever
	 * list was assigned last.
	 */
	public static ArrayList<PublicSquareItem> mAlPublicSquareItems = new ArrayList<PublicSquareItem>();
	
	private PublicSquareFragmentActivity  publicSquareFragmentActivity = new PublicSquareFragmentActivity();
	
	public static PublicSquare publicSquare = PublicSquare.getInstance();
	
	/**
	 * Layout resource inflated for each new row; it must contain every view id looked up in
	 * getView, or the setTag calls that follow the lookups fail on null.
	 */
	private int textViewResourceId;
	
	private DisplayImageOptions mDio;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so changes the caller makes to that list
	 * show on the next getView pass after the list view refreshes.
	 */
	public PublicSquareAdapter(Context mContext, int textViewResourceId, ArrayList<PublicSquareItem> mAlPublicSquareItems) {
		this.mContext = mContext;
		this.textViewResourceId = textViewResourceId;
		PublicSquareAdapter.mAlPublicSquareItems = mAlPublicSquareItems;
		
		// Shows black while loading, waits 500 ms before starting a load, caches in memory and on
		// disk, follows EXIF orientation, and decodes to RGB_565, which takes 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		mDio = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.black)
				.delayBeforeLoading(500)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// Counts only the static list; getView also indexes PublicSquareAsync's list with
		// positions up to this count, so that list needs at least as many items.
		return mAlPublicSquareItems.size();
	}

	@Override
	public PublicSquareItem getItem(int position) {
		return mAlPublicSquareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position.
		return 0;
	}

	/**
	 * Fills one row for position pos. The same pos indexes both this adapter's list and
	 * PublicSquareAsync's list, and every listener set here closes over pos, so each tap acts on
	 * the item that was bound when the row was last filled.
	 */
	@Override
	public View getView(final int pos, View v, ViewGroup vg) {
		
		final ViewHolder holder;
		
		// A null v means no recycled row is available: the layout is inflated and the views are
		// looked up once. Otherwise the holder from the earlier pass is reused.
		if (v == null) {
			LayoutInflater inflater;
			
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(textViewResourceId, null);
			
			holder = new ViewHolder();
			
			holder.circleIvOwnerAvatar = (CircleImageView) v.findViewById(R.id.circle_iv_owner_avatar_in_simple_list_item_public_square);
			holder.mIbtnPlayVideoNormal = (ImageButton) v.findViewById(R.id.ibtn_play_video_normal_in_simple_list_item_public_square);
			holder.mIbtnComments = (ImageButton) v.findViewById(R.id.ibtn_comments_item_in_simple_list_item_public_square);
			holder.mIbtnFavorites = (ImageButton) v.findViewById(R.id.ibtn_favorites_item_in_simple_list_item_public_square);
			holder.mIbtnLikes = (ImageButton) v.findViewById(R.id.ibtn_likes_item_in_simple_list_item_public_square);
			holder.mIvItem = (ImageView) v.findViewById(R.id.iv_item_in_simple_list_item_public_square);
			holder.mLlComments = (LinearLayout) v.findViewById(R.id.ll_comments_item_in_simple_list_item_public_square);
			holder.mLlFavorites = (LinearLayout) v.findViewById(R.id.ll_favorites_item_in_simple_list_item_public_square);
			holder.mLlLikes = (LinearLayout) v.findViewById(R.id.ll_likes_item_in_simple_list_item_public_square);
			holder.mTvCommentsItem = (TextView) v.findViewById(R.id.tv_comments_item_in_simple_list_item_public_square);
			holder.mTvElapsedTime = (TextView) v.findViewById(R.id.tv_elapsed_time_in_simple_list_item_public_square);
			holder.mTvFavoritesItem = (TextView) v.findViewById(R.id.tv_favorites_item_in_simple_list_item_public_square);
			holder.mTvLikesItem = (TextView) v.findViewById(R.id.tv_likes_item_in_simple_list_item_public_square);
			holder.mTvOwnerName = (TextView) v.findViewById(R.id.tv_owner_name_in_simple_list_item_public_square);
			holder.mTvPanorama = (TextView) v.findViewById(R.id.tv_panorama_in_simple_list_item_public_square);
			holder.mTvShare = (TextView) v.findViewById(R.id.tv_share_in_simple_list_item_public_square);
			holder.mTvTitleItem = (TextView) v.findViewById(R.id.tv_title_in_simple_list_item_public_square);
			
			// Each child view is tagged with pos so that findViewWithTag(pos) below resolves to
			// the view itself, and so that image callbacks can tell whether the view still shows
			// this position.
			holder.circleIvOwnerAvatar.setTag(pos);
			holder.mIbtnPlayVideoNormal.setTag(pos);
			holder.mIbtnComments.setTag(pos);
			holder.mIbtnFavorites.setTag(pos);
			holder.mIbtnLikes.setTag(pos);
			holder.mIvItem.setTag(pos);
			holder.mLlComments.setTag(pos);
			holder.mLlFavorites.setTag(pos);
			holder.mLlLikes.setTag(pos);
			holder.mTvCommentsItem.setTag(pos);
			holder.mTvElapsedTime.setTag(pos);
			holder.mTvFavoritesItem.setTag(pos);
			holder.mTvLikesItem.setTag(pos);
			holder.mTvOwnerName.setTag(pos);
			holder.mTvPanorama.setTag(pos);
			holder.mTvShare.setTag(pos);
			holder.mTvTitleItem.setTag(pos);
			
			v.setTag(holder);
		} else {
			// A recycled row still carries the tags of the position it showed before; retagging
			// with the new pos is required, or the findViewWithTag(pos) lookups below would return
			// null.
			holder = (ViewHolder) v.getTag();
			
			holder.circleIvOwnerAvatar.setTag(pos);
			holder.mIbtnPlayVideoNormal.setTag(pos);
			holder.mIbtnComments.setTag(pos);
			holder.mIbtnFavorites.setTag(pos);
			holder.mIbtnLikes.setTag(pos);
			holder.mIvItem.setTag(pos);
			holder.mLlComments.setTag(pos);
			holder.mLlFavorites.setTag(pos);
			holder.mLlLikes.setTag(pos);
			holder.mTvCommentsItem.setTag(pos);
			holder.mTvElapsedTime.setTag(pos);
			holder.mTvFavoritesItem.setTag(pos);
			holder.mTvLikesItem.setTag(pos);
			holder.mTvOwnerName.setTag(pos);
			holder.mTvPanorama.setTag(pos);
			holder.mTvShare.setTag(pos);
			holder.mTvTitleItem.setTag(pos);
		}

		// CENTER_CROP fills the whole image area and trims any overflow, so previews of different
		// sizes share one row height.
		holder.mIvItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// PHOTO rows load the medium preview, hide the play button and show the panorama label
		// only when the EXIF data marks a panorama. VIDEO rows load the splash image, show the
		// play button and hide the panorama label. A row whose type is neither keeps every
		// visibility and image from its previous binding.
		if (mAlPublicSquareItems.get(pos).getContentType() == MediaType.PHOTO) {
			if (getCorrectURL(mAlPublicSquareItems.get(pos).getPreviewMedium()) != null) {
				loadImage(false, getCorrectURL(mAlPublicSquareItems.get(pos).getPreviewMedium()), holder.mIvItem, pos);
			}
			
			((ImageButton) holder.mIbtnPlayVideoNormal.findViewWithTag(pos)).setVisibility(View.GONE);
			
			// getExif() has to return an object for every photo item; the two branches cover true
			// and false, so the label always gets an explicit visibility.
			if (mAlPublicSquareItems.get(pos).getExif().getPanorama()) {
				((TextView) holder.mTvPanorama.findViewWithTag(pos)).setVisibility(View.VISIBLE);
			} else if (!mAlPublicSquareItems.get(pos).getExif().getPanorama()) {
				((TextView) holder.mTvPanorama.findViewWithTag(pos)).setVisibility(View.GONE);
			}
		} else if (mAlPublicSquareItems.get(pos).getContentType() == MediaType.VIDEO) {
			// With a null splash URL nothing is loaded, so a recycled row can keep the image of
			// the item it showed before.
			if (getCorrectURL(mAlPublicSquareItems.get(pos).getSplash()) != null) {
				loadImage(false, getCorrectURL(mAlPublicSquareItems.get(pos).getSplash()), holder.mIvItem, pos);
			}
			
			((ImageButton) holder.mIbtnPlayVideoNormal.findViewWithTag(pos)).setVisibility(View.VISIBLE);
			
			((TextView) holder.mTvPanorama.findViewWithTag(pos)).setVisibility(View.GONE);
		}
		
		// A null avatar URL skips loading and shows the default avatar, so a recycled row does not
		// keep the avatar it showed before.
		if (getCorrectURL(mAlPublicSquareItems.get(pos).getOwnerAvatar()) != null) {
			// The avatar flag is true here, while the preview calls pass false; loadImage treats
			// both values the same way.
			loadImage(true, getCorrectURL(mAlPublicSquareItems.get(pos).getOwnerAvatar()), holder.circleIvOwnerAvatar, pos);
		} else {
			holder.circleIvOwnerAvatar.setImageResource(R.drawable.iv_default_avatar);
		}
		
		((TextView) holder.mTvCommentsItem.findViewWithTag(pos)).setText(String.valueOf(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfComments()) + "+");
		((TextView) holder.mTvElapsedTime.findViewWithTag(pos)).setText(mAlPublicSquareItems.get(pos).getElapseTime());
		((TextView) holder.mTvFavoritesItem.findViewWithTag(pos)).setText(String.valueOf(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfFavorite()));
		((TextView) holder.mTvLikesItem.findViewWithTag(pos)).setText(String.valueOf(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfLikes()));
		((TextView) holder.mTvOwnerName.findViewWithTag(pos)).setText(mAlPublicSquareItems.get(pos).getOwnerName());
		((TextView) holder.mTvTitleItem.findViewWithTag(pos)).setText(mAlPublicSquareItems.get(pos).getTitle());
		
		// The comment icon turns active whenever the item's comment list in PublicSquareAsync is
		// non-empty. The count text above instead shows the number of comments with a plus sign,
		// e.g. 3 becomes "3+".
		if (!PublicSquareAsync.mAlPublicSquareItems.get(pos).getmAlCommentsPublicSquare().isEmpty()) {
			((ImageButton) holder.mIbtnComments.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_comment_active);
		} else {
			((ImageButton) holder.mIbtnComments.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_comment_normal);
		}
		
		// A favorite item gets the active icon and the active background on its favorites box;
		// otherwise both revert to normal. Setting both states on every pass keeps a recycled row
		// from keeping its old look.
		if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFavorite()) {
			((ImageButton) holder.mIbtnFavorites.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_favorite_active);
			holder.mLlFavorites.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		} else {
			((ImageButton) holder.mIbtnFavorites.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_favorite_normal);
			holder.mLlFavorites.setBackgroundResource(R.drawable.custom_ll_default_page_normal_in_public_square_fragment);
		}
		
		// Same active or normal switch as favorites, driven by the item's fan flag, for the like
		// icon and the likes box.
		if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFan() == true) {
			((ImageButton) holder.mIbtnLikes.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_like_active);
			holder.mLlLikes.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		} else {
			((ImageButton) holder.mIbtnLikes.findViewWithTag(pos)).setImageResource(R.drawable.ibtn_like_normal);
			holder.mLlLikes.setBackgroundResource(R.drawable.custom_ll_default_page_normal_in_public_square_fragment);
		}
		
		// Like controls are enabled only while no like or unlike has set the shared flag; the
		// check runs for every row on every pass.
		if (!IS_LIKE_OR_UNLIKE) {
			holder.mIbtnLikes.setEnabled(true);
			holder.mTvLikesItem.setEnabled(true);
		} else {
			holder.mIbtnLikes.setEnabled(false);
			holder.mTvLikesItem.setEnabled(false);
		}
		
		// Favorite controls follow the shared favorite flag in the same way as the like controls
		// above.
		if (!IS_SET_FAVORITE_OR_UNSET_FAVORITE) {
			holder.mIbtnFavorites.setEnabled(true);
			holder.mTvFavoritesItem.setEnabled(true);
		} else {
			holder.mIbtnFavorites.setEnabled(false);
			holder.mTvFavoritesItem.setEnabled(false);
		}
		
		// Tapping the image stores the position, shot id and item in the singleton before opening
		// the preview feature; the order matters because the preview screen is opened only after
		// that state is in place.
		holder.mIvItem.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				publicSquare.setShotId(mAlPublicSquareItems.get(pos).getShotId());
				publicSquare.setPublicSquareItem(mAlPublicSquareItems.get(pos));
				
				// Reset the shared file item's image before opening the preview
				Cloudstringers.fileItem.setImage(null);
				
				publicSquareFragmentActivity.newInstance(mContext, feature_preview_public_square, PublicSquareAsync.mAlPublicSquareItems);
			}
		});
		
		// The play button runs the same steps as an image tap, so videos open in the same preview
		// feature.
		holder.mIbtnPlayVideoNormal.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				publicSquare.setShotId(mAlPublicSquareItems.get(pos).getShotId());
				publicSquare.setPublicSquareItem(mAlPublicSquareItems.get(pos));
				
				// Reset the shared file item's image before opening the preview
				Cloudstringers.fileItem.setImage(null);
				
				publicSquareFragmentActivity.newInstance(mContext, feature_preview_public_square, PublicSquareAsync.mAlPublicSquareItems);
			}
		});
		
		// The comments icon and the comments count text both open the comments feature with the
		// same list.
		holder.mIbtnComments.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				// Only the position is stored before opening comments.
				publicSquareFragmentActivity.newInstance(mContext, feature_comments_public_square, PublicSquareAsync.mAlPublicSquareItems);
			}
		});
		
		// Same action as the comments icon, so a tap on the count also opens the comments.
		holder.mTvCommentsItem.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				publicSquareFragmentActivity.newInstance(mContext, feature_comments_public_square, PublicSquareAsync.mAlPublicSquareItems);
			}
		});
		
		// Flips the favorite state at once on the client: the item's flag, the item's favorite
		// count and the user's total favorites all change before the request is sent. Example:
		// with the item count at 7 and the user total at 5, unsetting gives 6 and 4, and the
		// header shows "4".
		holder.mTvFavoritesItem.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				// The item's current flag decides the direction: a favorite item is unset and sent
				// with the unset feature id, otherwise it is set and sent with the set feature id.
				if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFavorite()) {
					IS_SET_FAVORITE_OR_UNSET_FAVORITE = true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFavorite(false);
					// The new count is read from this adapter's list but written into
					// PublicSquareAsync's list at the same position, so both lists must hold the
					// same item objects for the count to move by one.
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfFavorite() - 1);
					
					// The header text is computed from the total before it is stored, so both show
					// the same value.
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(publicSquare.getNumberOfMyFavorites() - 1));
					publicSquare.setNumberOfMyFavorites(publicSquare.getNumberOfMyFavorites() - 1);
					
					// On Honeycomb and later, plain execute runs tasks one after another, so the
					// thread pool executor lets these requests run in parallel with other tasks.
					// Older versions use execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
					
				} else {
					// The set branch mirrors the unset branch with plus one instead of minus one:
					// from 7 and 5 it gives 8 and 6.
					IS_SET_FAVORITE_OR_UNSET_FAVORITE = true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFavorite(true);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfFavorite() + 1);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(publicSquare.getNumberOfMyFavorites() + 1));
					publicSquare.setNumberOfMyFavorites(publicSquare.getNumberOfMyFavorites() + 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				}
			}
		});
		
		// The favorite button repeats the favorite-count handler; only the order of the count
		// update and the flag change differs, and both happen before the request.
		holder.mIbtnFavorites.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFavorite()) {
					IS_SET_FAVORITE_OR_UNSET_FAVORITE = true;
					
					// The count is lowered before the flag is cleared; nothing in this handler
					// reads the flag after the change, so the result matches the other handler.
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfFavorite() - 1);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFavorite(false);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(publicSquare.getNumberOfMyFavorites() - 1));
					publicSquare.setNumberOfMyFavorites(publicSquare.getNumberOfMyFavorites() - 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				} else {
					IS_SET_FAVORITE_OR_UNSET_FAVORITE = true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFavorite(true);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfFavorite() + 1);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(publicSquare.getNumberOfMyFavorites() + 1));
					publicSquare.setNumberOfMyFavorites(publicSquare.getNumberOfMyFavorites() + 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[] {
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				}
			}
		});
		
		// Tapping the like count flips the fan flag and moves the item's like count by one, then
		// sends a like or dislike request. Unlike favorites, no header total changes. Example: 10
		// likes while a fan becomes 9 and sends the dislike feature id.
		holder.mTvLikesItem.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				// A fan item is unliked; any other item is liked.
				if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFan() == true) {
					IS_LIKE_OR_UNLIKE =  true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFan(false);
					// The request parameters are the feature id, the user's global id and the shot
					// id of the item at the position stored a moment ago, which is this row's pos.
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfLikes() - 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				} else {
					IS_LIKE_OR_UNLIKE =  true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFan(true);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfLikes() + 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				}
			}
		});
		
		// The like button repeats the like-count handler step for step, so both controls give the
		// same result.
		holder.mIbtnLikes.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				if (PublicSquareAsync.mAlPublicSquareItems.get(pos).getIsFan() == true) {
					IS_LIKE_OR_UNLIKE = true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFan(false);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfLikes() - 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				} else {
					IS_LIKE_OR_UNLIKE = true;
					
					PublicSquareAsync.mAlPublicSquareItems.get(pos).setIsFan(true);
					PublicSquareAsync.mAlPublicSquareItems.get(pos).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquareItems.get(pos).getPublicSquareInfo().getNumberOfLikes() + 1);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					} else {
						new SaveUpdateOptionsPublicSquareAsync(mContext, PublicSquareAsync.mAlPublicSquareItems)
						.execute(new String[]{
								String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								String.valueOf(PublicSquareAsync.mAlPublicSquareItems.get(publicSquare.getPosition()).getShotId())});
					}
				}
			}
		});
		
		// The share text stores the position and then asks the fragment's listener to show the
		// share dialog; the listener is a static field in PublicSquareFragment and has to be set
		// before any share tap.
		holder.mTvShare.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				publicSquare.setPosition(pos);
				
				PublicSquareFragment.onCallBackLoadDialogShareInPublicSquareListener.onLoadDialogSharePublicSquare(mContext);
			}
		});
		
		return v;
	}
	
	/**
	 * Returns null for a null input. Callers then skip loading; an image view keeps its current
	 * image.
	 */
	private String getCorrectURL(String preview) {

		// Every caller compares the result with null before loading, so a null here skips the
		// load.
		if (preview == null) {
			return null;
		}

		// Both branches of the condition return the same string, so the result equals the input
		// whatever the flag holds.
		return API.IS_DEV_SITE_OR_PRODUCT_SITE ? preview : preview;
	}
	
	/**
	 * Starts an asynchronous load of sURL into display. The pos argument is used when the load
	 * finishes to check that the view still shows that position.
	 */
	private void loadImage(final boolean IS_AVATAR_OR_PREVIEW, String sURL, final ImageView display, final int pos) {
		
		// Uses the shared image loader from Cloudstringers with the options built in the
		// constructor; the empty start, failure and progress callbacks leave those events to the
		// loader's default handling.
		Cloudstringers.imageLoader.displayImage(sURL, display, mDio, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				// If the list has been emptied while the load was running, the bitmap is dropped.
				if (mAlPublicSquareItems.size() <= 0) {
					return;
				}
				
				// The avatar flag picks between two branches that apply the bitmap the same way.
				if (!IS_AVATAR_OR_PREVIEW) {
					// findViewWithTag(pos) returns the view only while its tag still equals pos.
					// If the row was recycled for another position before the load finished, the
					// tag differs, the lookup returns null, and the late bitmap is not set on the
					// wrong row.
					if (!(loadedImage == null) & !(view.findViewWithTag(pos) == null)) {
						((ImageView) view.findViewWithTag(pos)).setImageBitmap(loadedImage);
					}
				} else {
					if (!(loadedImage == null) & !(view.findViewWithTag(pos) == null)) {
						((ImageView) view.findViewWithTag(pos)).setImageBitmap(loadedImage);
					}
				}
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				
			}
		});
	}
}
