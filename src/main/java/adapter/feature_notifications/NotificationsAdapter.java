/*
 * Binds a list of NotificationItem objects to list rows, each showing an image, a content text and
 * an elapsed-time text chosen by the item's numeric type. getView inflates a row or reuses a
 * recycled one, caches its child views in a ViewHolder and tags each child with the current
 * position, then a switch on the type fills them. Remote images load asynchronously through the
 * shared Cloudstringers.imageLoader, and the load callbacks compare the position tags to skip
 * views that were recycled meanwhile. Type 5 alone shows mLl and wires the accept and decline
 * buttons to start AlbumOptionsAsync with the user held in Cloudstringers.user. The adapter reads
 * the caller's own list object on every call.
 */
package adapter.feature_notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumOptionsAsync;

import define.API;

import java.util.ArrayList;

import model.NotificationItem;

/**
 * Extends BaseAdapter, so the hosting AdapterView asks getCount for the row count and calls
 * getView for each visible position from 0 to count minus 1, passing back row views that scrolled
 * off screen for reuse.
 */
public class NotificationsAdapter extends BaseAdapter
{
	/**
	 * Used to obtain the layout inflater and handed to every AlbumOptionsAsync that the type 5
	 * buttons create.
	 */
	private Context mContext;

	/**
	 * Layout resource inflated for each new row; it must contain all six ids looked up in getView,
	 * since a missing one leaves a null holder field and the setTag call on it throws a
	 * NullPointerException.
	 */
	private int textViewResourceId;

	/**
	 * The constructor replaces this initial empty list with the caller's list, so getCount,
	 * getItem and getView all read that same object and see any change the caller makes to it.
	 */
	private ArrayList<NotificationItem> mAlNotifications = new ArrayList<NotificationItem>();

	/**
	 * Shared by every image request this adapter makes and built once in the constructor.
	 */
	private DisplayImageOptions mDio;
	
