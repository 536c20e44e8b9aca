/*
 * Turns horizontal flings in the full-screen file display into moves to the next or previous item.
 * onFling filters by vertical drift, distance and speed using FullScreenFileDetail's limits, then
 * chooses the item list from the Cloudstringers mode flags. The helpers clear the shared
 * selection, redraw through FullScreenFileDetail.setContentForFullScreenMode and toggle that
 * screen's previous and next buttons at the list ends. They then store the new position and item
 * in Cloudstringers.fileItem, the same record the detail dialog uses.
 */
package listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvaNor.Cloudstringers;

import controller.AlbumDetailAsync;
import controller.FileViewAsync;
import controller.UploadStatusAsync;

import java.util.ArrayList;

import model.AllItem;

import ui.actionbar_activity.FullScreenFileDetail;

public class FullScreenModeGestureListener extends GestureDetector.SimpleOnGestureListener{

    private Context mContext;

    public FullScreenModeGestureListener(Context context){
        this.mContext = context;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as consumed for any touch handler that returns the
        // detector's result.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        try {

            // The off-path check comes first, so a mostly vertical fling never counts as a swipe.
            if (Math.abs(e1.getY() - e2.getY()) > FullScreenFileDetail.SWIPE_MAX_OFF_PATH)
                return false;

            // right to left swipe
            if(e1.getX() - e2.getX() > FullScreenFileDetail.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > FullScreenFileDetail.SWIPE_THRESHOLD_VELOCITY) {

                // A right-to-left fling shows the next item. Lists are chosen in priority order:
                // file view, then album detail or its saved state with every other mode off, then
                // card view.
                if(Cloudstringers.IS_IN_FILE_VIEW_MODE) {
                    setLeftSwipeFullScreenMode(FileViewAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)){
                    setLeftSwipeFullScreenMode(AlbumDetailAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                    setLeftSwipeFullScreenMode(UploadStatusAsync.mAlItemsForComplete,Cloudstringers.fileItem.getPosition());
                }

                // left to right swipe
            }  else if (e2.getX() - e1.getX() > FullScreenFileDetail.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > FullScreenFileDetail.SWIPE_THRESHOLD_VELOCITY) {

                if(Cloudstringers.IS_IN_FILE_VIEW_MODE) {
                    setRightSwipeFullScreenMode(FileViewAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)){
                    setRightSwipeFullScreenMode(AlbumDetailAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                    setRightSwipeFullScreenMode(UploadStatusAsync.mAlItemsForComplete,Cloudstringers.fileItem.getPosition());
                }
            }
        } catch (Exception e) {}

        // Always returns false, even after a handled swipe. Any exception, such as one from a null
        // start event, is dropped by the empty catch.
        return false;
    }

    /**
     * Steps back one item; unlike the dialog version, it hides no play button. At index 0, only
     * the position and item are rewritten.
     */
    private void setRightSwipeFullScreenMode(ArrayList<AllItem>listAllItems, int index){

        Cloudstringers.mHmSelectedItems.clear();
        // Example: with 4 items, index 3 becomes 2, which equals size-2, so next reappears; index
        // 1 becomes 0, so previous hides. With exactly 2 items, both buttons are set together.
        if (index > 0){
            index--;
            if(listAllItems.size() == 2){
                FullScreenFileDetail.mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
                FullScreenFileDetail.mIbtnNextFileFullScreenMode.setVisibility(View.VISIBLE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems,mContext,index);
            }else if(index == 0){
                FullScreenFileDetail.mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems, mContext, index);
            }else if(index == (listAllItems.size() - 2)){
                FullScreenFileDetail.mIbtnNextFileFullScreenMode.setVisibility(View.VISIBLE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems,mContext,index);
            }else{
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems,mContext,index);
            }
        }
        Cloudstringers.fileItem.setPosition(index);
        // On an empty list, get(0) throws and onFling's catch absorbs the exception.
        Cloudstringers.fileItem.setAllItem(listAllItems.get(index));
    }

    /**
     * Steps forward one item. At the last index, only the position and item are rewritten.
     */
    private void setLeftSwipeFullScreenMode(ArrayList<AllItem> listAllItems, int index){

        Cloudstringers.mHmSelectedItems.clear();
        // Example: with 4 items, index 2 becomes 3, the last, so next hides; index 0 becomes 1, so
        // previous reappears. With exactly 2 items, both buttons are set together.
        if (index < listAllItems.size() - 1) {
            index++;
            if(listAllItems.size() == 2){
                FullScreenFileDetail.mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
                FullScreenFileDetail.mIbtnPreviousFileFullScreenMode.setVisibility(View.VISIBLE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems, mContext, index);
            }else if(index == listAllItems.size() - 1){
                FullScreenFileDetail.mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems, mContext, index);
            }else if(index == 1){
                FullScreenFileDetail.mIbtnPreviousFileFullScreenMode.setVisibility(View.VISIBLE);
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems, mContext, index);
            }else{
                FullScreenFileDetail.setContentForFullScreenMode(listAllItems, mContext, index);
            }
        }
        Cloudstringers.fileItem.setPosition(index);
        Cloudstringers.fileItem.setAllItem(listAllItems.get(index));
    }
}
