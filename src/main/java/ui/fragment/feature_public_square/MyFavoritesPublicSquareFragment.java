/*
 * Shows the user's favourite public square items in a grid backed by static lists in
 * PublicSquareAsync. newInstance saves the context and starts a PublicSquareAsync load for the
 * my-favorites feature, with the user's global ID and "0". onCreateView then sets a new
 * MyFavoritesPublicSquareAdapter over PublicSquareAsync.mAlMyFavoritesPublicSquare and attaches a
 * MyFavoritesPublicSquareScrollListener. Pull-to-refresh empties the lists, resets that listener's
 * static paging fields and starts the same load again. Tapping a cell stores its position, shot ID
 * and item in PublicSquareAdapter.publicSquare and opens the preview feature.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.MyFavoritesPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_public_square.PublicSquareAsync;

import java.util.ArrayList;

import listener.MyFavoritesPublicSquareScrollListener;

import model.PublicSquareItem;

import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;

/**
 * My Favorites Public Square Fragment
 * */
public class MyFavoritesPublicSquareFragment extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    /* Context */
    public static Context mContext;

    /* View */
    public static GridView mGvMyFavoritesPublicSquareFragment;

    /* Swipe Refresh Layout */
    public static SwipeRefreshLayout mSrlMyFavorites;

    /**
     * Used only to call newInstance when a grid item is tapped.
     */
    private PublicSquareFragmentActivity publicSquareFragmentActivity = new PublicSquareFragmentActivity();

    /**
     * The grid's adapter is built over mAlMyFavoritesPublicSquare, so the tapped position indexes
     * that list. The shared file image is cleared before the preview opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        PublicSquareAdapter.publicSquare.setPosition(position);
        PublicSquareAdapter.publicSquare.setShotId(
                PublicSquareAsync.mAlMyFavoritesPublicSquare.get(position).getShotId());
        PublicSquareAdapter.publicSquare.setPublicSquareItem(
                PublicSquareAsync.mAlMyFavoritesPublicSquare.get(position));

        Cloudstringers.fileItem.setImage(null);

        // The favourites list is passed, not the general public square list, so the preview reads
        // the item from the same list the position came from.
        publicSquareFragmentActivity.newInstance(
                mContext, PublicSquareAdapter.feature_preview_public_square,
                PublicSquareAsync.mAlMyFavoritesPublicSquare);
    }

    @Override
    public void onRefresh() {

        // Clearing both lists and notifying the adapter empties the grid before the reload starts.
        // Any exception here is printed, and the spinner is still stopped by the delayed task
        // below.
        try {
            Log.i("", "refresh data");

            // Delete data cache
            PublicSquareAsync.mAlMyFavoritesPublicSquare.clear();
            PublicSquareAsync.mAlShotIdForMyFavorites.clear();
            PublicSquareAsync.myFavoritesPublicSquareAdapter.notifyDataSetChanged();

            /**
             * Reset paging state so the first page is loaded again
             * */
            MyFavoritesPublicSquareScrollListener.currentPage = 0;
            MyFavoritesPublicSquareScrollListener.visibleThreshold   = 0;
            MyFavoritesPublicSquareScrollListener.previousTotal      = 0;
            MyFavoritesPublicSquareScrollListener.loading            = true;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new PublicSquareAsync(mContext).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(PublicSquareAsync.feature_my_favorites_public_square),
                        "" + Cloudstringers.user.getUserGlobalID(), "0");
            }else{
                new PublicSquareAsync(mContext).execute(
                        String.valueOf(PublicSquareAsync.feature_my_favorites_public_square),
                        "" + Cloudstringers.user.getUserGlobalID(), "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh spinner is switched off after a fixed 4000 ms, whether or not the reload has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    mSrlMyFavorites.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
    }

    /**
     * Constructor
     * */
    public MyFavoritesPublicSquareFragment() {
        // Required empty public constructor
    }

    /**
     * Starts the load when the fragment is created, before its view exists. The grid shows the
     * results only through the adapter that onCreateView builds over
     * PublicSquareAsync.mAlMyFavoritesPublicSquare.
     */
    public static Fragment newInstance(Context context) {

        Fragment fragment = new MyFavoritesPublicSquareFragment();
        mContext = context;


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new PublicSquareAsync(mContext).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(PublicSquareAsync.feature_my_favorites_public_square),
                    "" + Cloudstringers.user.getUserGlobalID(), "0");
        }else{
            new PublicSquareAsync(mContext).execute(
                    String.valueOf(PublicSquareAsync.feature_my_favorites_public_square),
                    "" + Cloudstringers.user.getUserGlobalID(), "0");
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Locks the host activity to portrait each time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View v = getLayoutInflater().inflate(R.layout.fragment_my_favorites_public_square, container, false);

        // Views are bound before initialData, because it sets listeners on the grid and the
        // refresh layout.
        initialViews(v);
        initialData();
        setContentForMyFavoritesPublicSquareFragment(mContext, PublicSquareAsync.mAlPublicSquareItems);

        return v;
    }

    /**
     * Private methods
     * */

    private void initialData(){

        mSrlMyFavorites.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSrlMyFavorites.setOnRefreshListener(this);

        mGvMyFavoritesPublicSquareFragment.setOnScrollListener(new MyFavoritesPublicSquareScrollListener(mContext, 1));
        mGvMyFavoritesPublicSquareFragment.setOnItemClickListener(this);
    }

    private void initialViews(View v){

        mGvMyFavoritesPublicSquareFragment = (GridView) v.
                findViewById(R.id.gv_my_favorites_public_square_fragment);

        mSrlMyFavorites = (SwipeRefreshLayout) v.findViewById(R.id.srl_my_favorites_public_square_fragment);
    }

    /**
     * The new adapter is stored in PublicSquareAsync's static field, so onRefresh's
     * notifyDataSetChanged reaches the adapter now on screen.
     */
    private void setContentForMyFavoritesPublicSquareFragment(Context context, ArrayList<PublicSquareItem> publicSquareItems){

        /**
         * Create Adapter to show data
         * */
        PublicSquareAsync.myFavoritesPublicSquareAdapter = new MyFavoritesPublicSquareAdapter(
                mContext, PublicSquareAsync.mAlMyFavoritesPublicSquare);
        mGvMyFavoritesPublicSquareFragment.setAdapter(PublicSquareAsync.myFavoritesPublicSquareAdapter);

    }
}
