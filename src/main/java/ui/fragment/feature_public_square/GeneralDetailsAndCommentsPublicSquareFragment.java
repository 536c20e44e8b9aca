/*
 * Shows one public-square item's header (title, comment, favorite and like counts with their
 * toggle states) and hosts either a comments or a details child fragment in the
 * fl_general_details_and_comments_public_square_fragment container. newInstance stores the
 * context, the item list and the chosen feature in static fields. onCreateView then binds the
 * views, wires every tappable view to onClick, fills the views from the item at
 * PublicSquareAdapter.publicSquare.getPosition() and opens the chosen child. Tapping favorites or
 * likes flips the item's flag and count locally, mirrors the change in the views and sends it
 * through a SaveUpdateOptionsPublicSquareAsync task. Because views and data sit in static fields,
 * the most recently created view hierarchy is the one that every click and outside caller touches.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.SaveUpdateOptionsPublicSquareAsync;

import java.util.ArrayList;

import model.PublicSquareItem;

/**
 * Diese Klasse ist für die allgemeinen Details und Kommentaren zuständig.
 */
public class GeneralDetailsAndCommentsPublicSquareFragment extends Fragment implements View.OnClickListener {

	/**
	 * Public and static, so other classes can reach them directly. Each onCreateView overwrites
	 * them with the newest view hierarchy, so they refer only to the last inflated layout.
	 */
	public static ImageButton mIbtnCommentsInGeneralDetailsAndCommentsPublicSquareFragment,
			mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment,
			mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment;

	/**
	 * Row containers behind the icons. Their background switches between the active and preview
	 * drawables together with the icon.
	 */
	public static LinearLayout mLlCommentsInGeneralDetailsAndCommentsPublicSquareFragment,
			mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment,
			mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment;

	/**
	 * Count labels and the details tab. The favorites and likes labels are tappable as well and
	 * run the same toggle as their icons.
	 */
	public static TextView mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment,
			mTvDetailsInGeneralDetailsAndCommentsPublicSquareFragment,
			mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment,
			mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment;

	/**
	 * Instance fields, unlike the other views. Share only needs the click listener, and title
	 * receives its text once, in setContentForGeneralDetailsAndCommentsPublicSquareFragment.
	 */
	private TextView mTvShareInGeneralDetailsAndCommentsPublicSquareFragment,
			mTvTitleInGeneralDetailsAndCommentsPublicSquareFragment;

	/**
	 * Set by newInstance rather than taken from the fragment lifecycle. It is passed on to each
	 * child fragment and to each async save task.
	 */
	public static Context mContext;

	/**
	 * The shared item list. Every lookup in this class indexes it with
	 * PublicSquareAdapter.publicSquare.getPosition(), so that position must be a valid index
	 * whenever onCreateView or onClick runs.
	 */
	public static ArrayList<PublicSquareItem> mAlPublicSquare;

