/*
 * Shows the public square feed as a list, with swipe-to-refresh, a my-favorites switch and a share
 * dialog. The static factory starts a PublicSquareAsync load for the current user with the page
 * argument "0" before any view exists. onCreateView then binds a PublicSquareAdapter over the
 * static PublicSquareAsync.mAlPublicSquareItems list, so the task and the list meet through those
 * static fields. Views, the context, the dialog and this instance as callback are kept in static
 * fields that other classes read. onRefresh empties the shared lists, resets the static paging
 * state of PublicSquareScrollListener and loads again from the start.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.PublicSquareAsync;

import define.Constants;
import define.Url;

import iterface.OnCallBackLoadDialogShareInPublicSquareListener;

import listener.PublicSquareScrollListener;

import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;

public class PublicSquareFragment extends Fragment implements View.OnClickListener,
OnCallBackLoadDialogShareInPublicSquareListener ,SwipeRefreshLayout.OnRefreshListener{

	//Variable...
	public static Context mContext;
	/**
	 * The share dialog. onLoadDialogSharePublicSquare sets it to null before each open, so
	 * initialDialog builds a new Dialog on the context passed in each time.
	 */
	public static Dialog mDialogShareInPublicSquare;
	public static SwipeRefreshLayout mSrlPublicSquare;
	/**
	 * Points at the fragment whose onCreateView ran most recently, because initialInterface
	 * overwrites it on every view creation.
	 */
	public static OnCallBackLoadDialogShareInPublicSquareListener onCallBackLoadDialogShareInPublicSquareListener;	
	/**
	 * The context goes into the static mContext, shared by every instance, and the load starts
	 * here, before onCreateView. The three task arguments are the feature code, the user's global
	 * id as text, and "0".
	 */
	public static Fragment newInstance(Context context){
		PublicSquareFragment publicSquareFragment=new PublicSquareFragment();
		mContext=context;
		// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside
		// other AsyncTasks instead of queuing on the default serial executor. Older versions fall
		// back to plain execute.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			new PublicSquareAsync(mContext)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(PublicSquareAsync.feature_public_square)
					,String.valueOf(Cloudstringers.user.getUserGlobalID()),"0");
		}else{
			new PublicSquareAsync(mContext).execute(String.valueOf(PublicSquareAsync.feature_public_square)
					,String.valueOf(Cloudstringers.user.getUserGlobalID()),"0");
		}
		return publicSquareFragment;
	}

	/**
	 * An activity object made with new, used only to call its newInstance in the email branch
	 * below.
	 */
	private PublicSquareFragmentActivity publicSquareFragmentActivity=new PublicSquareFragmentActivity();

	public static ImageButton mIbtnEmailInDialogShareInPublicSquare,mIbtnFacebookInDialogShareInPublicSquare,
	mIbtnGoogleInDialogShareInPublicSquare,mIbtnTwitterInDialogShareInPublicSquare,mIbtnMyFavoritesInPublicSquareFragment;
	public static TextView mTvMyFavoritesInPublicSquareFragment;
	public static LinearLayout mLlMyFavoritesInPublicSquareFragment;
	public static ListView mLvPublicSquareInPublicSquareFragment;
	/**
	 * One listener serves all four share buttons, which initialDataInDialog attaches, and it
	 * branches on the clicked view's id.
	 */
	View.OnClickListener mListenerInDialogShareInPublicSquare=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ibtn_facebook_in_dialog_share_in_public_square:
				// Facebook, Twitter and Google all open the same share URL, built from the shot id
				// of the item at the position held by PublicSquareAdapter.publicSquare.
				// getShotIdToShare reads it from the list the open screen shows.
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(Url.URL_OF_SHARE_PUBLIC_SQUARE
						+String.valueOf(getShotIdToShare())));
				startActivity(intent);			
				break;
			case R.id.ibtn_twitter_in_dialog_share_in_public_square:
				Intent intent1=new Intent(Intent.ACTION_VIEW,Uri.parse(Url.URL_OF_SHARE_PUBLIC_SQUARE+
						String.valueOf(getShotIdToShare())));
				startActivity(intent1);
				break;
			case R.id.ibtn_email_in_dialog_share_in_public_square:
				// Inside PublicSquareFragmentActivity, the dialog is dismissed and nulled, then
				// the email screen replaces that activity's container with the activity's own
				// list. Adding it to the back stack lets Back return to the previous screen.
				// Elsewhere the activity's newInstance is given the feed list. These are the same
				// two lists that getShotIdToShare picks from.
				if(PublicSquareFragmentActivity.IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY){								
					if(mDialogShareInPublicSquare.isShowing()){
						mDialogShareInPublicSquare.dismiss();						
					}	
					mDialogShareInPublicSquare=null;
					((FragmentActivity)PublicSquareFragmentActivity.mContext).getSupportFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.fl_public_square_fragment_activity, 
							ShareByEmailPublicSquareFragment.newInstance(PublicSquareFragmentActivity.mContext,
									PublicSquareFragmentActivity.mAlPublicSquare)).commitAllowingStateLoss();
				}else{					
					publicSquareFragmentActivity.newInstance(mContext,PublicSquareAdapter.feature_share_by_email_public_square,PublicSquareAsync.mAlPublicSquareItems);
				}
				// Clears the comment-editing flag, on the email path only.
				CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE=false;
				break;
			case R.id.ibtn_google_in_dialog_share_in_public_square:
				Intent intent3=new Intent(Intent.ACTION_VIEW,Uri.parse(Url.URL_OF_SHARE_PUBLIC_SQUARE+
						String.valueOf(getShotIdToShare())));
				startActivity(intent3);				
				break;
			}
		}
	};

	// The preview and details screens hold the list they were opened with (the feed or my favorites).
	private long getShotIdToShare(){
		// The adapter's static publicSquare position indexes whichever list is chosen. For
		// example, position 2 gives the shot id of the third item in that list.
		return (PublicSquareFragmentActivity.IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY ? PublicSquareFragmentActivity.mAlPublicSquare
				: PublicSquareAsync.mAlPublicSquareItems).get(PublicSquareAdapter.publicSquare.getPosition()).getShotId();
	}

	/**
	 * Both my-favorites views do the same thing. They swap the content container for
	 * MyFavoritesPublicSquareFragment and paint the active icon, orange text and background. There
	 * is no back stack entry, so Back does not return to the feed. commitAllowingStateLoss lets
	 * the commit go through even after state is saved.
	 */
	@Override
	public void onClick(View v) {		
		switch(v.getId()){
		case R.id.tv_my_favorites_in_public_square_fragment:		
			this.getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.fl_content_in_fragment_public_square, MyFavoritesPublicSquareFragment.newInstance(mContext))
			.commitAllowingStateLoss();
			mIbtnMyFavoritesInPublicSquareFragment.setImageResource(R.drawable.ibtn_my_favorites_active);
			mTvMyFavoritesInPublicSquareFragment.setTextColor(mContext.getResources().getColor(R.color.orange));
			mLlMyFavoritesInPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_my_favorites_active_in_public_square_fragment);
			break;
		case R.id.ibtn_my_favorites_in_public_square_fragment:
			this.getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.fl_content_in_fragment_public_square, MyFavoritesPublicSquareFragment.newInstance(mContext))
			.commitAllowingStateLoss();
			mIbtnMyFavoritesInPublicSquareFragment.setImageResource(R.drawable.ibtn_my_favorites_active);
			mTvMyFavoritesInPublicSquareFragment.setTextColor(mContext.getResources().getColor(R.color.orange));
			mLlMyFavoritesInPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_my_favorites_active_in_public_square_fragment);
			break;
		default:break;
		}			
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initialViews must run first, because initialData and setContentForPublicSquareFragment
		// use the static views it fills. initialInterface then registers this fragment as the
		// dialog callback.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view=getLayoutInflater().inflate(R.layout.fragment_public_square, container,false);
		initialViews(view);
		initialData();
		initialInterface();
		setContentForPublicSquareFragment();
		return view;
	}

	/**
	 * Set content for PublicSquareFragment Content views
	 */
	private void setContentForPublicSquareFragment() {
		// Uses the count of favorites read from the adapter's static publicSquare item as the
		// label text.
		mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites()));		
	}


	/**
	 * Attaches listeners only when given the current share dialog. That is the same check
	 * initialViewsInDialog makes before it stores the buttons used here.
	 */
	private void initialDataInDialog(Dialog dialog) {
		if(dialog==mDialogShareInPublicSquare){
			mIbtnEmailInDialogShareInPublicSquare.setOnClickListener(mListenerInDialogShareInPublicSquare);
			mIbtnFacebookInDialogShareInPublicSquare.setOnClickListener(mListenerInDialogShareInPublicSquare);
			mIbtnGoogleInDialogShareInPublicSquare.setOnClickListener(mListenerInDialogShareInPublicSquare);
			mIbtnTwitterInDialogShareInPublicSquare.setOnClickListener(mListenerInDialogShareInPublicSquare);
		}
	}

	private void initialData() {
		/*
		 * Init adapter and set adapter for listview
		 */
		PublicSquareAsync.publicSquareAdapter=new PublicSquareAdapter(mContext,R.layout.simple_list_item_public_square,PublicSquareAsync.mAlPublicSquareItems);
		mLvPublicSquareInPublicSquareFragment.setAdapter(PublicSquareAsync.publicSquareAdapter);
		/*
		 * Set the color scheme of the SwipeRefreshLayout by providing 4 color resource ids
		 */
		mSrlPublicSquare.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSrlPublicSquare.setOnRefreshListener(this);
		// The scroll listener's paging fields are static, which is why onRefresh can reset them
		// without a reference to this instance.
		mLvPublicSquareInPublicSquareFragment.setOnScrollListener(new PublicSquareScrollListener(mContext,1));
		mIbtnMyFavoritesInPublicSquareFragment.setOnClickListener(this);
		mTvMyFavoritesInPublicSquareFragment.setOnClickListener(this);
	}

	private void initialInterface(){
		onCallBackLoadDialogShareInPublicSquareListener=this;
	}

	@Override
	public void onLoadDialogSharePublicSquare(Context context) {
		// Nulling first forces initialDialog to build a new dialog on the passed context. The
		// dialog is then wired up and shown.
		mDialogShareInPublicSquare=null;
		initialDialog(context);
		initialViewsInDialog(mDialogShareInPublicSquare);
		initialDataInDialog(mDialogShareInPublicSquare);
		Constants.utils.showActionSheetDialog(mDialogShareInPublicSquare);
		// Calls show only if the call above has not already shown the dialog.
		if(!mDialogShareInPublicSquare.isShowing()){
			mDialogShareInPublicSquare.show();
		}	
	}

	private void initialDialog(Context context) {
		// requestWindowFeature must be called before setContentView, or the platform throws, so
		// the title is removed first.
		if(mDialogShareInPublicSquare==null){
			mDialogShareInPublicSquare=new Dialog(context);
			mDialogShareInPublicSquare.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogShareInPublicSquare.setContentView(R.layout.dialog_share_in_public_square);
		}		
	}

	/**
	 * Looks up the four buttons in the dialog's content and stores them in the static fields that
	 * the share listener is attached to.
	 */
	private void initialViewsInDialog(Dialog mDialog){
		if(mDialog==mDialogShareInPublicSquare){
			mIbtnEmailInDialogShareInPublicSquare=(ImageButton)mDialog
					.findViewById(R.id.ibtn_email_in_dialog_share_in_public_square);
			mIbtnFacebookInDialogShareInPublicSquare=(ImageButton)mDialog
					.findViewById(R.id.ibtn_facebook_in_dialog_share_in_public_square);
			mIbtnGoogleInDialogShareInPublicSquare=(ImageButton)mDialog
					.findViewById(R.id.ibtn_google_in_dialog_share_in_public_square);
			mIbtnTwitterInDialogShareInPublicSquare=(ImageButton)mDialog
					.findViewById(R.id.ibtn_twitter_in_dialog_share_in_public_square);
		}
	}

	/**
	 * Looks up the views from fragment_public_square and stores them in static fields, overwriting
	 * those from any earlier instance.
	 */
	private void initialViews(View v) {
		mIbtnMyFavoritesInPublicSquareFragment=(ImageButton)v.findViewById(R.id.ibtn_my_favorites_in_public_square_fragment);
		mLvPublicSquareInPublicSquareFragment=(ListView)v.findViewById(R.id.lv_public_square_in_public_square_fragment);
		mLlMyFavoritesInPublicSquareFragment=(LinearLayout)v.findViewById(R.id.ll_my_favorites_in_public_square_fragments);
		mSrlPublicSquare=(SwipeRefreshLayout)v
				.findViewById(R.id.srl_public_square_in_public_square_fragment);
		mTvMyFavoritesInPublicSquareFragment=(TextView)v.findViewById(R.id.tv_my_favorites_in_public_square_fragment);
	}

	@Override
	public void onRefresh() {
		try{
			Log.i("", "refresh data");
			/*
			 * Clear data and refresh data 
			 */ 
			PublicSquareAsync.mAlShotID.clear();
			PublicSquareAsync.mAlPublicSquareItems.clear();
			PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
			PublicSquareScrollListener.currentPage=0;
			PublicSquareScrollListener.visibleThreshold=0;
			PublicSquareScrollListener.previousTotal=0;
			PublicSquareScrollListener.loading = true;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				// Reloads with the same arguments as newInstance, but passes
				// Cloudstringers.mContext rather than the fragment's static context.
				new PublicSquareAsync(Cloudstringers.mContext)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(PublicSquareAsync.feature_public_square)
						,String.valueOf(Cloudstringers.user.getUserGlobalID()),"0");
			}else{
				new PublicSquareAsync(Cloudstringers.mContext).execute(String.valueOf(PublicSquareAsync.feature_public_square)
						,String.valueOf(Cloudstringers.user.getUserGlobalID()),"0");
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		// Hides the spinner after a fixed 4000 ms, whether or not the load has finished. The
		// Handler posts to the looper of the thread running onRefresh.
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				try{
					mSrlPublicSquare.setRefreshing(false);		
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
		},4000);
	}

}
