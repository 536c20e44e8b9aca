/*
 * Shows the files queued in the priority list, one row per AllItem, with a type icon, file and
 * folder names, last-modified time, a size in KB, MB or GB, and pause, move-to-top and resume
 * buttons. The adapter works on the caller's list in place: each button reorders or flags an
 * entry, then asks the adapter held in PriorityListAsync.priorityListAdapter to refresh. Which
 * buttons show depends on state outside the adapter: the change-priority button in
 * PriorityListFragment, the item's pause flag, the row's position and
 * CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM. That last flag also switches the fragment's drag-sort
 * list on or off.
 */
package adapter.feature_card;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaNor.R;

import controller.CheckHBAsync;
import controller.PriorityListAsync;

import define.MediaType;

import java.util.ArrayList;

import model.AllItem;

import ui.fragment_tab.PriorityListFragment;

import utils.Utils;

public class PriorityListAdapter extends ArrayAdapter<AllItem> {
    private Context mContext;
    private int textViewResourceId;
    private ArrayList<AllItem> mAlItems = null;
    /**
     * Static, so all instances share it; each button click sets it to true and nothing here clears
     * it.
     */
    public static boolean IS_IN_EDIT_MODE;

    public PriorityListAdapter(Context context, int textViewResourceId,
            ArrayList<AllItem> objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        this.textViewResourceId = textViewResourceId;
        // This is the same list handed to super, so the reorders below change what the adapter
        // shows.
        mAlItems = objects;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                    textViewResourceId, null);

            viewHolder.mIbtnPaused = (ImageButton) convertView
                    .findViewById(R.id.ibtn_pause_item_in_simple_item_priority_list);
            viewHolder.mIbtnPriority = (ImageButton) convertView
                    .findViewById(R.id.ibtn_priority_in_simple_item_priority_list);
            viewHolder.mIbtnResume = (ImageButton) convertView
                    .findViewById(R.id.ibtn_resume_in_simple_item_priority_list);
            viewHolder.mIvContentType = (ImageView) convertView
                    .findViewById(R.id.iv_content_type_in_simple_item_priority_list);
            viewHolder.mTvFile = (TextView) convertView
                    .findViewById(R.id.tv_file_in_simple_item_priority_list);
            viewHolder.mTvFolder = (TextView) convertView
                    .findViewById(R.id.tv_folder_in_simple_item_priority_list);
            viewHolder.mTvLastModifiedTime = (TextView) convertView
                    .findViewById(R.id.tv_last_modified_time_in_simple_item_priority_list);
            viewHolder.mTvTotalSize = (TextView) convertView
                    .findViewById(R.id.tv_total_size_in_simple_item_priority_list);