	/**
	 * Wird aufgerufen, wenn ein bestimmtes Element angeklickt wurde
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. The icon and label of the same row (comments,
		// favorites, likes) each carry an identical branch body, so a change to one branch has to
		// be repeated in its twin. Every branch reads the current item afresh through the
		// adapter's position instead of holding it in a local.
		switch (v.getId()) {
		case R.id.ibtn_comments_in_general_details_and_comments_public_square_fragment:
			// Resets the comments adapter's static edit flag to false before the comments fragment
			// is built, so the new fragment starts with that flag cleared.
			CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
			// Swaps whatever child sits in the container for a new comments fragment.
			// commitAllowingStateLoss commits even after the activity has saved its state, at the
			// cost that this change can be lost if the activity is later restored.
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_general_details_and_comments_public_square_fragment,
							CommentsPublicSquareFragment.newInstance(mContext, mAlPublicSquare)).commitAllowingStateLoss();
			break;
		case R.id.ibtn_favorites_in_general_details_and_comments_public_square_fragment:
			// Toggles on the item's current favorite flag. If the flag is set, this branch undoes
			// the favorite (normal icon, preview background, count minus one); the else branch is
			// the mirror image with plus one.
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()) {
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_normal);
				mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				// The label and the model both read the unchanged count, which is why the text is
				// written before the setter. With 5 favorites, the label shows 4 and the model
				// then stores 4. Calling the setter first would make the label read the new value
				// and show 3.
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1);
				// The flag flips only after the count change, so the next tap takes the opposite
				// branch.
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);

				// Also updates the user's own favorites total in PublicSquareFragment's static
				// label and in PublicSquareAdapter.publicSquare, again reading the old value
				// twice. A total of 3 becomes 2 both on screen and in the model.
				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() - 1));
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() - 1);
				// The icon and its label are both disabled before the request starts. Further taps
				// on either view are ignored until something enables them again.
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				// From Honeycomb on, AsyncTask.execute runs tasks one after another on a single
				// serial executor. executeOnExecutor with THREAD_POOL_EXECUTOR lets this save run
				// alongside other tasks. Older versions only offer execute, which used a pool
				// there.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// The task gets three strings in this order: the unset-favorite feature code,
					// the user's global id from Cloudstringers.user, and the current item's shot
					// id. The same context and list go to its constructor.
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					// Same three arguments as the executor branch; only the way the task is
					// started differs.
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });
				}
			} else {
				// Mirror of the branch above: active icon and background, count plus one. With 5
				// favorites and an own total of 3, the label shows 6, the model stores 6 and the
				// own total goes to 4.
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_active);
				mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);

				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() + 1));
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() + 1);
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// Sends the set-favorite code, with the user id and shot id in the same order
					// as the unset request.
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });

				}
			}
			break;
		case R.id.ibtn_likes_in_general_details_and_comments_public_square_fragment:
			// Toggles on the item's fan flag. It is built like the favorites toggle but leaves
			// PublicSquareFragment's totals untouched.
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_normal);
				mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				// The label is written before the setter here too. With 10 likes, the label shows
				// 9 and the model then stores 9.
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(false);
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// The un-like is sent with the dislike feature code, followed by the user's
					// global id and the shot id.
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });
				}
			} else {
				// Like branch: with 10 likes, the label and the model both become 11 and the fan
				// flag is set.
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_active);
				mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(true);
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// Sends the like feature code, with its arguments in the same order as the
					// other requests.
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare)
							.execute(new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				}
			}
			break;
		// The comments label does the same as the comments icon: it resets the edit flag and shows
		// a fresh comments fragment.
		case R.id.tv_comments_in_general_details_and_comments_public_square_fragment:
			CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_general_details_and_comments_public_square_fragment,
							CommentsPublicSquareFragment.newInstance(mContext, mAlPublicSquare)).commitAllowingStateLoss();
			break;
		// The details tab replaces the child with a details fragment built from the same static
		// context and list. It leaves the comment edit flag as it is.
		case R.id.tv_details_in_general_details_and_comments_public_square_fragment:
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_general_details_and_comments_public_square_fragment,
							DetailsPublicSquareFragment.newInstance(mContext, mAlPublicSquare)).commitAllowingStateLoss();
			break;
		// Same favorites toggle as the icon branch, including the own-favorites total and the
		// disabling of both the icon and the label.
		case R.id.tv_favorites_in_general_details_and_comments_public_square_fragment:
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()) {
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_normal);
				mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() - 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);

				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() - 1));
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() - 1);
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });
				}
			} else {
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_favorite_active);
				mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfFavorite() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);

				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() + 1));
				PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare
						.getNumberOfMyFavorites() + 1);
				mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });
				}
			}
			break;
		// Same likes toggle as the icon branch, with the same order of label update before model
		// update.
		case R.id.tv_likes_in_general_details_and_comments_public_square_fragment:
			if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_normal);
				mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() - 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(false);
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(new String[] {
							String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square),
							String.valueOf(Cloudstringers.user.getUserGlobalID()),
							String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
									.getShotId()) });
				}
			} else {
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setImageResource(R.drawable.ibtn_like_active);
				mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
						.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
						.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1));
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
						.setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
								.getPublicSquareInfo().getNumberOfLikes() + 1);
				mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(true);
				mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(
											PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				} else {
					new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare)
							.execute(new String[] { String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square),
									String.valueOf(Cloudstringers.user.getUserGlobalID()),
									String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()) });
				}
			}
			break;
		// Share is delegated to the static listener held by PublicSquareFragment, which receives
		// the hosting activity. No state in this fragment changes.
		case R.id.tv_share_in_general_details_and_comments_public_square_fragment:
			PublicSquareFragment.onCallBackLoadDialogShareInPublicSquareListener
					.onLoadDialogSharePublicSquare(getActivity());
			break;
		}
	}

	/**
	 * Diese Methode ist dazu beauftragt, um die Instanz von dieser Klasse zu erstellen
	 */
	public static Fragment newInstance(Context mContext, int choose_feature,
			ArrayList<PublicSquareItem> mAlPublicSquare) {
		// Stores all arguments in static fields instead of a Bundle and returns a fragment with no
		// arguments. This call must come before the fragment's view is created, because
		// onCreateView reads these fields. A later call for another item changes what any existing
		// instance shows the next time its view is built. choose_feature is stored in
		// PublicSquareAdapter, not in this class.
		GeneralDetailsAndCommentsPublicSquareFragment.mContext = mContext;
		PublicSquareAdapter.choose_feature = choose_feature;
		GeneralDetailsAndCommentsPublicSquareFragment.mAlPublicSquare = mAlPublicSquare;
		return new GeneralDetailsAndCommentsPublicSquareFragment();
	}

