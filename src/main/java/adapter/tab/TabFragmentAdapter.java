/*
 * Builds the four tab pages and their titles and icons for a pager with an icon indicator. The
 * constructor fills the static title array from string resources, and getCount reads its length,
 * so an instance must be constructed before the pager asks for the count. getItem creates a page
 * only when the host class has the same simple name as CardFragment; each page it creates also
 * clears PriorityListAdapter's edit-mode flag. Titles and icons are looked up by position in two
 * parallel arrays.
 */
package adapter.tab;

import adapter.feature_card.PriorityListAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvaNor.R;
import com.viewpagerindicator.IconPagerAdapter;

import define.Position;

import ui.fragment.feature_card.CardFragment;
import ui.fragment_tab.CompletedFragment;
import ui.fragment_tab.ConvertFragment;
import ui.fragment_tab.PriorityListFragment;
import ui.fragment_tab.UploadingFragment;

//Fragment Adapter cho FragmentPager
public class TabFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter
{
	private Class<?> mHostClass;
	
	private Context mContext;
	
    /**
     * Static, so every new instance overwrites the titles for all instances with strings from its
     * own context.
     */
    private static String[] CONTENT = null;

    public TabFragmentAdapter(Context context, FragmentManager fragmentManager, Class<?> _class)
    {
        super(fragmentManager);
        
        mHostClass = _class;
        mContext = context;
        CONTENT = new String[] { 
        		mContext.getString(R.string.uploading_),
        		mContext.getString(R.string.convert_), 
        		mContext.getString(R.string.priority_list_),
        		mContext.getString(R.string.completed_) };
        
    }

    /**
     * Same order as CONTENT; getIconResId does not wrap, so an index above 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = new int[] {
    	R.drawable.iv_uploading_unselected,
    	R.drawable.iv_convert_unselected,
    	R.drawable.iv_priority_list_unselected,
    	R.drawable.iv_completed_unselected 
    };

    @Override
    public int getCount()
    {
        return CONTENT.length;
    }

    @Override
    public Fragment getItem(int i)
    {
    	// Classes are compared by simple name, so any class whose simple name is CardFragment
    	// matches.
    	if (mHostClass.getSimpleName().equals(CardFragment.class.getSimpleName()))
    	{	
    		if(i == Position.TAB_UPLOADING)
    		{
    			// Each branch turns edit mode off before returning its page, so every page
    			// creation turns the flag off.
    			PriorityListAdapter.IS_IN_EDIT_MODE = false;
        		return new UploadingFragment();
    		}
    		else if (i == Position.TAB_CONVERT)
    		{
    			PriorityListAdapter.IS_IN_EDIT_MODE = false;
        		return new ConvertFragment();
    		}
    		else if (i == Position.TAB_PRIORITY_LIST)
    		{
    			PriorityListAdapter.IS_IN_EDIT_MODE = false;
        		return new PriorityListFragment();
    		}
    		else if (i == Position.TAB_COMPLETED)
    		{
    			PriorityListAdapter.IS_IN_EDIT_MODE = false;
        		return new CompletedFragment();
    		}
    	}
    	// A host other than CardFragment, or a position none of the four constants match, gives
    	// null.
    	return null;
    }

    @Override
    public int getIconResId(int index)
    {
        return ICONS[index];
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The modulo keeps the index in range: position 5 with four titles reads index 1, the
        // second title.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }
}
