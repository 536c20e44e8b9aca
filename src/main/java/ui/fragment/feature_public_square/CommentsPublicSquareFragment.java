/*
 * Shows the comments of one public-square item and lets the user add or edit a comment, which is
 * sent through SaveUpdateOptionsPublicSquareAsync. newInstance supplies the item list, and
 * PublicSquareAdapter.publicSquare's position selects the item. onCreateView binds the views into
 * static fields, shows a comment count and gives CommentsPublicSquareAdapter that item's comments.
 * The send button creates or edits depending on
 * CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE. onDestroyView clears the shared
 * statics only if this instance still holds them.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.SaveUpdateOptionsPublicSquareAsync;

import java.util.ArrayList;

import model.PublicSquareItem;

import utils.Utils;

public class CommentsPublicSquareFragment extends Fragment implements View.OnClickListener
{
	/**
	 * These static views are rebound by each onCreateView.
	 */
	public static EditText mEtAddACommentInCommentsPublicSquareFragment; // ET ADD A COMMENT
	public static ListView mlvCommentsInCommentsPublicSquareFragment; // LV COMMENTS

	public static TextView mTvNumberOfCommentsInCommentsPublicSquareFragment; // TV NUMBER OF COMMENTS

	private TextView mTvSendInCommentsPublicSquareFragment; // TV SEND

	/**
	 * The whole item list, indexed by the selected position; the same list goes to the adapter and
	 * to every save task.
	 */
	public static ArrayList<PublicSquareItem> mAlPublicSquare; 

	/**
	 * Replaced on every onCreateView; it wraps the selected item's comment list.
	 */
	public static CommentsPublicSquareAdapter commentsPublicSquareAdapter;

	/**
	 * Context and list go into static fields shared by every instance, so the latest call wins.
	 * onCreateView reads the list, so this must run first; it takes the attached activity as the
	 * context.
	 */
	public static Fragment newInstance(Context context, ArrayList<PublicSquareItem> alPublicSquare)
	{
		mContext = context;
		mAlPublicSquare = alPublicSquare;

		Fragment fragment = new CommentsPublicSquareFragment();

		return fragment;
	}

	/**
	 * The adapter, the save tasks and the toasts all use this context.
	 */
	public static Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		/**
		 * User interface.
		 */

		// The attached activity, also when onDestroyView has let go of the context newInstance gave.
		mContext = getActivity();

		View v =  getLayoutInflater().inflate(R.layout.fragment_comments_public_square, container, false);

		// initialViews must run first, because initialData and
		// setContentForCommentsPublicSquareFragment both use the fields it fills.
		initialViews(v); // INITIAL ALL VIEWS OF THE CURRENT FRAGMENT
		initialData(); // INITIAL DATA FOR ALL VARIABLES THE CURRENT FRAGMENT

		setContentForCommentsPublicSquareFragment(mContext, mAlPublicSquare);

		return v;
	}

	/**
	 * Lets go of the static views, adapter and context, which would keep the closed activity
	 * reachable, unless a newer comments screen has already taken them over.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Compares by identity with this instance's own list view. For example, if screen B is
		// created and rebinds the statics before screen A's view is destroyed, A's list view no
		// longer matches, so B's references stay.
		if (mlvCommentsInCommentsPublicSquareFragment == getView().findViewById(R.id.lv_comments_in_comments_public_square_fragment))
		{
			mEtAddACommentInCommentsPublicSquareFragment = null;
			mlvCommentsInCommentsPublicSquareFragment = null;
			mTvNumberOfCommentsInCommentsPublicSquareFragment = null;
			commentsPublicSquareAdapter = null;
			mContext = null;
		}
	}

	/**
	 * Initial all important data to all views.
	 */
	private void initialData()
	{
		mTvSendInCommentsPublicSquareFragment.setOnClickListener(this);
	}

	/**
	 * Initial all variables of all views.
	 * 
	 * @param view
	 */
	private void initialViews(View view) 
	{

		mEtAddACommentInCommentsPublicSquareFragment = (EditText)view.findViewById(R.id.et_add_a_comment_in_comments_public_square_fragment);
		mlvCommentsInCommentsPublicSquareFragment = (ListView)view.findViewById(R.id.lv_comments_in_comments_public_square_fragment);
		mTvNumberOfCommentsInCommentsPublicSquareFragment = (TextView)view.findViewById(R.id.tv_number_of_comments_in_comments_public_square_fragment);
		mTvSendInCommentsPublicSquareFragment = (TextView)view.findViewById(R.id.tv_send_in_comments_public_square_fragment);
	}

	/**
	 * The selected position must be a valid index into alPublicSquare, or get throws. The count
	 * text is the comment count followed by "+", so 12 gives "12+".
	 */
	private void setContentForCommentsPublicSquareFragment(Context context,
			ArrayList<PublicSquareItem> alPublicSquare)
	{
		/**
		 * Set content for all views.
		 */
		mTvNumberOfCommentsInCommentsPublicSquareFragment.setText(
				String.valueOf(alPublicSquare.get(
						PublicSquareAdapter.publicSquare.getPosition()).getPublicSquareInfo().getNumberOfComments())
				+ "+");

		// The adapter gets the selected item's own comment list to show, plus the whole list.
		commentsPublicSquareAdapter = new CommentsPublicSquareAdapter(mContext, R.layout.simple_list_item_comments_public_square, 
				alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getmAlCommentsPublicSquare(),
				alPublicSquare);

		mlvCommentsInCommentsPublicSquareFragment.setAdapter(commentsPublicSquareAdapter);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.tv_send_in_comments_public_square_fragment:
		{
			// The keyboard is hidden on every tap, before the text is checked.
			Utils.hideSoftKeyboard(getActivity());

			// When false, a new comment is created on the selected item; when true, the comment at
			// publicSquare's comment position is edited.
			if(!CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE)
			{
				// If checkFillBlank returns true, the field is blank: a can_not_be_empty toast is
				// shown and nothing is sent.
				if(!Utils.checkFillBlank(mEtAddACommentInCommentsPublicSquareFragment))
				{
					// Arguments are the create-comment feature code, the user global ID, the
					// selected item's shot ID and the typed text.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						/**
						 * Save comment(ANDROID 3.0 AND ABOVE).
						 */
						new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]
										{
										String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_create_new_comment_public_square),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										String.valueOf(mAlPublicSquare.get(
												PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
										mEtAddACommentInCommentsPublicSquareFragment.getText().toString()
										}
								); 
					}
					else
					{
						/**
						 * Save comment( ANDROID BELOW 3.0).
						 */
						new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(
								new String[]
										{
										String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_create_new_comment_public_square),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										String.valueOf(mAlPublicSquare.get(
												PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
										mEtAddACommentInCommentsPublicSquareFragment.getText().toString()
										}
								);
					}

					// The field is cleared as soon as the task starts, not when it finishes, so
					// the text is gone even if the save fails.
					mEtAddACommentInCommentsPublicSquareFragment.setText("");
				}
				else
				{
					Toast.makeText(mContext, getString(R.string.can_not_be_empty), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				if(!Utils.checkFillBlank(mEtAddACommentInCommentsPublicSquareFragment))
				{
					// An edit also sends the comment ID, placed between the shot ID and the text;
					// both positions must be in range.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						/**
						 * Update comment(ANDROID 3.0 AND ABOVE).
						 */
						new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]
										{
										String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_edit_comment_public_square),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										String.valueOf(mAlPublicSquare.get(
												PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
												String.valueOf(mAlPublicSquare.get(
														PublicSquareAdapter.publicSquare.getPosition())
														.getmAlCommentsPublicSquare().get(PublicSquareAdapter.publicSquare.getPositionOfComment()).getCommentID()),
														mEtAddACommentInCommentsPublicSquareFragment.getText().toString()
										}
								); 
					}
					else
					{
						/**
						 * Update comment(ANDROID BELOW 3.0).
						 */
						new SaveUpdateOptionsPublicSquareAsync(mContext, mAlPublicSquare).execute(
								new String[]
										{
										String.valueOf(SaveUpdateOptionsPublicSquareAsync.feature_edit_comment_public_square),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										String.valueOf(mAlPublicSquare.get(
												PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
												String.valueOf(mAlPublicSquare.get(
														PublicSquareAdapter.publicSquare.getPosition())
														.getmAlCommentsPublicSquare().get(PublicSquareAdapter.publicSquare.getPositionOfComment()).getCommentID()),
														mEtAddACommentInCommentsPublicSquareFragment.getText().toString()
										}
								);
					}

					mEtAddACommentInCommentsPublicSquareFragment.setText("");
					// After this send, the next tap creates a new comment unless the flag is set
					// to true again.
					CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
				}
				else
				{
					// Blank text in edit mode keeps the flag true, so the user can type the new
					// text and tap send again to finish the edit.
					CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = true;
					Toast.makeText(mContext, getString(R.string.can_not_be_empty), Toast.LENGTH_LONG).show();
				}
			}
		}
		break;
		}
	}
}