	/**
	 * Diese Methode ist dazu beauftragt, um ein bestimmtes Layout(fragment_general_details_and_comments_public_square)
	 * in diesem Fragment zu benutzen
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Locks the hosting activity to portrait each time the view is built; nothing in this
		// class resets it.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflated without attaching to the container, because the fragment manager adds the
		// returned view itself.
		View rootView = getLayoutInflater().inflate(
				R.layout.fragment_general_details_and_comments_public_square, container, false);
		// Order matters here. Views are looked up first because initialData and the content setter
		// dereference the static view fields, and the child fragment is opened last, after the
		// header is filled.
		initialViews(rootView);
		initialData();
		setContentForGeneralDetailsAndCommentsPublicSquareFragment(mContext, mAlPublicSquare);
		// The feature stored by newInstance decides whether comments or details are shown first.
		setFeatureForGeneralDetailsAndCommentsPublicSquareFragment(PublicSquareAdapter.choose_feature);
		return rootView;
	}

	/**
	 * Diese Methode ist dazu beauftragt, um alle benötigte Daten zu initialisieren
	 */
	private void initialData() {
		// Routes every tappable view to onClick. The favorite and like rows register both their
		// icon and their label, while the linear layouts get no listener.
		mIbtnCommentsInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mTvDetailsInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
		mTvShareInGeneralDetailsAndCommentsPublicSquareFragment.setOnClickListener(this);
	}

	/**
	 * Diese Methode ist dazu beauftragt, um alle benötigte Views zu initialisieren
	 */
	private void initialViews(View view) {
		// Resolves each view by id from the freshly inflated root and stores it, overwriting the
		// static references left by any earlier instance. An id absent from the layout would leave
		// its field null, and initialData would then throw on it.
		mIbtnCommentsInGeneralDetailsAndCommentsPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_comments_in_general_details_and_comments_public_square_fragment);
		mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_favorites_in_general_details_and_comments_public_square_fragment);
		mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment = (ImageButton) view
				.findViewById(R.id.ibtn_likes_in_general_details_and_comments_public_square_fragment);
		mLlCommentsInGeneralDetailsAndCommentsPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_comments_in_general_details_and_comments_public_square_fragment);
		mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_favorites_in_general_details_and_comments_public_square_fragment);
		mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment = (LinearLayout) view
				.findViewById(R.id.ll_likes_in_general_details_and_comments_public_square_fragment);
		mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_comments_in_general_details_and_comments_public_square_fragment);
		mTvDetailsInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_details_in_general_details_and_comments_public_square_fragment);
		mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_favorites_in_general_details_and_comments_public_square_fragment);
		mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_likes_in_general_details_and_comments_public_square_fragment);
		mTvShareInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_share_in_general_details_and_comments_public_square_fragment);
		mTvTitleInGeneralDetailsAndCommentsPublicSquareFragment = (TextView) view
				.findViewById(R.id.tv_title_in_general_details_and_comments_public_square_fragment);

	}

	/**
	 * Diese Methode ist dazu beauftragt, um ein Inhalt für mehrere Views hinzufügen
	 */
	private void setContentForGeneralDetailsAndCommentsPublicSquareFragment(Context mContext,
			ArrayList<PublicSquareItem> mAlPublicSquare) {
		// The comment icon is chosen from the item's comment list: active when the list has
		// entries, normal when it is empty. The comment label further down uses the stored comment
		// count instead, so the icon and the number come from different sources.
		if (!mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getmAlCommentsPublicSquare()
				.isEmpty())
			mIbtnCommentsInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_comment_active);
		else
			mIbtnCommentsInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_comment_normal);
		// The favorite and like rows start in the state of the item's flags. They use the same
		// drawables that onClick later toggles between.
		if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()) {
			mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_active);
			mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		} else {
			mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_favorite_normal);
			mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()) {
			mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_like_active);
			mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
		} else {
			mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment
					.setImageResource(R.drawable.ibtn_like_normal);
			mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment
					.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		// Appends a plus sign to the comment count, so 12 comments are shown as "12+". The
		// favorite and like counts are shown bare, and onClick keeps them that way when it
		// rewrites them.
		mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment.setText(String
				.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
						.getPublicSquareInfo().getNumberOfComments())
				+ "+");
		mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(mAlPublicSquare
				.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo()
				.getNumberOfFavorite()));
		mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(mAlPublicSquare.get(
				PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes()));
		// The title is set only here; no click branch changes it.
		mTvTitleInGeneralDetailsAndCommentsPublicSquareFragment.setText(mAlPublicSquare.get(
				PublicSquareAdapter.publicSquare.getPosition()).getTitle());

	}

	/**
	 * Diese Methode ist dazu beauftragt, um das Feature zu aktivieren
	 * (1: Kommentare, 2: Details)
	 */
	private void setFeatureForGeneralDetailsAndCommentsPublicSquareFragment(int feature) {
		// Opens the child for the given feature constant from PublicSquareAdapter. Any other value
		// matches no case and leaves the container as it was.
		switch (feature) {
		case PublicSquareAdapter.feature_comments_public_square:
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_general_details_and_comments_public_square_fragment,
							CommentsPublicSquareFragment
									.newInstance(mContext, mAlPublicSquare)).commitAllowingStateLoss();
			break;
		// The details child is built from the same static context and list as the comments child.
		case PublicSquareAdapter.feature_details_public_square:
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_general_details_and_comments_public_square_fragment,
							DetailsPublicSquareFragment.newInstance(mContext, mAlPublicSquare)).commitAllowingStateLoss();
			break;
		}
	}

}
