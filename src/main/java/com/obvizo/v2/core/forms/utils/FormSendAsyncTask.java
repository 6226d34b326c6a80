/*
 * Sends a filled form to the server in two steps on a background thread: first the field JSON is
 * posted to submitForm for the section and a response id is read back, then each file is uploaded
 * in turn to submitItemForm, tagged with that id and its field id. A non-cancelable progress
 * dialog covers the whole send: it is shown in onPreExecute and dismissed in onPostExecute, and
 * when there are files it becomes a horizontal bar fed with per-file percentages. execute must
 * receive the form JSON as its first parameter. The overall result goes to a listener that is held
 * weakly.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.obvizo.arannau.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "FormSendAsyncTask";
	
	private ProgressDialog mProgressDialog;
	private String mSectionId;
	private Map<String, String> mFilesToSend;
	/**
	 * Held weakly so that a pending send does not keep the listener alive; if it has been
	 * collected, the result is dropped.
	 */
	private WeakReference<OnSendFormListener> mOnSendFormListenerRef;
	
	/**
	 * Constructor of the class
	 * @param context
	 * @param sectionId The id of the current section
	 * @param filesToSend A map containing the id of the field as the key and the file path as the value
	 * @param listener A listener to know when the send is finished
	 */
	public FormSendAsyncTask(Context context, String sectionId, Map<String, String> filesToSend, OnSendFormListener listener) {
		mProgressDialog = new ProgressDialog(context);
		// Copies the map so that later changes by the caller do not alter the set of files to
		// upload.
		mFilesToSend = new HashMap<String, String>(filesToSend);
		mOnSendFormListenerRef = new WeakReference<OnSendFormListener>(listener);
		mSectionId = sectionId;
		
		mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
		mProgressDialog.setCancelable(false);
		
		//if there are files to send, show a progression 
		if (mFilesToSend.size() > 0) {
			// Only with files does the dialog switch to a bar; otherwise it keeps the default
			// spinner style.
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.splash_progress));
			// A null number format hides the "current/max" text, leaving only the bar and
			// percentage.
			mProgressDialog.setProgressNumberFormat(null);
		}
	}
	
	@Override
	protected void onPreExecute() {
		mProgressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		//send the various fields of the form and receive in return an id to send the files in a further step 
		HttpResult httpResult = GBNetworkManager.instance().post(GBLinksManager.getAppBaseURL() + "/apiv3/submitForm/"+mSectionId+"/", getSendFormParams(params[0]));
		// A non-2xx reply aborts before any file is sent.
		if (!httpResult.is2XX()) {
			GBLog.w(TAG, "Impossible to submit POST request");
			return false;
		}
		
		JSONObject responseObject = null;
		try {
			responseObject = new JSONObject( Utils.getTextFromStream(httpResult.getDownloadStream()));
		} catch (JSONException e) {
			GBLog.e(TAG, "error while parsing response", e);
		}
		if (responseObject == null) return false;
		GBLog.d(TAG, "response received = " + responseObject.toString());
		
		String responseStatus = responseObject.optString("stat");
		//return here if response fails
		if ("error".contentEquals(responseStatus)) {
			return false;
		}
		boolean validated = "pending".contentEquals(responseStatus);
		
		String idResponse = responseObject.optString("id_reponse");
	    GBLog.i(TAG, "id response = " + idResponse);
	    
	    // Send all the files
	    boolean success = true;
	    // Files go in HashMap iteration order, not the caller's order; once one upload fails, the
	    // && short-circuits so the remaining files are skipped and the result is false.
	    for (Map.Entry<String, String> fileToSend : mFilesToSend.entrySet()) {
	    	success = success && doSubmitItemForm(idResponse, fileToSend.getKey(), fileToSend.getValue());
	    }
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
		
		if (mOnSendFormListenerRef.get() != null) {
			// Runs on the UI thread with the final result, true only if the submission and every
			// upload succeeded.
			mOnSendFormListenerRef.get().onSendFormFinished(result);
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The value is a percentage of the current file, so the bar restarts for each file.
		mProgressDialog.setProgress(values[0]);
	}
	
	private Map<String, String> getSendFormParams(String jsonDatas) {
		//load parameters to retrieve versions of app
		Map<String,String> params = new HashMap<String, String>();
		params.put("datas", jsonDatas);
		params.put("platform", "android");
		// Tells the server how many file uploads will follow this submission.
		params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
		try {
			PackageInfo pInfo = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
			params.put("version", "" + pInfo.versionCode);
		} catch (Exception e) {
			GBLog.e(TAG, "version code impossible to get", e);
		}
		
		if (GBApplication.isSandboxApp()) {
			params.put("local", "1");
		}
		
		// The device id comes from the statistics preferences and is sent only when one has been
		// stored.
		String udid =  GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("UDID", null);
		if (udid != null) {
			params.put("udid", udid);
		}
		return params;
	}
	
	/**
	 * Uploads one file from its path under the "file" part name; any exception along the way is
	 * logged and turns into false.
	 */
	private boolean doSubmitItemForm(String idResponse, String idField, String url) {try {
		//create submitFileList structure
		GBFileToUpload file = new GBFileToUpload(url);

		// Post request
		final long totalSize= file.getFileTotalSize();
		file.setListener(new GBFileToUpload.GBProgressSubmitListener() {
			
			@Override
			public void transferred(long num) {
			    // Percentage of the current file transferred, e.g. 512 of 2048 gives 0.25 * 100 =
			    // 25.
			    publishProgress((int) ((num / (float) totalSize) * 100));
			}
		});
		HttpResult httpResult = GBNetworkManager.instance().postWithGBFileToUpload(GBLinksManager.getAppBaseURL() + "/apiv3/submitItemForm/"+mSectionId+"/", getSubmitFormItemParams(idResponse, idField), 90000, "file", file);
		if (!httpResult.is2XX()) {
			GBLog.w(TAG, "Impossible to submit POST request");
			return false;
		}
		
        // Only the first line of the reply is read; it is expected to be a JSON object carrying
        // "stat".
        BufferedReader in = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));  
	    String paragraphId;
	    try {
	        paragraphId = in.readLine();
	    } finally {
	        in.close();
	    }
        
	    GBLog.d(TAG, "String paragraph_id received : " + paragraphId);
	    
	    return getResponseStatusBoolean(paragraphId);
	    
	} catch (Exception ex) {
		GBLog.e(TAG,"Eror while doing VideoUpload ", ex);
		return false;
	}}
	
	/**
	 * A null or unparseable reply is a failure; otherwise only a stat of "error" fails, so a reply
	 * without stat counts as success.
	 */
	private static boolean getResponseStatusBoolean(String res) {
		boolean success= false;
		
		if (res != null) {
			JSONObject jObj;
			try {
				jObj = new JSONObject(res);
				String status = jObj.optString("stat");
				success = status.contentEquals("error") ? false : true;
			} catch (JSONException e) {
				success= false;
			}
		}
		return success;
	}
	
	private Map<String, String> getSubmitFormItemParams(String idResponse, String idField) {
		//load parameters to retrieve versions of app
		Map<String,String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
		try {
			PackageInfo pInfo = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
			params.put("version", "" + pInfo.versionCode);
		} catch (Exception e) {
			GBLog.e(TAG, "version code impossible to get", e);
		}
		
		if (GBApplication.isSandboxApp()) {
			params.put("local", "1");
		}
		params.put("id_field", idField);
		// Links this file to the submission created in the first step, using the id read from that
		// step's response.
		params.put("id_reponse", idResponse);
		return params;
	}
	
	public interface OnSendFormListener {
		public void onSendFormFinished(boolean success);
	}
}
