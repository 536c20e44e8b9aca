/*
 * Shows one public-square item full screen and lets the user toggle like and favorite, open
 * details or comments, play a video, or leave full screen. The item is picked from the shared list
 * by the adapter's current position. newInstance stores the context and list in static fields
 * before the fragment exists. onCreateView then binds the views, wires the listeners, fills the
 * content from the item and hides the overlay controls. Touches toggle playback and show the
 * overlay, and a handler hides it again three seconds after the last touch. Like and favorite taps
 * update the item model and the labels at once, then send the change through
 * SaveUpdateOptionsPublicSquareAsync.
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
import android.widget.FrameLayout;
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
 * Listens for both clicks and touches itself: onClick dispatches on the view id, and onTouch
 * drives playback and the auto-hiding overlay. All item state is read through
 * PublicSquareAdapter.publicSquare.getPosition() into mAlPublicSquare. That position must index a
 * valid element whenever the view is built or clicked, or get throws IndexOutOfBoundsException.
 */
public class PreviewPublicSquareFullScreenFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Root frame whose touch listener is this fragment, so a touch on the empty screen area
	 * reaches onTouch.
	 */
	private FrameLayout mFlPreviewPublicSquareFullScreenFragment;
	/**
	 * The play button is visible only for video items and is hidden while a video plays. The
	 * switch button is shown and hidden together with the views row by the overlay methods.
	 */
	private ImageButton mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment, mIbtnSwitchFromFullScreenToNormalInPreviewPublicSquareFullScreenFragment;
	private ImageView mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment;
	/**
	 * Holds the video's splash image; it is hidden when playback starts and shown again when
	 * playback completes.
	 */
	private ImageView mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment;
	/**
	 * Shown and hidden together with the switch button, so both appear on a touch and vanish when
	 * the timer fires.
	 */
	private LinearLayout mLlViewsInPreviewPublicSquareFullScreenFragment;
	private TextView mTvDetailsInPreviewPublicSquareFullScreenFragment;
	/**
	 * Stays GONE until play is pressed, and is also wired to onTouch so touches on the playing
	 * video toggle it.
	 */
	private VideoView mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment;
	
	/**
	 * Filled by newInstance rather than by a Bundle argument, so they hold whatever the most
	 * recent newInstance call passed. A fragment that the system recreates without that call sees
	 * those older values, or null in a fresh process.
	 */
	public static Context mContext;
	public static ArrayList<PublicSquareItem> mAlPublicSquare;
	/**
	 * Public and static so they can be reached without an instance. Each onCreateView overwrites
	 * them with the newest inflated views, so they refer to the most recently built screen.
	 */
	public static ImageButton mIbtnCommentsInPreviewPublicSquareFullScreenFragment, mIbtnFavoritesInPreviewPublicSquareFullScreenFragment, mIbtnLikesInPreviewPublicSquareFullScreenFragment;
	/**
	 * The favorite and like containers switch between the active and preview background drawables
	 * whenever their state flips.
	 */
	public static LinearLayout mLlCommmentsInPreviewPublicSquareFullScreenFragment, mLlFavoritesInPreviewPublicSquareFullScreenFragment, mLlLikesInPreviewPublicSquareFullScreenFragment;
	
	//SET-UP HIDE VIEW IN PREVIEW PUBLIC SQUARE FULL SCREEN FRAGMENT
	Handler mHandler = new Handler();  
	/**
	 * With no Looper argument the handler binds to the thread that constructs the fragment,
	 * normally the main thread, so the runnable may touch views. Only onTouch posts this runnable,
	 * and it is cancelled and re-posted on every touch.
	 */
	Runnable mRunnable = new Runnable() {       
	      @Override 
	      public void run() {
	    	  // Hides the switch button and views row, then drops any other queued copy of this
	    	  // runnable from the handler.
	    	  hideViewInPreviewPublicSquareFulLScreen();
	    	  mHandler.removeCallbacks(this);
	      }
	 };
	 /**
	  * Counter labels that are also click targets, handled in onClick exactly like their matching
	  * image buttons.
	  */
	 public static TextView mTvCommentsInPreviewPublicSquareFullScreenFragment, mTvFavoritesInPreviewPublicSquareFullScreenFragment, mTvLikesInPreviewPublicSquareFullScreenFragment;

