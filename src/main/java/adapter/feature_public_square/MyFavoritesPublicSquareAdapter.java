/*
 * Shows a user's favourite public-square items as bare MarkableImageView cells, created without a
 * layout file. For each item with a splash URL, the shared Cloudstringers image loader fetches the
 * image. When loading completes, the cell is marked as video or not from the item's content type
 * and then receives the bitmap, but only if it still carries the position as its tag. An item
 * without a splash gets a fresh, disabled cell showing the uploading image with a MediaController
 * attached.
 */
package adapter.feature_public_square;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.MediaController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import custom_view.MarkableImageView;

import define.API;
import define.MediaType;

import java.util.ArrayList;

import model.PublicSquareItem;

import pl.droidsonroids.gif.GifDrawable;

public class MyFavoritesPublicSquareAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Black placeholder, 300 ms delay before loading, memory and disk caching, EXIF orientation
	 * honoured, and RGB_565 bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions mDio;
	private ArrayList<PublicSquareItem> mAlMyFavoritesPublicSquare = new ArrayList<PublicSquareItem>();

	public MyFavoritesPublicSquareAdapter(Context mContext,
			ArrayList<PublicSquareItem> mAlMyFavoritesPublicSquare) {
		this.mContext = mContext;
		this.mAlMyFavoritesPublicSquare = mAlMyFavoritesPublicSquare;

		mDio = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.black).delayBeforeLoading(300)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mAlMyFavoritesPublicSquare.size();
	}

	@Override
	public PublicSquareItem getItem(int position) {
		return mAlMyFavoritesPublicSquare.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		MarkableImageView mivResult = null;
		// Without a context no cell can be created, so the adapter returns null for the row.
		if (mContext == null) {
			return null;
		} else if (view == null) {
			mivResult = new MarkableImageView(mContext);
			view = mivResult;
			// The tag is the position, which the load callback matches with findViewWithTag.
			mivResult.setTag(position);
		} else if (view instanceof MarkableImageView) {
			mivResult = (MarkableImageView) view;
			mivResult.setTag(position);
		}

		if (position >= 0) {
			if (mAlMyFavoritesPublicSquare.get(position).getSplash() != null) {
				String url = (API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlMyFavoritesPublicSquare
						.get(position).getSplash() : mAlMyFavoritesPublicSquare
						.get(position).getSplash();
				Cloudstringers.imageLoader.displayImage(url, mivResult, mDio,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View loadedView, Bitmap loadedImage) {
								if (mAlMyFavoritesPublicSquare.size() <= 0) {
									return;
								}
								// Guards against the list having shrunk during the load, so
								// get(position) is not called past the end.
								if ((position < mAlMyFavoritesPublicSquare
										.size())
										&& (mAlMyFavoritesPublicSquare
												.get(position) != null)) {
									// Only MediaType.VIDEO items get the video mark; every other
									// type clears it, which matters when a cell reused from a
									// video row now shows a picture.
									if (mAlMyFavoritesPublicSquare.get(position).getContentType() == MediaType.VIDEO) {
										if (((MarkableImageView) loadedView
												.findViewWithTag(position)) != null) {
											((MarkableImageView) loadedView
													.findViewWithTag(position))
													.setVideo(true);
										}
									} else {
										if (((MarkableImageView) loadedView
												.findViewWithTag(position)) != null) {
											((MarkableImageView) loadedView
													.findViewWithTag(position))
													.setVideo(false);
										}
									}
								}

								// The bitmap is set only on a cell whose tag still equals this
								// position, so a recycled cell is not given another row's image.
								if (loadedImage != null) {
									if (((MarkableImageView) loadedView
											.findViewWithTag(position)) != null) {
										((MarkableImageView) loadedView
												.findViewWithTag(position))
												.setImageBitmap(loadedImage);
									}
								}
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {

							}
						});
			} else {
				// A new cell replaces any recycled one here and gets no position tag.
				mivResult = new MarkableImageView(mContext);
				view = mivResult;
				mivResult
						.setImageResource(R.drawable.iv_uploading_image);
				MediaController gifMediaController = new MediaController(
						mContext);
				// The cast succeeds only when the drawable set from iv_uploading_image is a
				// GifDrawable; any other drawable throws ClassCastException.
				GifDrawable gifDrawable = (GifDrawable) mivResult.getDrawable();
				gifMediaController.setMediaPlayer(gifDrawable);
				gifMediaController.setAnchorView(view);
				mivResult.setEnabled(false);
			}
		}
		return view;
	}
}
