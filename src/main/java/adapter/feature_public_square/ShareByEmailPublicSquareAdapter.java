/*
 * Shows a list of email strings, one row per entry, each row holding a label for the address and a
 * second label that starts removal. getView inflates the layout id given to the constructor only
 * when no recycled row is passed, and caches both labels in a ViewHolder stored as the row's tag.
 * Tapping the remove label records the row position on the shared public-square object, then calls
 * a static listener on the fragment to open a remove dialog; this adapter never edits the list
 * itself.
 */
package adapter.feature_public_square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaNor.R;

import java.util.ArrayList;

import ui.fragment.feature_public_square.ShareByEmailPublicSquareFragment;

public class ShareByEmailPublicSquareAdapter extends BaseAdapter
{
	private Context mContext;

	private ArrayList<String> mAlShareByEmailPublicSquare = new ArrayList<String>();
    private int textViewResourceId;

	private class ViewHolder
	{
		public TextView mTvEmail;
		public TextView mTvRemoveEmail;
	}
	
	public ShareByEmailPublicSquareAdapter(Context context, int textViewResourceId, ArrayList<String> alEmail)
	{
		this.mContext = context;
		this.textViewResourceId = textViewResourceId;

		// Only the reference is stored, so the adapter and the caller work on one list, and
		// changes the caller makes appear after notifyDataSetChanged.
		this.mAlShareByEmailPublicSquare = alEmail;
	}

	@Override
	public int getCount()
	{
		return mAlShareByEmailPublicSquare.size();
	}

	@Override
	public String getItem(int position)
	{
		return mAlShareByEmailPublicSquare.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		// Without a context no layout can be inflated, so no row is built.
		if (mContext == null)
		{
			return null;
		}
		
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(textViewResourceId, null);
			
			viewHolder = new ViewHolder();
			viewHolder.mTvEmail = (TextView) convertView.findViewById(R.id.tv_email_in_simple_list_item_share_by_email_in_public_square);
			viewHolder.mTvRemoveEmail = (TextView) convertView.findViewById(R.id.tv_remove_email_in_simple_list_item_share_by_email_in_public_square);
			
			viewHolder.mTvEmail.setTag(pos);
			viewHolder.mTvRemoveEmail.setTag(pos);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			// Tags are reset on reuse so each label carries the position it now shows, not the one
			// it was first built for.
			viewHolder.mTvEmail.setTag(pos);
			viewHolder.mTvRemoveEmail.setTag(pos);
		}
		
		// findViewWithTag checks the view itself first, and its tag was just set to pos, so this
		// returns the same label the holder already holds.
		final TextView tvEmail = (TextView) viewHolder.mTvEmail.findViewWithTag(pos);
		tvEmail.setText(mAlShareByEmailPublicSquare.get(pos));

		// A fresh listener is set on every bind, replacing the one from the row's previous
		// position, so the captured pos always matches the email shown.
		viewHolder.mTvRemoveEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PublicSquareAdapter.publicSquare.setPositionOfShareByEmail(pos);
				ShareByEmailPublicSquareFragment.onCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener.onLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener(mContext);
			}
		});

		return convertView;
	}

}