//---------------------------------------------------------------------------------------------------------------------------------------------------------

	public static Fragment newInstance(Context context, ArrayList<PublicSquareItem> alPublicSquare){
		
		// Must run before the fragment's view is created, because onCreateView and every click
		// handler read mAlPublicSquare from here.
		mContext = context;
		mAlPublicSquare = alPublicSquare;
		
		// Returns a bare instance with no arguments Bundle; everything the fragment needs comes
		// from the statics set just above.
		return new PreviewPublicSquareFullScreenFragment();
	}
	
	/**
	 * One switch over the clicked view id. The text and image forms of favorites and likes run the
	 * same toggle code. Details and comments clean up the back stack before replacing the content
	 * area; play and switch-back coordinate with the normal preview's buttons.
	 */
	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
		
			case R.id.tv_details_in_preview_public_square_full_screen_fragment:
				
				// When the back stack is non-empty and the outer container holds a fragment, the
				// top entry is popped so the new screen replaces full screen. If that fragment is
				// this class it is first handed to remove on a new transaction.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
					
					Fragment fragment= getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);
					
					if (fragment != null){
						
						if (fragment.getClass().getSimpleName().equals(PreviewPublicSquareFullScreenFragment.class.getSimpleName())){
							
							getActivity().getSupportFragmentManager().beginTransaction().remove(fragment);
						}
						
						getActivity().getSupportFragmentManager().popBackStack();
					}					
				}
				
				// Opens the details feature in the content container and adds it to the back stack
				// so Back returns. commitAllowingStateLoss lets the commit go through even after
				// the activity has saved its state; the change is lost if that state is later
				// restored.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_content_in_public_square_fragment_activity, GeneralDetailsAndCommentsPublicSquareFragment.newInstance(getActivity(), PublicSquareAdapter.feature_details_public_square, mAlPublicSquare)).commitAllowingStateLoss();

				break;
				
			// Same back-stack clean-up as details but opens the comments feature. Any exception
			// from the transaction is printed and the click then does nothing more.
			case R.id.tv_comments_in_preview_public_square_full_screen_fragment:
				
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
					
					Fragment fragment= getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);
					
					if (fragment != null){
						
						if (fragment.getClass().getSimpleName().equals(PreviewPublicSquareFullScreenFragment.class.getSimpleName())){
							
							getActivity().getSupportFragmentManager().beginTransaction().remove(fragment);
						}
						
						getActivity().getSupportFragmentManager().popBackStack();
					}					
				}
				
				try{
					
					getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_content_in_public_square_fragment_activity, GeneralDetailsAndCommentsPublicSquareFragment.newInstance(getActivity(), PublicSquareAdapter.feature_comments_public_square, mAlPublicSquare)).commitAllowingStateLoss();
				
				}catch (Exception exception) {
				
					exception.printStackTrace();
				}
				
				break;
				
			// Toggles favorite for the current item. Worked example: with a count of 5 while
			// favorited, the label shows "4", because the subtraction runs before the string
			// concatenation, left to right. The count stores 4, the flag clears and the parent
			// screen's my-favorites total drops by one. When not favorited, 5 becomes 6 and the
			// total rises by one.
			case R.id.tv_favorites_in_preview_public_square_full_screen_fragment:
				
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()){
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_normal);
					mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
					// The label is computed from the old stored count before the store below, so
					// both end on the same value.
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() - 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() - 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);
					
					// The parent PublicSquareFragment label and the shared publicSquare total
					// change together, label first from the old total, so they stay equal.
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() - 1 + "");
					PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() - 1);
					
					// Both favorite controls are disabled right after the local change. Nothing in
					// this class enables them again, so further taps on them do nothing while this
					// view exists.
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					// From Honeycomb on, execute() runs tasks one at a time on a shared serial
					// executor. The thread pool lets this save run alongside other tasks such as
					// the image download; older versions only offer execute().
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						// Arguments in order are the feature code, the user's global id and the
						// item's shot id, all passed as strings.
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));

					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}else{
					
					// Opposite branch: the active icon and background are set, the item count and
					// the my-favorites total each rise by one, and feature_set_favorite is sent.
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_active);
					mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() + 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() + 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() + 1 + "");
					PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() + 1);
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
					
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					
					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}
				
				break;
				
			// Works like the favorite toggle but on the fan flag and the like count, and it
			// changes no total on the parent screen. Example: 10 likes while a fan shows and
			// stores 9 and sends feature_dislike; otherwise it becomes 11 and sends feature_like.
			case R.id.tv_likes_in_preview_public_square_full_screen_fragment:
				
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()){
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_normal);
					mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() - 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() - 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(false);
					
					// Both like controls are disabled after the change, the same way as with
					// favorites.
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));

					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}else{
					
					// Not yet a fan: the active icon and background are applied before the count
					// rises.
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_active);
					mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() + 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() + 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(true);
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					
					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
				}
				
				break;
				
			// Unlike the comments text path, this pops the top back-stack entry whenever the outer
			// container holds any fragment. It does not check the fragment's class or call remove
			// first.
			case R.id.ibtn_comments_in_preview_public_square_full_screen_fragment:
				
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
					
					Fragment fragment= getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);

					if (fragment != null){
						
						getActivity().getSupportFragmentManager().popBackStack();
					}					
				}
				
				try{
					
					getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_content_in_public_square_fragment_activity, GeneralDetailsAndCommentsPublicSquareFragment.newInstance(getActivity(), PublicSquareAdapter.feature_comments_public_square, mAlPublicSquare)).commitAllowingStateLoss();
				
				}catch (Exception exception) {
				
					exception.printStackTrace();
				}
				
				break;
				
			// Same code as the favorites text case above; a change to one should be made to both.
			case R.id.ibtn_favorites_in_preview_public_square_full_screen_fragment:
				
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()){
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_normal);
					mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() - 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() - 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() - 1 + "");
					PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() - 1);
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));

					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_unset_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}else{
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_active);
					mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() + 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfFavorite(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() + 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);
					
					PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() + 1 + "");
					PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites() + 1);
					
					mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
					
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					
					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_set_favorite_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}
				
				break;
			
			// Same code as the likes text case above; a change to one should be made to both.
			case R.id.ibtn_likes_in_preview_public_square_full_screen_fragment:
				
				if (mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()){
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_normal);
					mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() - 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() - 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(false);
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));

					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_dislike_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
					
				}else{
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_active);
					mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setText(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() + 1 + "");
					
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().setNumberOfLikes(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() + 1);
					mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFan(true);
					
					mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(false);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					
					}else{
						
						new SaveUpdateOptionsPublicSquareAsync(getActivity(), mAlPublicSquare).execute(String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_like_public_square), String.valueOf(Cloudstringers.user.getUserGlobalID()), String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()));
					}
				}
				
				break;	
				
			case R.id.ibtn_play_video_full_screen_in_preview_public_square_full_screen_fragment:
				
				// Disables the normal preview's switch and play buttons. In this class only the
				// switch-back case enables them again; playback completion does not.
				PreviewPublicSquareFragment.mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment.setEnabled(false);
				PreviewPublicSquareFragment.mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setEnabled(false);
				
				// The play button and splash are hidden before playback so the video view alone
				// occupies the media area.
				mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
				mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
				
				playVideoNormalInPreviewPublicSquareFullScreenFragment(!API.IS_DEV_SITE_OR_PRODUCT_SITE ? mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium().replace("https://", "http://") : mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium());
				
				break;
				
			case R.id.ibtn_switch_from_full_screen_to_normal_in_preview_public_square_full_screen_fragment:
				
				// Pops the top entry only when the fragment in the outer container is this class.
				// The normal preview's buttons are then enabled whether or not anything was
				// popped.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
					
					Fragment fragment= getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);
					
					if (fragment != null){
						
						if (fragment.getClass().getSimpleName().equals(PreviewPublicSquareFullScreenFragment.class.getSimpleName())){
							
							getActivity().getSupportFragmentManager().popBackStack();
						}	
					}					
				}
				
				PreviewPublicSquareFragment.mIbtnSwitchFromNormalToFullScreenInPreviewPublicSquareFragment.setEnabled(true);
				PreviewPublicSquareFragment.mIbtnPlayVideoNormalInPreviewPublicSquareFragment.setEnabled(true);
				
				break; 
				
			default:
				
				break;
		}
	}

	/**
	 * Builds the full-screen view and leaves it ready, with the overlay hidden.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		
		// SCREEN_ORIENTATION_UNSPECIFIED hands the orientation choice back to the system,
		// replacing any fixed orientation the activity had requested.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Inflated through the fragment's own getLayoutInflater() rather than the passed inflater.
		// attachToRoot is false because the fragment manager attaches the returned view.
		View view = getLayoutInflater().inflate(R.layout.fragment_preview_public_square_full_screen, viewGroup, false);
	
		// Order matters: initialViews fills the fields that initialData and the content setter
		// dereference, so it must come first.
		initialViews(view);
		initialData();
		
		setContentForPreviewPublicSquareFullScreenFragment(getActivity(), mAlPublicSquare);
		
		// The overlay starts hidden and first appears on a touch.
		hideViewInPreviewPublicSquareFulLScreen();
		
		return view;
	}
	
	/**
	 * Runs for each delivered touch event on the root frame or the video view, flipping between
	 * pause and start each time, then shows the overlay.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		
		if (mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.isPlaying()){
			
			mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.pause();
		
		}else{
			
			mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.start();
		}
		
		showViewInPreviewPublicSquareFulLScreen();
		
		//SET TIME TO RUN AFTER THIS TIME, IN PLACE OF A HIDE STILL PENDING
		mHandler.removeCallbacks(mRunnable);
		// Cancelling before posting means only the latest touch's timer counts. Touches at 0 ms
		// and 2000 ms hide the overlay at 5000 ms, not at 3000 ms.
		mHandler.postDelayed(mRunnable, 3000);
		
		// Returning false leaves the event unconsumed, so the touched view's own touch handling
		// still runs afterwards.
		return false;
	}

//---------------------------------------------------------------------------------------------------------------------------------------------------------
	
	private void initialData(){
		
		//SET ON CLICK LISTENER FOR BUTTONS
		mFlPreviewPublicSquareFullScreenFragment.setOnTouchListener(this);
		// Click listeners cover the play and switch buttons plus both the image and text forms of
		// comments, favorites and likes. Details exists only as a text target.
		mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mIbtnSwitchFromFullScreenToNormalInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mIbtnCommentsInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mIbtnLikesInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		
		mTvCommentsInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mTvDetailsInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mTvFavoritesInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		mTvLikesInPreviewPublicSquareFullScreenFragment.setOnClickListener(this);
		
		//SET-UP MEDIA CONTROLLER
		MediaController mediaController = new MediaController(getActivity());
		// The controller is anchored to the video view, which places its bar relative to that
		// view, and it drives that view's playback.
		mediaController.setAnchorView(mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment);
		mediaController.setMediaPlayer(mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment);
		
		//SET UP FOR VIDEO VIEW IN PREVIEW PUBLIC SQUARE FULL SCREEN FRAGMENT
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.requestFocus();
		// Black until playback starts; the play method makes it transparent, since a SurfaceView's
		// own background is drawn over its video surface.
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setBackgroundColor(Color.BLACK);
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setMediaController(mediaController);
		// setZOrderOnTop places the video surface above the window, so other views in this layout
		// do not draw over it while it is visible.
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setZOrderOnTop(true);
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setOnTouchListener(this);
	}

	/**
	 * Binds every view field by id and must run before any other method here touches a view.
	 */
	private void initialViews(View view){
		
		mFlPreviewPublicSquareFullScreenFragment = (FrameLayout) view.findViewById(R.id.fl_preview_public_square_full_screen_fragment);
		
		// These static fields are replaced on each call, so after a rebuild they point at the new
		// views.
		mIbtnCommentsInPreviewPublicSquareFullScreenFragment = (ImageButton) view.findViewById(R.id.ibtn_comments_in_preview_public_square_full_screen_fragment);
		mIbtnFavoritesInPreviewPublicSquareFullScreenFragment = (ImageButton) view.findViewById(R.id.ibtn_favorites_in_preview_public_square_full_screen_fragment);
		mIbtnLikesInPreviewPublicSquareFullScreenFragment = (ImageButton) view.findViewById(R.id.ibtn_likes_in_preview_public_square_full_screen_fragment);
		mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment = (ImageButton) view.findViewById(R.id.ibtn_play_video_full_screen_in_preview_public_square_full_screen_fragment);
		mIbtnSwitchFromFullScreenToNormalInPreviewPublicSquareFullScreenFragment = (ImageButton) view.findViewById(R.id.ibtn_switch_from_full_screen_to_normal_in_preview_public_square_full_screen_fragment);
		
		mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment = (ImageView) view.findViewById(R.id.iv_photo_full_screen_in_preview_public_square_full_screen_fragment);
		mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment = (ImageView) view.findViewById(R.id.iv_preview_video_full_screen_in_preview_public_square_full_screen_fragment);
		
		mLlCommmentsInPreviewPublicSquareFullScreenFragment = (LinearLayout) view.findViewById(R.id.ll_comments_in_preview_public_square_full_screen_fragment);
		mLlFavoritesInPreviewPublicSquareFullScreenFragment = (LinearLayout) view.findViewById(R.id.ll_favorites_in_preview_public_square_full_screen_fragment);
		mLlLikesInPreviewPublicSquareFullScreenFragment = (LinearLayout) view.findViewById(R.id.ll_likes_in_preview_public_square_full_screen_fragment);
		mLlViewsInPreviewPublicSquareFullScreenFragment = (LinearLayout) view.findViewById(R.id.ll_views_in_preview_public_square_full_screen_fragment);
		
		mTvCommentsInPreviewPublicSquareFullScreenFragment = (TextView) view.findViewById(R.id.tv_comments_in_preview_public_square_full_screen_fragment);
		mTvDetailsInPreviewPublicSquareFullScreenFragment = (TextView) view.findViewById(R.id.tv_details_in_preview_public_square_full_screen_fragment);
		mTvFavoritesInPreviewPublicSquareFullScreenFragment = (TextView) view.findViewById(R.id.tv_favorites_in_preview_public_square_full_screen_fragment);
		mTvLikesInPreviewPublicSquareFullScreenFragment = (TextView) view.findViewById(R.id.tv_likes_in_preview_public_square_full_screen_fragment);
		
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment = (VideoView) view.findViewById(R.id.vv_video_full_screen_in_preview_public_square_full_screen_fragment);
	}

	/**
	 * Chooses the photo or video presentation from the item's content type and loads its image. It
	 * then sets the comment, favorite and like icons and counts from the item. The context
	 * parameter is only handed to the download tasks.
	 */
	private void setContentForPreviewPublicSquareFullScreenFragment(Context context, ArrayList<PublicSquareItem> alPublicSquare){
		
		// Photo: only the photo view is visible; the play button, splash and video view are all
		// hidden.
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.PHOTO){
			
			mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
			mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
			mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
			mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);

			// A bitmap cached on PublicSquareAdapter.publicSquare is reused when present. Only
			// when it is null is the image downloaded asynchronously straight into the view.
			if (PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare() == null){
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
					
					// For photos the preview medium URL itself is the image that is downloaded.
					new DownloadImageInPreviewPublicSquareAsync(context, mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment, MediaType.PHOTO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium());
				
				}else{
					
					new DownloadImageInPreviewPublicSquareAsync(context, mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment, MediaType.PHOTO).execute(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPreviewMedium());
				}
				
			}else{
				
				mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment.setImageBitmap(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare());
			}
			
		}else if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.VIDEO){
			
			// Video: the play button and splash are visible, and the video view stays hidden until
			// play. A content type other than PHOTO or VIDEO skips both branches, leaving the
			// visibilities as inflated.
			mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
			mIvPhotoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
			mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
			mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
			
			if (PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare() == null){
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
					
					// For video the splash URL is downloaded into the splash view, tagged
					// MediaType.PHOTO here as well.
					new DownloadImageInPreviewPublicSquareAsync(context, mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment, MediaType.PHOTO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getSplash());
				
				}else{
					
					new DownloadImageInPreviewPublicSquareAsync(context, mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment, MediaType.PHOTO).execute(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getSplash());
				}
				
			}else{
				
				mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment.setImageBitmap(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare());
			}
		}
		
		//SHOW ICON COMMENT WITH COMMENT_ACTIVE
		if (!alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getmAlCommentsPublicSquare().isEmpty()){
			
			mIbtnCommentsInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_comment_active);
			
		}else{
			
			mIbtnCommentsInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_comment_normal);
		}
		
		// Uses the same active and normal drawables as the onClick toggles, so the initial look
		// matches what a toggle would later set.
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFavorite()){
			
			mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_active);
			mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
			
		}else{
			
			mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_normal);
			mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		
		if (alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getIsFan()){
			
			mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_active);
			mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
			
		}else{
			
			mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_normal);
			mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
		}
		
		// Comments show the count with a trailing plus, so 3 becomes "3+"; favorites and likes
		// show the bare number. These are the values the onClick toggles later raise or lower by
		// one.
		mTvCommentsInPreviewPublicSquareFullScreenFragment.setText(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfComments() + "+");
		mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfFavorite() + "");
		mTvLikesInPreviewPublicSquareFullScreenFragment.setText(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfLikes() + "");
	}

	/**
	 * Makes the video view visible, clears its black background, sets the stream URI and starts
	 * playback.
	 */
	private void playVideoNormalInPreviewPublicSquareFullScreenFragment(String urlStream){
		
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setBackgroundColor(Color.TRANSPARENT);
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVideoURI(Uri.parse(urlStream));
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.start();
		// On completion the splash and play button return and the video view hides, so play can be
		// pressed again. The normal preview's buttons are not re-enabled here.
		mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				
				mIvPreviewVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
				
				mIbtnPlayVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
				
				mVvVideoFullScreenInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Hides only the switch button and the views row; the photo or video stays on screen.
	 */
	private void hideViewInPreviewPublicSquareFulLScreen(){
		
		mIbtnSwitchFromFullScreenToNormalInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
		mLlViewsInPreviewPublicSquareFullScreenFragment.setVisibility(View.GONE);
	}

	/**
	 * Counterpart called from onTouch. The matching hide comes from the handler three seconds
	 * after the last touch.
	 */
	private void showViewInPreviewPublicSquareFulLScreen(){
		
		mIbtnSwitchFromFullScreenToNormalInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
		mLlViewsInPreviewPublicSquareFullScreenFragment.setVisibility(View.VISIBLE);
	}
}
