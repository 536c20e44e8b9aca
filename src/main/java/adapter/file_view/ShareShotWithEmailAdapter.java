/*
 * Shows a list of email strings where each row has the address and an image button that deletes it
 * at once. getView reuses recycled rows through a ViewHolder kept as the row's tag, and it
 * inflates the constructor's layout id only when no row is given. A tap removes the entry by index
 * from the list shared with the caller, then refreshes the static adapter held on Cloudstringers.
 */
package adapter.file_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.util.ArrayList;

public class ShareShotWithEmailAdapter extends BaseAdapter
{
	private Context mContext;

	private ArrayList<String> mAlShareShotWithEmail = new ArrayList<String>();
    private int textViewResourceId;

	private class ViewHolder
	{
		public TextView mTvEmail;
		public ImageButton mIbtnDeleteEmail;
	}
	
	public ShareShotWithEmailAdapter(Context context, int textViewResourceId, ArrayList<String> alEmail)
	{
		this.mContext = context;
		this.textViewResourceId = textViewResourceId;

		// The caller's list is kept by reference, so a removal here also changes the caller's
		// list.
		this.mAlShareShotWithEmail = alEmail;
	}

	@Override
	public int getCount()
	{
		return mAlShareShotWithEmail.size();
	}

	@Override
	public String getItem(int position)
	{
		return mAlShareShotWithEmail.get(position);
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
			viewHolder.mTvEmail = (TextView) convertView.findViewById(R.id.tv_email_in_simple_list_item_share_shot_with_email);
			viewHolder.mIbtnDeleteEmail = (ImageButton) convertView.findViewById(R.id.ibtn_delete_email_in_simple_list_item_share_shot_with_email);
			
			viewHolder.mTvEmail.setTag(pos);
			viewHolder.mIbtnDeleteEmail.setTag(pos);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			// Tags are updated on reuse so they hold the current position.
			viewHolder.mTvEmail.setTag(pos);
			viewHolder.mIbtnDeleteEmail.setTag(pos);
		}
		
		final TextView tvEmail = (TextView) viewHolder.mTvEmail.findViewWithTag(pos);
		tvEmail.setText(mAlShareShotWithEmail.get(pos));

		// The button's own tag equals pos, so findViewWithTag returns the holder's button, whose
		// drawable is set again on each bind.
		final ImageButton ibtnRemoveEmail = (ImageButton) viewHolder.mIbtnDeleteEmail.findViewWithTag(pos);
		ibtnRemoveEmail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ibtn_remove));
		
		viewHolder.mIbtnDeleteEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removal is by index: with three emails, tapping row 1 drops the second one and
				// the third moves to index 1.
				mAlShareShotWithEmail.remove(pos);
				Cloudstringers.shareShotWithEmailAdapter.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

}