            // Each child is tagged with the row position, so findViewWithTag(pos) on it below
            // returns the child itself; the holder sits on the row's own tag.
            viewHolder.mIbtnPaused.setTag(pos);
            viewHolder.mIbtnPriority.setTag(pos);
            viewHolder.mIbtnResume.setTag(pos);
            viewHolder.mIvContentType.setTag(pos);
            viewHolder.mTvFile.setTag(pos);
            viewHolder.mTvFolder.setTag(pos);
            viewHolder.mTvLastModifiedTime.setTag(pos);
            viewHolder.mTvTotalSize.setTag(pos);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A reused row is re-tagged with its new position; with the old tag the
            // findViewWithTag(pos) lookups below would return null.
            viewHolder.mIbtnPaused.setTag(pos);
            viewHolder.mIbtnPriority.setTag(pos);
            viewHolder.mIbtnResume.setTag(pos);
            viewHolder.mIvContentType.setTag(pos);
            viewHolder.mTvFile.setTag(pos);
            viewHolder.mTvFolder.setTag(pos);
            viewHolder.mTvLastModifiedTime.setTag(pos);
            viewHolder.mTvTotalSize.setTag(pos);
        }

        // Any content type other than PHOTO gets the video icon.
        if (mAlItems.get(pos).getContentType() == MediaType.PHOTO) {
            ((ImageView) viewHolder.mIvContentType.findViewWithTag(pos)).setImageResource(R.drawable.iv_photo);
        } else {
            ((ImageView) viewHolder.mIvContentType.findViewWithTag(pos)).setImageResource(R.drawable.iv_video);
        }

        String mTitleOfShot = mAlItems.get(pos).getTitleOfShot();
        // "album/file" fills both fields and only the first two parts are used. A title with no
        // slash fills the file name only and empties the folder text.
        String[] albumAndDateNameArray = mTitleOfShot.split("/");
        if (albumAndDateNameArray.length >= 2) {
            ((TextView) viewHolder.mTvFile.findViewWithTag(pos)).setText(albumAndDateNameArray[1]);
            ((TextView) viewHolder.mTvFolder.findViewWithTag(pos)).setText(albumAndDateNameArray[0]);
        } else if (albumAndDateNameArray.length == 1) {
            ((TextView) viewHolder.mTvFile.findViewWithTag(pos)).setText(albumAndDateNameArray[0]);
            ((TextView) viewHolder.mTvFolder.findViewWithTag(pos)).setText("");
        }

        ((TextView) viewHolder.mTvLastModifiedTime.findViewWithTag(pos)).setText(mAlItems.get(pos).getLastModifiedTime());
        // The size string is parsed as a float of bytes, and a non-numeric value makes
        // Float.valueOf throw. Units switch at 1000 of the lower unit, not 1024, so KB and MB
        // values stay under 1000. For example, 512000 gives 500 KB, while 2048000 is past 1024000
        // and gives 2048000/1048576, about 1.95 MB.
        if (Float.valueOf(mAlItems.get(pos).getTotalSize()) < 1000 * 1024) {
            ((TextView) viewHolder.mTvTotalSize.findViewWithTag(pos)).setText(Utils.getFloatFormat((Float.valueOf(mAlItems.get(pos).getTotalSize()) / 1024)) + " " + mContext.getString(R.string.kb_) + " ");
        } else if (Float.valueOf(mAlItems.get(pos).getTotalSize()) < 1000 * 1024 * 1024) {
            ((TextView) viewHolder.mTvTotalSize.findViewWithTag(pos)).setText(Utils.getFloatFormat((Float.valueOf(mAlItems.get(pos).getTotalSize()) / (1024 * 1024))) + " " + mContext.getString(R.string.mb_) + " ");
        } else {
            ((TextView) viewHolder.mTvTotalSize.findViewWithTag(pos)).setText(Utils.getFloatFormat((Float.valueOf(mAlItems.get(pos).getTotalSize()) / (1024 * 1024 * 1024))) + " " + mContext.getString(R.string.gb_) + " ");
        }

        // While the change-priority button is shown, these three visibilities are left as the row
        // had them.
        if (!PriorityListFragment.mBtnChangePriority.isShown()) {
            // A paused item (flag 1) offers only resume; any other value offers pause and
            // move-to-top.
            if (mAlItems.get(pos).getPause() == 1) {
                viewHolder.mIbtnPaused.findViewWithTag(pos).setVisibility(View.INVISIBLE);
                viewHolder.mIbtnPriority.findViewWithTag(pos).setVisibility(View.INVISIBLE);
                viewHolder.mIbtnResume.findViewWithTag(pos).setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIbtnPaused.findViewWithTag(pos).setVisibility(View.VISIBLE);
                viewHolder.mIbtnPriority.findViewWithTag(pos).setVisibility(View.VISIBLE);
                viewHolder.mIbtnResume.findViewWithTag(pos).setVisibility(View.INVISIBLE);
            }
        }

        // The first row is already at the top, so its move-to-top button is always hidden.
        if (pos == 0) {
            viewHolder.mIbtnPriority.findViewWithTag(pos).setVisibility(View.INVISIBLE);
        }

        // When this flag is set, every button is hidden and the drag-sort list is disabled,
        // overriding the choices above; otherwise the list is re-enabled on each row bind.
        if (CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM) {
            if (PriorityListFragment.dragSortLvPriorityList.isEnabled()) {
                PriorityListFragment.dragSortLvPriorityList.setEnabled(false);
            }

            viewHolder.mIbtnPaused.findViewWithTag(pos).setVisibility(View.INVISIBLE);
            viewHolder.mIbtnPriority.findViewWithTag(pos).setVisibility(View.INVISIBLE);
            viewHolder.mIbtnResume.findViewWithTag(pos).setVisibility(View.INVISIBLE);
        } else {
            PriorityListFragment.dragSortLvPriorityList.setEnabled(true);
        }

        viewHolder.mIbtnPaused.findViewWithTag(pos).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IS_IN_EDIT_MODE = true;

                        onClickPause(pos);
                    }
                });
        viewHolder.mIbtnPriority.findViewWithTag(pos).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IS_IN_EDIT_MODE = true;

                        onClickPriority(v, pos, mAlItems.get(pos));
                    }
                });
        // Set on the holder's button directly; its tag is pos, so it is the same view the lookups
        // above return.
        viewHolder.mIbtnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_IN_EDIT_MODE = true;

                onClickResume(v, mAlItems.get(pos), pos);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageButton mIbtnPaused;
        private ImageButton mIbtnPriority;
        private ImageButton mIbtnResume;
        private ImageView mIvContentType;
        private TextView mTvFile;
        private TextView mTvFolder;
        private TextView mTvLastModifiedTime;
        private TextView mTvTotalSize;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored, because the framework's Observable throws
        // IllegalArgumentException on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private void findAndSubmitPauseItem(int pos) {
        // mark the item as paused and move it to the end of the list
        mAlItems.get(pos).setPause(1);

        // The last item needs no move. Otherwise the item is appended first, which leaves pos
        // unchanged, and then the original at pos is removed: [A, B, C] with pos 0 becomes [A, B,
        // C, A], then [B, C, A].
        if (pos != (mAlItems.size() - 1)) {
            mAlItems.add(mAlItems.size(), mAlItems.get(pos));
            mAlItems.remove(pos);
        }

        PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
    }

    private void onClickPause(int pos) {
        // On an empty list nothing happens, not even the toast.
        if (!mAlItems.isEmpty()) {
            Toast.makeText(mContext, mContext.getString(R.string.requeued), Toast.LENGTH_SHORT).show();
            findAndSubmitPauseItem(pos);
        }
    }

    private void onClickPriority(View v, int pos, AllItem mFileItem) {
        // Moves the entry to index 0, so [A, B, C] with pos 2 becomes [C, A, B]; mFileItem is the
        // entry read at pos when the click happened.
        mAlItems.remove(pos);
        mAlItems.add(0, mFileItem);

        PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
    }

    private void onClickResume(View v, AllItem mFileItem, int pos) {
        // v is the resume button and its tag is pos, so this hides the clicked button itself
        // before the refresh.
        v.findViewWithTag(pos).setVisibility(View.INVISIBLE);
        // assign pause flag
        if (mFileItem.getPause() == 1) {
            // Clearing the flag makes the next bind show pause and move-to-top again, unless the
            // change-priority button or the hide-all flag overrides it.
            mAlItems.get(pos).setPause(0);
        }

        PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
    }
}
