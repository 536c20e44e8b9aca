/*
 * Fills a list of an album's joined or invited users, showing each user's name, a status text
 * chosen from the access level and a remove button. The remove button is hidden on the signed-in
 * user's own row. Each getView call also shows or hides the shared leave-album button, depending
 * on how many users are listed. Tapping remove stores the row position in
 * Cloudstringers.uninviteUserToAlbum and starts AlbumOptionsAsync with the uninvite feature code.
 * The album id comes from the grid position that AlbumViewAdapter stored in Cloudstringers.album.
 */
package adapter.album_view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumOptionsAsync;
import controller.AlbumViewAsync;

import java.util.ArrayList;

import model.AlbumJoinedUsers;

public class InviteUserToJoinUserAdapter extends BaseAdapter {
    private Context mContext;
    private int textViewResourceId;

    /**
     * Holds the caller's list reference, not a copy.
     */
    private ArrayList<AlbumJoinedUsers> mAlJoinedUsers = new ArrayList<>();
    public InviteUserToJoinUserAdapter(Context mContext, int textViewResourceId,
                                       ArrayList<AlbumJoinedUsers> mAlbumJoinedUsers)
    {
        this.mContext = mContext;
        this.textViewResourceId = textViewResourceId;
        this.mAlJoinedUsers = mAlbumJoinedUsers;
    }

    @Override
    public int getCount() {
        return mAlJoinedUsers.size();
    }

    @Override
    public AlbumJoinedUsers getItem(int position) {
        return mAlJoinedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // With no context nothing can be inflated, so null is returned as the row view.
        if (mContext == null)
            return null;
        else if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(textViewResourceId, null);

            viewHolder  = new ViewHolder();
            viewHolder.mTvStatus = (TextView) convertView
                    .findViewById(R.id.tv_status_in_simple_list_item_user_join_album);
            viewHolder.mTvUserName= (TextView) convertView
                    .findViewById(R.id.tv_user_name_in_simple_list_item_user_join_album);
            viewHolder.mIbtnUnInvite = (ImageButton) convertView
                    .findViewById(R.id.ibtn_uninvite_in_simple_list_item_user_join_album);

            // Position tags let the findViewWithTag(position) calls below resolve to these
            // children, because a view matches its own tag first.
            viewHolder.mTvStatus.setTag(position);
            viewHolder.mTvUserName.setTag(position);
            viewHolder.mIbtnUnInvite.setTag(position);

            convertView.setTag(viewHolder);
        }
        else {
            // A recycled row must be re-tagged, or lookups by the new position return null.
            viewHolder = (ViewHolder)convertView.getTag();
            viewHolder.mTvStatus.setTag(position);
            viewHolder.mTvUserName.setTag(position);
            viewHolder.mIbtnUnInvite.setTag(position);
        }


        // hide the LEAVE ALBUM button when only one user is in the album
        if (mAlJoinedUsers.size() == 1){
            // This runs on every row bind, so the button's visibility follows the list size at the
            // time of the latest bind.
            Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.setVisibility(View.INVISIBLE);
        } else {
            Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.setVisibility(View.VISIBLE);
        }

        // User ids are compared as strings; on the signed-in user's own row the position is
        // recorded and the remove button is hidden.
        if (mAlJoinedUsers.get(position).getUserGlobalId().equals(String.valueOf(Cloudstringers.user.getUserGlobalID()))) {
            Cloudstringers.uninviteUserToAlbum.setPosition(position);
            viewHolder.mIbtnUnInvite.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIbtnUnInvite.setVisibility(View.VISIBLE);
            ((ImageButton) viewHolder.mIbtnUnInvite.findViewWithTag(position)).
                    setImageDrawable(mContext.getResources().getDrawable(R.drawable.ibtn_remove));
        }

        ((TextView) viewHolder.mTvUserName.findViewWithTag(position)).
                setText(mAlJoinedUsers.get(position).getUserName());
        // The access level is turned into a string before comparing: 16 shows the joined text and
        // 0 shows the still-waiting text. Any other value leaves the text a recycled row already
        // had.
        if (String.valueOf(mAlJoinedUsers.get(position).getAccessLevel()).equals("16"))
            ((TextView) viewHolder.mTvStatus.findViewWithTag(position)).
                    setText(mContext.getResources().getString(R.string.joined));
        else if (String.valueOf(mAlJoinedUsers.get(position).getAccessLevel()).equals("0"))
            ((TextView) viewHolder.mTvStatus.findViewWithTag(position)).
                    setText(mContext.getResources().getString(R.string.still_waiting));

        viewHolder.mIbtnUnInvite.findViewWithTag(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Overwrites any position recorded during binding, so the shared field names the
                // user whose remove button was tapped.
                Cloudstringers.uninviteUserToAlbum.setPosition(position);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Arguments are the uninvite code, the signed-in user's id, the id of the album
                    // selected in the album grid, and the id of the user to remove, all as
                    // strings.
                    new AlbumOptionsAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            String.valueOf(AlbumOptionsAsync.FEATURE_UNINVITE_USER_FROM_ALBUM), String.valueOf(Cloudstringers.user.getUserGlobalID()),
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()),
                            String.valueOf(mAlJoinedUsers.get(position).getUserGlobalId()));
                } else {
                    new AlbumOptionsAsync(mContext).execute(String.valueOf(AlbumOptionsAsync.FEATURE_UNINVITE_USER_FROM_ALBUM),
                            String.valueOf(Cloudstringers.user.getUserGlobalID()),
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()),
                            String.valueOf(mAlJoinedUsers.get(position).getUserGlobalId()));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's three child views; stored as the row's tag.
     */
    private class ViewHolder {
        public TextView mTvStatus;
        public TextView mTvUserName;
        public ImageButton mIbtnUnInvite;
    }
}
