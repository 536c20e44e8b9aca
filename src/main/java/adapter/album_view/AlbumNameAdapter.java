/*
 * Lists albums as rows showing "title (shot count)"; tapping a row adds the currently selected
 * items to that album. The click handler stores the position and album id in the AddItemToAlbum
 * singleton. It builds a comma-separated shot id string in the static Cloudstringers.SHOT_IDS from
 * the selected-items map, then starts AddItemToAlbumAsync with the user id, the album id and that
 * string. The album id comes from AlbumViewAsync.mAlCompletedItems at the same position, so that
 * list must line up with this adapter's list.
 */
package adapter.album_view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AddItemToAlbumAsync;
import controller.AlbumViewAsync;

import java.util.ArrayList;

import model.AlbumItem;
import model.AllItem;

import singleton.AddItemToAlbum;

public class AlbumNameAdapter extends BaseAdapter {

    /**
     * Process-wide singleton shared with other code that reads the chosen position and album id.
     */
    public static AddItemToAlbum addItemToAlbum = AddItemToAlbum.getInstance();
    private Context mContext;
    /**
     * The layout inflated for each row; it must contain the album name TextView and the line
     * ImageView ids used below.
     */
    private int textViewResourceId;

    private ArrayList<AlbumItem> mAlItems = new ArrayList<>();

    public AlbumNameAdapter(Context context, int textViewResourceId,
                            ArrayList<AlbumItem> alItems) {

        this.mContext = context;
        this.textViewResourceId = textViewResourceId;
        this.mAlItems = alItems;

    }

    @Override
    public int getCount() {

        return this.mAlItems.size();

    }

    @Override
    public AlbumItem getItem(int position) {

        return this.mAlItems.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (mContext == null) {

            return null;
        }

        ViewHolder mViewHolder;
        if (convertView == null) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(this.textViewResourceId, null);

            mViewHolder = new ViewHolder();

            mViewHolder.mTvAlbumName = (TextView) convertView.findViewById(R.id.tv_album_name_in_simple_list_item_album_name);
            mViewHolder.mIvLine = (ImageView) convertView.findViewById(R.id.iv_line_in_simple_list_item_album_name);

            // Tagging the subviews with pos makes findViewWithTag(pos) on them return the subviews
            // themselves; the tag is refreshed on reuse below.
            mViewHolder.mTvAlbumName.setTag(pos);

            mViewHolder.mIvLine.setTag(pos);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

            mViewHolder.mTvAlbumName.setTag(pos);

            mViewHolder.mIvLine.setTag(pos);
        }

        // Not focusable but clickable, so a tap goes to this TextView's own listener below.
        mViewHolder.mTvAlbumName.findViewWithTag(pos).setFocusable(false);
        mViewHolder.mTvAlbumName.findViewWithTag(pos).setClickable(true);

        ((TextView) mViewHolder.mTvAlbumName.findViewWithTag(pos)).setText(this.mAlItems.get(pos).getTitle() + " (" + this.mAlItems.get(pos).getNumberOfShots() + ")");

        // The listener captures pos; for an album titled "Trip" with 12 shots, the row above reads
        // "Trip (12)".
        mViewHolder.mTvAlbumName.findViewWithTag(pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemToAlbum.setPosition(pos);
                // The id is read from AlbumViewAsync.mAlCompletedItems rather than from mAlItems,
                // at the same index.
                addItemToAlbum.setAlbumId(AlbumViewAsync.mAlCompletedItems.get(pos).getAlbumId());

                // add items into album
                if (!com.cyvaNor.Cloudstringers.mHmSelectedItems.isEmpty()) {
                    // Appends to whatever SHOT_IDS already holds, in the map's iteration order;
                    // with an empty start and shots 5 and 9, the result is "5,9,".
                    for (AllItem item : com.cyvaNor.Cloudstringers.mHmSelectedItems.values()) {
                        com.cyvaNor.Cloudstringers.SHOT_IDS += item.getShotID() + ",";
                    }
                    // Drops the final comma, for example "5,9," becomes "5,9"; this runs only when
                    // at least one item was appended.
                    com.cyvaNor.Cloudstringers.SHOT_IDS = com.cyvaNor.Cloudstringers.SHOT_IDS.substring(0, com.cyvaNor.Cloudstringers.SHOT_IDS.length() - 1);
                }

                Log.i("", "" + pos + " " + addItemToAlbum.getAlbumId() + " " + com.cyvaNor.Cloudstringers.SHOT_IDS);

                // From API 11 the task runs on the thread pool executor instead of the serial
                // default executor; older versions use execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    new AddItemToAlbumAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "" + com.cyvaNor.Cloudstringers.user.getUserGlobalID(),
                            "" + addItemToAlbum.getAlbumId(),
                            com.cyvaNor.Cloudstringers.SHOT_IDS);
                } else {

                    new AddItemToAlbumAsync(mContext).execute(
                            "" + com.cyvaNor.Cloudstringers.user.getUserGlobalID(),
                            "" + addItemToAlbum.getAlbumId(),
                            com.cyvaNor.Cloudstringers.SHOT_IDS);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView mTvAlbumName;
        public ImageView mIvLine;
    }
}
