/*
 * Uploads one selected file as a multipart POST off the UI thread, reports percent progress, and
 * then matches the result against static lists shared with Upload and FileViewAsync. onPreExecute
 * puts a placeholder item at the top of FileViewAsync.mAlCompletedItems. doInBackground sends the
 * user fields, a descriptor line and the file, reads the first entry of the reply's "files" array
 * into fields, and records which failure happened through flags. onPostExecute uses those flags
 * and fields to fill in the placeholder and count the upload, queue a shot-id lookup, record the
 * file for a retry, or remove the placeholder. reset clears the shared lists only once the count
 * of completed uploads equals the number of selected files.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;
import define.Upload;

import quarotra.CountingMultipartEntity;
import quarotra.ItemUploadResponseHandler;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import model.AllItem;
import model.SelectedFile;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadItemAsync extends AsyncTask<String, Integer, Boolean> {

	/************
	 * VARIABLE *
	 ************/
	private static Context mContext;

	/**
	 * Static, so any instance can set it; onPostExecute clears it when it reports the zero-size
	 * case.
	 */
	public static boolean IS_WRONG_FILE = false;

	/**
	 * Each task has its own flags. onPostExecute tests them in a fixed order, so when several are
	 * set the first one it tests decides what happens.
	 */
	private boolean IS_OVER_SPACE_LIMIT = false;
	private boolean IS_UNKNOWN_HOST = false;
	private boolean IS_WRONG_JSON_PARSER = false;
	private boolean IS_SAME_FILE_UPLOADING_CONVERTING = false;
	private boolean IS_SOMETHING_WRONG_WITH_SERVER = false;

	public static final String KEY_UP_FILE = "upfile";
	public static final String KEY_NUM_VIDEOS = "num_videos";
	public static final String KEY_SUM_OF_FILE_SIZES = "sum_of_file_sizes";
	public static final String KEY_XML_INFO = "XML_info";
	public static final String SEPERATOR = "===========";

	/**
	 * These fields are filled from the server's reply and then copied onto the matching item in
	 * onPostExecute.
	 */
	private int content_type = 0;
	private long global_shot_id = 0;
	private int number_of_videos = 0;
	private int shot_ids = 0;
	private long sum_of_files_size = 0;

	private String FILE_PATH;

	private String TAG_APP_VERSION = "app_version";
	private String TAG_CONTENT_TYPE = "content_type";
	private String TAG_MSG = "msg";
	private String TAG_FILES = "files";
	private String TAG_GLOBAL_SHOT_ID = "global_shot_id";
	private String TAG_LAST_MOD_DATE = "lastmoddate";
	private String TAG_SHOT_IDS = "shot_ids";
	private String TAG_SPLASH = "splash";
	private String TAG_STATUS = "status";
	private String TAG_TITLE = "title";
	private String TAG_TOTAL_SIZE_IN_BYTES = "total_size_in_bytes";

	private String LASTMODDATE;
	private String MSG;
	private String SPLASH;
	private String STATUS;
	private String TITLE;
	private String TOTAL_SIZE_IN_BYTES;

	private String USER_EMAIL = null;
	private String USER_GLOBAL_ID = null;

	private SelectedFile selectedFile;

	/***************
	 * CONSTRUCTOR *
	 ***************/
	public UploadItemAsync(Context context, SelectedFile selectedFile) {
		mContext = context;
		this.selectedFile = selectedFile;
	}

	/**
	 * params[0] is the user email and params[1] is the user global id.
	 */
	@Override
	protected synchronized Boolean doInBackground(String... params) {
		// if this site isn't product site, then change https to http
		String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE)
				? "https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3".replace("https://", "http://")
				: "https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3";
		// Creating HTTP client
		HttpParams httpParameters = new BasicHttpParams();

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		// Creating HTTP Post
		HttpPost httpPost = new HttpPost(url);

		USER_EMAIL = params[0];
		USER_GLOBAL_ID = params[1];

		StringBuilder str = new StringBuilder();
		
		// Builds one descriptor line "name,size,lastmod,===========", for example
		// "a.mp4,2048,<date>,===========".
		str.append(selectedFile.getFileName() + "," + selectedFile.getTotalSizeInBytes() + "," + selectedFile.getLastModDate() + "," + SEPERATOR);
		
		FILE_PATH = selectedFile.getFilePath();
		// The size string must parse as a long. This runs before the try block, so a size that
		// fails to parse is not caught below.
		sum_of_files_size = Long.valueOf(selectedFile.getTotalSizeInBytes());

		// A zero-byte file skips the request. The static flag tells onPostExecute to show the
		// wrong-file toast.
		if (sum_of_files_size == 0) {
			IS_WRONG_FILE = true;
			return false;
		}

		CountingMultipartEntity entity = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				new CountingMultipartEntity.ProgressListener() {
					@Override
					public void transferred(String num) {
						// num is the byte count sent so far, as a string. For example, 1024 sent
						// of 2048 gives round(0.5 * 100) = 50.
						int percent = Math.round(Float.valueOf(num) / Float.valueOf(sum_of_files_size) * 100);

						publishProgress(percent);

						// counts the file as uploaded once the transferred bytes pass its size
						if ((Long.valueOf(num) > sum_of_files_size) && !Upload.mAlSuccessFileName.contains(selectedFile.getFileName())) {
							Upload.mAlSuccessFileName.add(selectedFile.getFileName());
						}
						
					}
				});

		httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

		try {
			entity.addPart("user_email", new StringBody(USER_EMAIL));
			entity.addPart(TAG_APP_VERSION, new StringBody("5.01"));
			entity.addPart(KEY_XML_INFO, new StringBody(str.toString()));
			entity.addPart("user_global_id", new StringBody(USER_GLOBAL_ID));
			entity.addPart(KEY_XML_INFO, new StringBody(str.toString()));

			// As the entity streams this file it calls the listener above, which drives the
			// progress updates.
			entity.addPart(KEY_UP_FILE, new FileBody(new File(FILE_PATH)));

			httpPost.setEntity(entity);

			String responseStr = httpClient.execute(httpPost, new ItemUploadResponseHandler());
			Log.i("", (UploadItemAsync.class.getSimpleName() + " - " + responseStr));

			// A body containing either status phrase is treated as a server error and is not
			// parsed as JSON.
			if (responseStr.contains("400 Bad Request") || responseStr.contains("502 Bad Gateway")) {
				IS_SOMETHING_WRONG_WITH_SERVER = true;
				return false;
			} else {
				JSONObject json = new JSONObject(responseStr);

				STATUS = json.getString(TAG_STATUS);
				JSONArray jArrFiles = json.getJSONArray(TAG_FILES);

				// Only the first file entry is read. An empty array falls through to return false
				// with no flag set, so onPostExecute takes the removeWrongItem branch.
				if (jArrFiles.length() > 0) {
					JSONObject arrObj = jArrFiles.getJSONObject(0);

					content_type = arrObj.getInt(TAG_CONTENT_TYPE);
					global_shot_id = arrObj.getLong(TAG_GLOBAL_SHOT_ID);
					LASTMODDATE = arrObj.getString(TAG_LAST_MOD_DATE);
					MSG = arrObj.getString(TAG_MSG);
					String shotID = arrObj.getString(TAG_SHOT_IDS);
					// "17,18" gives 17, and an empty string leaves 0. A non-numeric first part
					// throws NumberFormatException, which is handled as the same-file-converting
					// case.
					if (!shotID.equals("")) {
					shot_ids = Integer.valueOf(arrObj.getString(TAG_SHOT_IDS).split(",")[0]);
					}
					SPLASH = arrObj.getString(TAG_SPLASH);
					TITLE = arrObj.getString(TAG_TITLE);
					TOTAL_SIZE_IN_BYTES = arrObj.getString(TAG_TOTAL_SIZE_IN_BYTES);
					
					
					// Gives the file the server's date, title and size, which getShotIdById later
					// passes to the lookup task.
					selectedFile.setLastModDate(LASTMODDATE);
					selectedFile.setFileName(TITLE);
					selectedFile.setTotalSizeInBytes(TOTAL_SIZE_IN_BYTES);
					
					

					// Only the two listed messages set a flag. Any other error message leaves
					// every flag unset, so the placeholder is removed.
					if (STATUS.contains("Error")) {
						if (MSG.equals("there is a same name file converting, please upload again later")) {
							IS_SAME_FILE_UPLOADING_CONVERTING = true;
						} else if (MSG.equals("Over space limit, please remove some files and upload again")) {
							IS_OVER_SPACE_LIMIT = true;
						}

						return false;
					}

					return true;
				}
			}
		} catch (JSONException e) {
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			IS_SAME_FILE_UPLOADING_CONVERTING = true;
		} catch (SocketException e) {
			IS_UNKNOWN_HOST = true;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			IS_UNKNOWN_HOST = true;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			IS_UNKNOWN_HOST = true;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The placeholder carries only the name, size and date. After a successful upload
		// onPostExecute finds it again by its size.
		AllItem newItem = new AllItem(null, false, null, null, null, null, 0, null, 0, false, null, null, null, null, null, null, null, 0, 0, null, null,
				selectedFile.getFileName(), Long.valueOf(selectedFile.getTotalSizeInBytes()), selectedFile.getLastModDate());
		FileViewAsync.mAlCompletedItems.add(0, newItem);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (!result) {
			if (IS_WRONG_FILE) {
				IS_WRONG_FILE = false;
				Toast.makeText(mContext, mContext.getString(R.string.toast_chose_wrong_file), Toast.LENGTH_SHORT).show();
				
			} else if (IS_SAME_FILE_UPLOADING_CONVERTING) {
				IS_SAME_FILE_UPLOADING_CONVERTING = false;

				// indexOf returns -1 when the size is not in the list, and getShotIdById then does
				// nothing.
				int index = Upload.mAlDuplicatedFileTotalSize.indexOf(TOTAL_SIZE_IN_BYTES);

				getShotIdById(index);
			} else if (IS_UNKNOWN_HOST) {
				// Checking by file name records each failed file only once in both lists.
				if (!Upload.mAlFailedFileName.contains(selectedFile.getFileName())) {
					Upload.mAlFailedFileName.add(selectedFile.getFileName());
					// adding failed File object to another list
					Upload.mAlFailedUploadingFile.add(selectedFile);
				}
			} else if (IS_OVER_SPACE_LIMIT) {
				Toast.makeText(mContext, "Over space limit, please remove some files and upload again", Toast.LENGTH_SHORT).show();
				removeWrongItem();
			} else if (!IS_SOMETHING_WRONG_WITH_SERVER) {
				removeWrongItem();
			} else if (IS_WRONG_JSON_PARSER) {
				removeWrongItem();
			}
		} else {

			if (!FileViewAsync.mAlCompletedItems.isEmpty()) {
				if (!SPLASH.equals("") || SPLASH == null) {
					for (int i = 0; i < FileViewAsync.mAlCompletedItems.size(); i++) {
						// Compares the size string from the reply with the item's size as text;
						// for example, "2048" matches 2048L. The break stops at the first match.
						if (TOTAL_SIZE_IN_BYTES.equals(String.valueOf(FileViewAsync.mAlCompletedItems.get(i).getTotalSize()))) {
							FileViewAsync.mAlCompletedItems.get(i).setContentType(content_type);
							FileViewAsync.mAlCompletedItems.get(i).setGlobalShotId(global_shot_id);
							FileViewAsync.mAlCompletedItems.get(i).setLastModDate(LASTMODDATE);
							FileViewAsync.mAlCompletedItems.get(i).setShotId(shot_ids);
							FileViewAsync.mAlCompletedItems.get(i).setSplash(SPLASH);
							FileViewAsync.mAlCompletedItems.get(i).setTitleOfShot(TITLE);
							FileViewAsync.mAlCompletedItems.get(i).setTotalSizeInBytes(TOTAL_SIZE_IN_BYTES);

							try {
								FileViewAsync.fileViewAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Counts this upload toward the total and may clear the shared lists.
							updateAndReset();

							break;
						}
					}
				} else {

					// Stays 0 when the duplicate list is empty. Otherwise indexOf may give -1,
					// which getShotIdById skips.
					int index = 0;

					if (!Upload.mAlDuplicatedFileTotalSize.isEmpty()) {
						index = Upload.mAlDuplicatedFileTotalSize.indexOf(TOTAL_SIZE_IN_BYTES);
					}

					getShotIdById(index);
				}
			}
		}
	}

	/**
	 * Adds a new lookup task to Upload.mBqQueue, then takes and starts as many tasks as the queue
	 * held when the loop began. Each task gets the user id and this file's date, size and name.
	 * take blocks while the queue is empty.
	 */
	private void getShotIdById(int index) {
		// queue a request for the shot id of the item at this index, then run the queued requests
		if (index >= 0) {
			GetShotIdByShotIdAsync getShotIdById = new GetShotIdByShotIdAsync(mContext, FileViewAsync.mAlCompletedItems, index);
			try {
				Upload.mBqQueue.put(getShotIdById);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			for (int i = Upload.mBqQueue.size(); i > 0; i--) {
				try {
					GetShotIdByShotIdAsync queued = Upload.mBqQueue.take();

					// From Honeycomb on, the serial executor runs the lookups one after another;
					// older releases use plain execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						queued.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, Cloudstringers.user.getUserGlobalID() + "", selectedFile.getLastModDate(), selectedFile.getTotalSizeInBytes() + "",
								selectedFile.getFileName() + "");
					} else {
						queued.execute(Cloudstringers.user.getUserGlobalID() + "", selectedFile.getLastModDate(), selectedFile.getTotalSizeInBytes() + "", selectedFile.getFileName() + "");
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses the position of the size in the duplicate-size list as a position in the
	 * completed-items list, so it needs both lists to keep matching order.
	 */
	private void removeWrongItem() {
		// WHEN FOUND ANY WRONG ITEM
		// remove the item at the index of the file's total size
		int index = Upload.mAlDuplicatedFileTotalSize.indexOf(TOTAL_SIZE_IN_BYTES);
		if (!FileViewAsync.mAlCompletedItems.isEmpty() && index >= 0) {
			FileViewAsync.mAlCompletedItems.remove(index);
			try {
				FileViewAsync.fileViewAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears all six static upload lists that the tasks share.
	 */
	public static void reset() {
		Upload.mAlSelectedFile.clear();
		Upload.mAlDuplicatedFileName.clear();
		Upload.mAlDuplicatedFileTotalSize.clear();
		Upload.mAlFailedFileName.clear();
		Upload.mAlFailedUploadingFile.clear();
		Upload.mAlSuccessFileName.clear();
	}
	
	/**
	 * With three selected files, the third call raises completed to 3, sets it back to 0 and
	 * clears the lists.
	 */
	public static void updateAndReset(){
		Upload.completed++;
		if(Upload.completed == Upload.mAlSelectedFile.size()) {
			Upload.completed = 0;
			reset();
		}
	}
	
}