	public NotificationsAdapter(Context context, int textViewResourceId, ArrayList<NotificationItem> mAlNotifications)
	{
		super();

		this.mContext = context;

		this.textViewResourceId = textViewResourceId;

		this.mAlNotifications = mAlNotifications;
		
	    // While a load runs, the view shows the black color resource; each load waits 1500 ms
	    // before starting, results are cached in memory and on disk, EXIF orientation is honoured,
	    // and bitmaps decode as RGB_565, two bytes per pixel instead of four for ARGB_8888,
	    // halving image memory.
	    mDio = new DisplayImageOptions.Builder().showImageOnLoading(R.color.black).delayBeforeLoading(1500).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount()
	{
		// The row count follows the current size of the shared list; an empty list gives zero
		// rows, so the list view then requests no row views.
		return mAlNotifications.size();
	}

	@Override
	public NotificationItem getItem(int position)
	{
		// Returns the stored element itself; a position outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		return mAlNotifications.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Returns either the recycled view passed in or a newly inflated one, in both cases with its
	 * children refilled for this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		// No recycled row is available, so a new one is inflated and its six children are looked
		// up once and kept in a ViewHolder stored as the row's tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(textViewResourceId, null);

			viewHolder.mBtnAccept = (Button) convertView.findViewById(R.id.btn_accept_in_notifications);
			viewHolder.mBtnDecline = (Button) convertView.findViewById(R.id.btn_decline_in_notifications);
			viewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv_item_in_notifications);
			viewHolder.mLl = (LinearLayout) convertView.findViewById(R.id.ll_item_in_notitfications);
			viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content_item_in_notifications);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time_item_in_notifications);

			// Each child is tagged with the row position; the image callbacks and the button
			// lookups below find views by matching this tag.
			viewHolder.mBtnAccept.setTag(position);
			viewHolder.mBtnDecline.setTag(position);
			viewHolder.mIv.setTag(position);
			viewHolder.mLl.setTag(position);
			viewHolder.mTvContent.setTag(position);
			viewHolder.mTvTime.setTag(position);

			convertView.setTag(viewHolder);
		}

		else
		{
			// A recycled row already carries its holder, so no lookups are repeated; the tags are
			// overwritten so a row that showed position 3 and now shows position 10 answers only
			// to tag 10.
			viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.mBtnAccept.setTag(position);
			viewHolder.mBtnDecline.setTag(position);
			viewHolder.mIv.setTag(position);
			viewHolder.mLl.setTag(position);
			viewHolder.mTvContent.setTag(position);
			viewHolder.mTvTime.setTag(position);
		}
		
		// Guards the switch so the list is never indexed while it is empty.
		if (!mAlNotifications.isEmpty())
		{
			// The type selects the image source, the text and whether mLl is shown: types 1, 2, 7
			// and 8 use the splash image, 5, 12, 13, 15 and 19 the user avatar, and the rest a
			// fixed drawable.
			switch (mAlNotifications.get(position).getType())
			{
			case 1:
				// A remote image is requested only for a non-null, non-empty splash value;
				// otherwise the fixed drawable is set directly, which also replaces any image a
				// recycled row still holds.
				if (mAlNotifications.get(position).getArgumentNotification().getSplash() != null && !mAlNotifications.get(position).getArgumentNotification().getSplash().equals(""))
				{
					// When API.IS_DEV_SITE_OR_PRODUCT_SITE is false, String.replace turns every
					// "https" in the value into "http", so a value starting "https:" is requested
					// as "http:"; when true the value is used unchanged.
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getSplash().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getSplash();
                	
                	// displayImage binds the request to this ImageView, which the loader passes
                	// back as view in the callbacks; the start, failure and progress callbacks do
                	// nothing, so a failed load leaves the loading placeholder in place.
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							// Skips the bitmap once the shared list has been emptied while the
							// load was running.
							if (mAlNotifications.size() > 0)
							{
								// On a plain ImageView, findViewWithTag returns the view itself
								// only while its tag still equals this callback's position; if the
								// row was rebound from position 3 to 10 during the load, the
								// lookup for 3 yields null and the late bitmap is dropped rather
								// than shown in the wrong row.
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					// No splash value, so the generic notification drawable is shown with no
					// network request.
					viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);
				}

				// Html.fromHtml renders the b tags as bold around the album shot name; types 7 and
				// 8 use this same sentence.
				viewHolder.mTvContent.setText(Html.fromHtml("You have successfully uploaded <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b> to your private room"));

				// The elapsed time is shown as given by the item, followed by the word ago.
				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				// Every branch except type 5 hides mLl, so a view recycled from an invitation row
				// does not keep it visible.
				viewHolder.mLl.setVisibility(View.GONE);

				break;
			// Type 2 repeats type 1's image handling; only the verb in the sentence differs.
			case 2:
				if (mAlNotifications.get(position).getArgumentNotification().getSplash() != null && !mAlNotifications.get(position).getArgumentNotification().getSplash().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getSplash().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getSplash();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("You have successfully converted <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b> to your private room"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			// Types 3, 4, 6, 9, 10, 11, 14 and 16 show the fixed drawable and placeholder texts
			// carrying the type number, and read no item fields.
			case 3:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A +3");

				viewHolder.mTvTime.setText("N/A + 3");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			case 4:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 4");

				viewHolder.mTvTime.setText("N/A + 4");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			// Type 5 loads the user avatar instead of the splash image, with its own default
			// avatar drawable when the avatar value is null or empty.
			case 5:
				if (mAlNotifications.get(position).getArgumentNotification().getUserAvatar() != null && !mAlNotifications.get(position).getArgumentNotification().getUserAvatar().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getUserAvatar().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getUserAvatar();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_avatar_default_notifications);
				}

				// The sentence bolds the inviting user's name and the album name taken from the
				// item's argument object.
				viewHolder.mTvContent.setText(Html.fromHtml("<b>" + mAlNotifications.get(position).getArgumentNotification().getUserName() + "</b> has invited you to join <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbum() + "</b>"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				// Type 5 is the only branch that shows mLl and attaches click listeners to the
				// buttons.
				viewHolder.mLl.setVisibility(View.VISIBLE);

				// findViewWithTag on the button returns the button itself, because its tag was
				// just set to this position; setOnClickListener replaces any listener from an
				// earlier bind, so the listener always captures the position currently shown.
				viewHolder.mBtnAccept.findViewWithTag(position).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Before reading the item, the accept path checks that the list is not
						// empty; it sends four strings: the feature code, the current user's
						// global id, the album id and the item's user email.
						if (!mAlNotifications.isEmpty())
						{
							// From Honeycomb on, plain execute runs AsyncTasks one at a time on a
							// single thread, so executeOnExecutor with THREAD_POOL_EXECUTOR lets
							// this request run alongside other tasks; older versions fall back to
							// execute.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								(new AlbumOptionsAsync(mContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]
								{
										String.valueOf(AlbumOptionsAsync.FEATURE_ACCEPT_INVITATION_TO_ALBUM), Cloudstringers.user.getUserGlobalID(), mAlNotifications.get(position).getArgumentNotification().getAlbumId(), mAlNotifications.get(position).getArgumentNotification().getUserEmail()
								});
							}

							else
							{
								(new AlbumOptionsAsync(mContext)).execute(new String[]
								{
										String.valueOf(AlbumOptionsAsync.FEATURE_ACCEPT_INVITATION_TO_ALBUM), Cloudstringers.user.getUserGlobalID(), mAlNotifications.get(position).getArgumentNotification().getAlbumId(), mAlNotifications.get(position).getArgumentNotification().getUserEmail()
								});
							}
						}
					}
				});

				// The decline path sends the same first four strings with the decline feature
				// code, plus the item's user global id converted to a string as a fifth value.
				viewHolder.mBtnDecline.findViewWithTag(position).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Same version switch as the accept listener, for the same executor
						// reason.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
							(new AlbumOptionsAsync(mContext)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]
							{
									String.valueOf(AlbumOptionsAsync.FEATURE_DECLINE_INVITATION_TO_ALBUM), Cloudstringers.user.getUserGlobalID(), mAlNotifications.get(position).getArgumentNotification().getAlbumId(), mAlNotifications.get(position).getArgumentNotification().getUserEmail(), String.valueOf(mAlNotifications.get(position).getArgumentNotification().getUserGlobalId())
							});
						}

						else
						{
							(new AlbumOptionsAsync(mContext)).execute(new String[]
							{
									String.valueOf(AlbumOptionsAsync.FEATURE_DECLINE_INVITATION_TO_ALBUM), Cloudstringers.user.getUserGlobalID(), mAlNotifications.get(position).getArgumentNotification().getAlbumId(), mAlNotifications.get(position).getArgumentNotification().getUserEmail(), String.valueOf(mAlNotifications.get(position).getArgumentNotification().getUserGlobalId())
							});
						}
					}
				});
				
				break;
			case 6:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 6");

				viewHolder.mTvTime.setText("N/A + 6");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			// Type 7 repeats type 1's splash handling and upload sentence unchanged.
			case 7:
				if (mAlNotifications.get(position).getArgumentNotification().getSplash() != null && !mAlNotifications.get(position).getArgumentNotification().getSplash().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getSplash().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getSplash();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("You have successfully uploaded <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b> to your private room"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			case 8:
				// Type 8 is also identical to type 1, in image fallback and text alike.
				if (mAlNotifications.get(position).getArgumentNotification().getSplash() != null && !mAlNotifications.get(position).getArgumentNotification().getSplash().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getSplash().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getSplash();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("You have successfully uploaded <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b> to your private room"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			case 9:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 9");

				viewHolder.mTvTime.setText("N/A + 9");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			case 10:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 10");

				viewHolder.mTvTime.setText("N/A + 10");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			case 11:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 11");

				viewHolder.mTvTime.setText("N/A + 11");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			// Type 12 loads the user avatar and builds a sentence from the user name and the album
			// shot name.
			case 12:
				if (mAlNotifications.get(position).getArgumentNotification().getUserAvatar() != null && !mAlNotifications.get(position).getArgumentNotification().getUserAvatar().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getUserAvatar().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getUserAvatar();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_avatar_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("<b>" + mAlNotifications.get(position).getArgumentNotification().getUserName() + "</b> likes <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b>"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			// Type 13 loads the user avatar and names both the user and the album in its sentence.
			case 13:
				if (mAlNotifications.get(position).getArgumentNotification().getUserAvatar() != null && !mAlNotifications.get(position).getArgumentNotification().getUserAvatar().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getUserAvatar().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getUserAvatar();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_avatar_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("You have accepted <b>" + mAlNotifications.get(position).getArgumentNotification().getUserName() + "</b>'s request to join <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbum() + "</b>"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			case 14:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 14");

				viewHolder.mTvTime.setText("N/A  + 14");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			case 15:
				// Type 15 shares type 12's avatar handling; its sentence names the user and the
				// album shot that was commented on.
				if (mAlNotifications.get(position).getArgumentNotification().getUserAvatar() != null && !mAlNotifications.get(position).getArgumentNotification().getUserAvatar().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getUserAvatar().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getUserAvatar();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_avatar_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("<b>" + mAlNotifications.get(position).getArgumentNotification().getUserName() + "</b> has commented on <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b>"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			case 16:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("N/A + 16");

				viewHolder.mTvTime.setText("N/A + 16");

				viewHolder.mLl.setVisibility(View.GONE);
				
				break;
			case 19:
				// Type 19 loads the avatar and names the user and the album shot; types 17 and 18
				// have no case and reach the default branch.
				if (mAlNotifications.get(position).getArgumentNotification().getUserAvatar() != null && !mAlNotifications.get(position).getArgumentNotification().getUserAvatar().equals(""))
				{
					String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE) ? mAlNotifications.get(position).getArgumentNotification().getUserAvatar().replace("https", "http") : mAlNotifications.get(position).getArgumentNotification().getUserAvatar();
                	
                	Cloudstringers.imageLoader.displayImage(url, viewHolder.mIv, mDio, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							if (mAlNotifications.size() > 0)
							{
								if (loadedImage != null && view.findViewWithTag(position) != null)
								{
									((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{}
					});
				}

				else
				{
					viewHolder.mIv.setImageResource(R.drawable.iv_avatar_default_notifications);
				}

				viewHolder.mTvContent.setText(Html.fromHtml("<b>" + mAlNotifications.get(position).getArgumentNotification().getUserName() + "</b> shared you a content  <b>" + mAlNotifications.get(position).getArgumentNotification().getAlbumShot() + "</b> from Examplecloud Public Square"));

				viewHolder.mTvTime.setText(mAlNotifications.get(position).getElapsedTime()+" ago");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			// Types not listed here, such as 17 and 18, show the default image and no text, with
			// the button row hidden, so a recycled view keeps nothing of the row it showed.
			default:
				viewHolder.mIv.setImageResource(R.drawable.iv_default_notifications);

				viewHolder.mTvContent.setText("");

				viewHolder.mTvTime.setText("");

				viewHolder.mLl.setVisibility(View.GONE);

				break;
			}
		}

		// The same view object is returned whether it was inflated here or recycled, now showing
		// this position's data.
		return convertView;
	}

	/**
	 * Keeps the six child views found once per inflated row, so recycled rows skip findViewById;
	 * the adapter reads the private fields directly since it encloses this class.
	 */
	private class ViewHolder
	{
		private ImageView mIv;
		private TextView mTvContent;
		private TextView mTvTime;
		private Button mBtnAccept;
		private Button mBtnDecline;
		/**
		 * Its visibility is set in every switch branch, VISIBLE only for type 5.
		 */
		private LinearLayout mLl;
	}
}
