/*
 * Turns horizontal flings on the file detail dialog into moves to the next or previous item.
 * onFling tests the gesture's drift, distance and speed against FullScreenFileDetail's limits. It
 * then picks the item list that matches the Cloudstringers mode flags and passes the current
 * position to a swipe helper. Each helper clears the shared selection, shows the neighbouring item
 * through Cloudstringers.putDataIntoDialogFileDetail and toggles the previous and next buttons at
 * the list ends. It then writes the new position and item back into Cloudstringers.fileItem.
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

public class FileDetailGestureListener extends GestureDetector.SimpleOnGestureListener{

    private Context mContext;

    public FileDetailGestureListener(Context context){
        this.mContext = context;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as consumed for any touch handler that returns the
        // detector's result.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {

            // A gesture that drifts too far vertically is rejected before any horizontal test.
            if (Math.abs(e1.getY() - e2.getY()) > FullScreenFileDetail.SWIPE_MAX_OFF_PATH)
                return false;

            // right to left swipe
            if(e1.getX() - e2.getX() > FullScreenFileDetail.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > FullScreenFileDetail.SWIPE_THRESHOLD_VELOCITY) {

                // File view is tested first, so its list wins even when album detail flags are
                // also set. The saved album-detail state applies only while file, album, card and
                // public square modes are all off. With no flag set, nothing happens.
                if(Cloudstringers.IS_IN_FILE_VIEW_MODE) {
                    setLeftSwipe(FileViewAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)){
                    setLeftSwipe(AlbumDetailAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                    setLeftSwipe(UploadStatusAsync.mAlItemsForComplete,Cloudstringers.fileItem.getPosition());
                }

                // left to right swipe
            }  else if (e2.getX() - e1.getX() > FullScreenFileDetail.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > FullScreenFileDetail.SWIPE_THRESHOLD_VELOCITY) {

                if(Cloudstringers.IS_IN_FILE_VIEW_MODE) {
                    setRightSwipe(FileViewAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)){
                    setRightSwipe(AlbumDetailAsync.mAlCompletedItems,Cloudstringers.fileItem.getPosition());
                }else if(Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                    setRightSwipe(UploadStatusAsync.mAlItemsForComplete,Cloudstringers.fileItem.getPosition());
                }
            }
        } catch (Exception e) {}

        // Returns false on every path, handled swipes included. Exceptions such as a null start
        // event or an out-of-range index are swallowed by the empty catch above.
        return false;
    }

    /**
     * Moves back one item. At index 0 nothing changes on screen, but the position and item are
     * still written back.
     */
    private void setRightSwipe(ArrayList<AllItem>listAllItems,int index){

        Cloudstringers.mHmSelectedItems.clear();
        if (Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail.isShown()) {
            Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.GONE);
        }
        // Button rules after stepping back: with two items, previous hides and next shows; landing
        // on 0 hides previous; landing on size-2 means the last item was left, so next reappears.
        // Example: with 5 items, index 4 becomes 3, which equals 5-2.
        if (index > 0){
            index--;
            if(listAllItems.size()==2){
                Cloudstringers.mIbtnPreviousFileDialogDetail.setVisibility(View.GONE);
                Cloudstringers.mIbtnNextFileDialogDetail.setVisibility(View.VISIBLE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else if(index == 0) {
                Cloudstringers.mIbtnPreviousFileDialogDetail.setVisibility(View.GONE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else if(index == (listAllItems.size() - 2)){
                Cloudstringers.mIbtnNextFileDialogDetail.setVisibility(View.VISIBLE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else{
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }
        }
        Cloudstringers.fileItem.setPosition(index);
        // On an empty list, get(0) throws and onFling's catch absorbs the exception.
        Cloudstringers.fileItem.setAllItem(listAllItems.get(index));
    }

    /**
     * Moves forward one item, mirroring setRightSwipe. At the last index, only the position and
     * item are rewritten.
     */
    private void setLeftSwipe(ArrayList<AllItem> listAllItems,int index){

        Cloudstringers.mHmSelectedItems.clear();
        if (Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail.isShown()) {
            Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.GONE);
        }
        // Button rules after stepping forward: with two items, next hides and previous shows;
        // landing on the last index hides next; landing on 1 means the first item was left, so
        // previous reappears. Example: with 5 items, index 3 becomes 4, the last, so next hides.
        if (index < listAllItems.size() - 1) {
            index++;
            if(listAllItems.size()==2){
                Cloudstringers.mIbtnNextFileDialogDetail.setVisibility(View.GONE);
                Cloudstringers.mIbtnPreviousFileDialogDetail.setVisibility(View.VISIBLE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else if(index == listAllItems.size() - 1){
                Cloudstringers.mIbtnNextFileDialogDetail.setVisibility(View.GONE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else if(index == 1){
                Cloudstringers.mIbtnPreviousFileDialogDetail.setVisibility(View.VISIBLE);
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }else{
                Cloudstringers.putDataIntoDialogFileDetail(mContext,listAllItems,index);
            }
        }
        Cloudstringers.fileItem.setPosition(index);
        Cloudstringers.fileItem.setAllItem(listAllItems.get(index));
    }
}
