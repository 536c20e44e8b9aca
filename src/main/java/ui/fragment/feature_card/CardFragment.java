/*
 * Shows one card as four tabs (uploading, convert, priority list, completed) in a ViewPager, with
 * a TabPageIndicator and a custom header row of four clickable tab buttons. onCreateView locks
 * portrait, binds the views, wires click handlers, attaches the adapter and indicator, and
 * highlights the uploading tab. Swipes reach onPageSelected, and header clicks call setCurrentItem
 * and then onPageSelected; both paths end in onLoadCard, which recolors the header. The pager, the
 * indicator and two flags are public static, so other classes can reach them. initialViews must
 * run before initialData or onLoadCard, because both use the bound fields.
 */
package ui.fragment.feature_card;

import adapter.feature_card.PriorityListAdapter;
import adapter.tab.TabFragmentAdapter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;
import com.viewpagerindicator.TabPageIndicator;

import define.Position;

import ui.fragment_tab.CompletedFragment;
import ui.fragment_tab.ConvertFragment;
import ui.fragment_tab.PriorityListFragment;
import ui.fragment_tab.UploadingFragment;

public class CardFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * True from onCreateView until onDestroyView. Being static, it is shared across all instances.
     */
    public static boolean IS_IN_CARD_FRAGMENT = false;
    private ImageButton mIbtnBackInCardFragment;
    /**
     * Reassigned on every onCreateView, so it always holds the indicator of the most recently
     * created view.
     */
    public static TabPageIndicator tabPageIndicator;
    /**
     * The four header rows act as tab buttons; mLlCompeted is the completed row.
     */
    private LinearLayout mLlConvert, mLlCompeted, mLlPriorityList, mLlUploading;
    /**
     * Tab icons that onLoadCard swaps between their selected and unselected drawables.
     */
    private ImageView mIvUploadingInCard, mIvCompletedInCard, mIvConvertInCard, mIvPriorityListInCard;
    /**
     * Underlines under each tab; only the selected tab's line is VISIBLE.
     */
    private ImageView mIvLineCompletedInCard, mIvLineUploadingInCard, mIvLineConvertInCard, mIvLinePriorityListInCard;
    /**
     * Like tabPageIndicator, this points at the pager of the latest view, and onClick drives it
     * directly.
     */
    public static ViewPager mVp;
    private TabFragmentAdapter tabFragmentAdapter;
    /**
     * Tab labels are recolored by onLoadCard; mTvCardNameInCompletedFragment shows the current
     * card's ID.
     */
    private TextView mTvCompleted, mTvUploading, mTvConvert, mTvPriorityList, mTvCardNameInCompletedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the priority-list edit flag when the fragment is created, so any edit mode left
        // over from earlier is dropped.
        PriorityListAdapter.IS_IN_EDIT_MODE = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set with each view, as a view recreated from the back stack comes without onCreate.
        IS_IN_CARD_FRAGMENT = true;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Uses the fragment's own inflater rather than the parameter; attachToRoot is false
        // because the fragment manager adds the returned view itself.
        View rootView = getLayoutInflater().inflate(R.layout.vp_card, container, false);
        // Order matters: initialData and onLoadCard dereference the fields that initialViews
        // assigns.
        initialViews(rootView);
        initialData();

        // Uses the child fragment manager, so the tab pages are nested in this fragment and share
        // its lifecycle.
        tabFragmentAdapter = new TabFragmentAdapter(getActivity(), getChildFragmentManager(), CardFragment.class);
        mVp.setAdapter(tabFragmentAdapter);
        tabPageIndicator.setViewPager(mVp);
        // The listener goes on the indicator, not the pager, because the indicator registers
        // itself on the pager and forwards page events here; setting one on mVp would replace the
        // indicator's own listener.
        tabPageIndicator.setOnPageChangeListener(this);
        // Sets the header for the first display, before any page event has arrived.
        onLoadCard(Position.TAB_UPLOADING);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared when the view goes, even though the instance may stay on the back stack.
        IS_IN_CARD_FRAGMENT = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recolors the header for the newly selected page; this is the only part of the method
        // with a visible effect on this fragment.
        onLoadCard(position);

        switch (position) {
            case Position.TAB_UPLOADING: {
                new UploadingFragment();
            }break;

            case Position.TAB_CONVERT:{
                new ConvertFragment();

            }break;
            case Position.TAB_PRIORITY_LIST:{
                new PriorityListFragment();
            } break;

            case Position.TAB_COMPLETED:{
                new CompletedFragment();
            } break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Routes all five clickable views to onClick. The card name comes from the static
     * Cloudstringers.card, so that card must be set before this view is created.
     */
    private void initialData() {
        mLlConvert.setOnClickListener(this);
        mLlCompeted.setOnClickListener(this);
        mLlPriorityList.setOnClickListener(this);
        mLlUploading.setOnClickListener(this);
        mIbtnBackInCardFragment.setOnClickListener(this);
        mTvCardNameInCompletedFragment.setText(Cloudstringers.card.getCardID());
    }

    /**
     * Binds every field from the inflated vp_card layout. An ID missing from that layout gives
     * null here, and the first later call on that view then fails.
     */
    private void initialViews(View v) {
        mIbtnBackInCardFragment = (ImageButton) v.findViewById(R.id.ibtn_back_in_card_fragment);
        mIvCompletedInCard = (ImageView) v.findViewById(R.id.iv_completed);
        mIvConvertInCard = (ImageView) v.findViewById(R.id.iv_convert);
        mIvLineCompletedInCard = (ImageView) v.findViewById(R.id.iv_line_completed);
        mIvLineConvertInCard = (ImageView) v.findViewById(R.id.iv_line_convert);
        mIvLinePriorityListInCard = (ImageView) v.findViewById(R.id.iv_line_priority_list);
        mIvLineUploadingInCard = (ImageView) v.findViewById(R.id.iv_line_uploading);
        mIvPriorityListInCard = (ImageView) v.findViewById(R.id.iv_priority_list);
        mIvUploadingInCard = (ImageView) v.findViewById(R.id.iv_uploading);
        mLlConvert = (LinearLayout) v.findViewById(R.id.ll_convert);
        mLlCompeted = (LinearLayout) v.findViewById(R.id.ll_completed);
        mLlPriorityList = (LinearLayout) v.findViewById(R.id.ll_priority_list);
        mLlUploading = (LinearLayout) v.findViewById(R.id.ll_uploading);
        tabPageIndicator = (TabPageIndicator) v.findViewById(R.id.tab_page_indicator_card);
        mTvCardNameInCompletedFragment = (TextView) v.findViewById(R.id.tv_card_name_in_completed_fragment);
        mTvCompleted = (TextView) v.findViewById(R.id.tv_completed);
        mTvConvert = (TextView) v.findViewById(R.id.tv_convert);
        mTvPriorityList = (TextView) v.findViewById(R.id.tv_priority_list);
        mTvUploading = (TextView) v.findViewById(R.id.tv_uploading);
        mVp = (ViewPager) v.findViewById(R.id.vp_card);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID; clicks from unlisted views fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.ibtn_back_in_card_fragment: {
                // Back navigation is delegated to Cloudstringers with the host activity.
                Cloudstringers.onClickBack(getActivity());
            } break;
            case R.id.ll_completed:{
                // Every tab click first leaves priority-list edit mode, so switching tabs never
                // keeps an edit session open.
                PriorityListAdapter.IS_IN_EDIT_MODE = false;
                mVp.setCurrentItem(Position.TAB_COMPLETED);
                // If the pager is already on this page, setCurrentItem fires no selection event,
                // so this direct call keeps the header in step. If the page does change,
                // onLoadCard runs twice with the same index.
                onPageSelected(Position.TAB_COMPLETED);
            } break;
            case R.id.ll_convert: {
                PriorityListAdapter.IS_IN_EDIT_MODE = false;
                mVp.setCurrentItem(Position.TAB_CONVERT);
                onPageSelected(Position.TAB_CONVERT);
            } break;
            case R.id.ll_priority_list: {
                PriorityListAdapter.IS_IN_EDIT_MODE = false;
                mVp.setCurrentItem(Position.TAB_PRIORITY_LIST);
                onPageSelected(Position.TAB_PRIORITY_LIST);
            } break;
            case R.id.ll_uploading: {
                PriorityListAdapter.IS_IN_EDIT_MODE = false;
                mVp.setCurrentItem(Position.TAB_UPLOADING);
                onPageSelected(Position.TAB_UPLOADING);
            } break;

            default:
                break;
        }
    }

    /**
     * Sets exactly one tab as active: its icon becomes the selected drawable, its underline is
     * shown and its label turns orange. The other three get unselected icons, hidden underlines
     * and white labels. For example, onLoadCard(Position.TAB_CONVERT) highlights convert and
     * resets uploading, priority list and completed. An index matching no case leaves the header
     * as it was.
     */
    private void onLoadCard(int index) {
        switch (index) {
            case Position.TAB_UPLOADING: {
                mIvUploadingInCard.setImageResource(R.drawable.iv_uploading_selected);
                mIvLineUploadingInCard.setVisibility(View.VISIBLE);
                mTvUploading.setTextColor(getResources().getColor(R.color.orange));


                mIvCompletedInCard.setImageResource(R.drawable.iv_completed_unselected);
                mIvLineCompletedInCard.setVisibility(View.INVISIBLE);
                mTvCompleted.setTextColor(getResources().getColor(R.color.white));

                mIvConvertInCard.setImageResource(R.drawable.iv_convert_unselected);
                mIvLineConvertInCard.setVisibility(View.INVISIBLE);
                mTvConvert.setTextColor(getResources().getColor(R.color.white));

                mIvPriorityListInCard.setImageResource(R.drawable.iv_priority_list_unselected);
                mIvLinePriorityListInCard.setVisibility(View.INVISIBLE);
                mTvPriorityList.setTextColor(getResources().getColor(R.color.white));
            }
            break;
            // Same pattern as the uploading case, with convert as the active tab.
            case Position.TAB_CONVERT: {
                mIvConvertInCard.setImageResource(R.drawable.iv_convert_selected);
                mIvLineConvertInCard.setVisibility(View.VISIBLE);
                mTvConvert.setTextColor(getResources().getColor(R.color.orange));

                mIvCompletedInCard.setImageResource(R.drawable.iv_completed_unselected);
                mIvLineCompletedInCard.setVisibility(View.INVISIBLE);
                mTvCompleted.setTextColor(getResources().getColor(R.color.white));

                mIvPriorityListInCard.setImageResource(R.drawable.iv_priority_list_unselected);
                mIvLinePriorityListInCard.setVisibility(View.INVISIBLE);
                mTvPriorityList.setTextColor(getResources().getColor(R.color.white));

                mIvUploadingInCard.setImageResource(R.drawable.iv_uploading_unselected);
                mIvLineUploadingInCard.setVisibility(View.INVISIBLE);
                mTvUploading.setTextColor(getResources().getColor(R.color.white));

            } break;
            // Priority list becomes active; the other three are reset.
            case Position.TAB_PRIORITY_LIST: {
                mIvPriorityListInCard.setImageResource(R.drawable.iv_priority_list_selected);
                mIvLinePriorityListInCard.setVisibility(View.VISIBLE);
                mTvPriorityList.setTextColor(getResources().getColor(R.color.orange));

                mIvCompletedInCard.setImageResource(R.drawable.iv_completed_unselected);
                mIvLineCompletedInCard.setVisibility(View.INVISIBLE);
                mTvCompleted.setTextColor(getResources().getColor(R.color.white));

                mIvConvertInCard.setImageResource(R.drawable.iv_convert_unselected);
                mIvLineConvertInCard.setVisibility(View.INVISIBLE);
                mTvConvert.setTextColor(getResources().getColor(R.color.white));

                mIvUploadingInCard.setImageResource(R.drawable.iv_uploading_unselected);
                mIvLineUploadingInCard.setVisibility(View.INVISIBLE);
                mTvUploading.setTextColor(getResources().getColor(R.color.white));

            } break;
            // Completed becomes active; each case resets all three other tabs, so the result does
            // not depend on which tab was selected before.
            case Position.TAB_COMPLETED: {
                mIvCompletedInCard.setImageResource(R.drawable.iv_completed_selected);
                mIvLineCompletedInCard.setVisibility(View.VISIBLE);
                mTvCompleted.setTextColor(getResources().getColor(R.color.orange));

                mIvConvertInCard.setImageResource(R.drawable.iv_convert_unselected);
                mIvLineConvertInCard.setVisibility(View.INVISIBLE);
                mTvConvert.setTextColor(getResources().getColor(R.color.white));

                mIvPriorityListInCard.setImageResource(R.drawable.iv_priority_list_unselected);
                mIvLinePriorityListInCard.setVisibility(View.INVISIBLE);
                mTvPriorityList.setTextColor(getResources().getColor(R.color.white));

                mIvUploadingInCard.setImageResource(R.drawable.iv_uploading_unselected);
                mIvLineUploadingInCard.setVisibility(View.INVISIBLE);
                mTvUploading.setTextColor(getResources().getColor(R.color.white));

            }break;
        }
    }
}
