/*
 * Supplies the four introduction pages to a pager whose host is Introduction, matched by simple
 * class name. getItem maps each of the four Position circle constants to its own page fragment and
 * returns null for any other position or host.
 */
package adapter.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import define.Position;

import ui.actionbar_activity.Introduction;
import ui.fragment_page.IntroductionPageFirstFragment;
import ui.fragment_page.IntroductionPageFourFragment;
import ui.fragment_page.IntroductionPageSecondFragment;
import ui.fragment_page.IntroductionPageThirdFragment;

public class CircleFragmentAdapter extends FragmentStatePagerAdapter
{
    /**
     * Fixed at 4 to match the four cases; getCount ignores the host, so another host still gets
     * four positions that all return null.
     */
    private int COUNT = 4;
    private Class<?> mHostClass;
    
    public CircleFragmentAdapter(FragmentManager fragmentManager, Class<?> _class)
    {
        super(fragmentManager);
        
        mHostClass = _class;
    }

    @Override
    public Fragment getItem(int position)
    {
    	if (mHostClass.getSimpleName().equals(Introduction.class.getSimpleName()))
    	{
	    	switch (position)
	    	{
				case Position.CIRCLE_TAB_FIRST:
				{
					return new IntroductionPageFirstFragment();
				}
				
				case Position.CIRCLE_TAB_SECOND:
				{
					return new IntroductionPageSecondFragment();
				}
				
				case Position.CIRCLE_TAB_THIRD:
				{
					return new IntroductionPageThirdFragment();
				}
				
				case Position.CIRCLE_TAB_FOUR:
				{
					return new IntroductionPageFourFragment();
				}
	    	}
    	}
    	
    	// Reached for an unmatched position or a host whose simple name differs from Introduction.
    	return null;
    }

    @Override
    public int getCount()
    {
        return COUNT;
    }
}
