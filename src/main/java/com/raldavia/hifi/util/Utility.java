/*
 * Collects static helpers for the magazine reader: copying and reading files, checking and
 * downloading files over HTTP, date-range tests, dialogs, email validation, view visibility and
 * choosing a local data folder. compareDatesByCalendarMethods also records the newest eligible PDF
 * in package-level static fields. Those fields build up across calls, so a caller scanning a list
 * reads them after the loop. DownloadMastheadLogo runs on an AsyncTask background thread; it
 * fetches one fixed image and writes it under extStorageDirectory.
 */
package com.raldavia.hifi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.raldavia.hifi.R;
import com.raldavia.hifi.activity.CustomPDFViewerActivity;
import com.raldavia.hifi.model.Category;
import com.raldavia.hifi.model.DrawerItem;
import com.raldavia.hifi.model.PdfInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Utility
{
	/**
	 * Null until the first qualifying PDF is seen. Later calls compare against it to keep the
	 * newest last-modified date.
	 */
	static Date latestModifiedDateCal = null;

	static PdfInfo pdfInfoObjectLatestModified = new PdfInfo();

	/**
	 * Maps a list index to its modified-date string for every PDF tied at the newest date; it is
	 * cleared when a strictly newer PDF appears.
	 */
	static LinkedHashMap<Integer, String> pdfInforProductIdArray = new LinkedHashMap<Integer, String>();

	/**
	 * Index of the PDF most recently recorded at the newest date.
	 */
	static int indexPositionOfPdfObject;

	static String extStorageDirectory = "/data/data/com.raldavia.hifi/";
	
	/** Copies a File from source to destination */
	public static boolean copyFile(File src, File dst) throws IOException {
		

		// Returns early when both paths are the same. Otherwise, opening the output stream would
		// truncate the source before it could be read.
		if (src.getAbsolutePath()
				.equals(dst.getAbsolutePath())) {
			return true;
		}

		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		try {
			// Copies 1 KB at a time. The loop ends when read returns -1 at end of file, and also
			// on a read of 0 bytes.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	/**
	 * Joins the lines with no separator, so a file holding "a", a newline and "b" comes back as
	 * "ab". On any failure it logs the error and returns the empty string.
	 */
	public static String readFromFile(String filePath)
	{
		String ret = "";
		try
		{
			InputStream inputStream = new FileInputStream(filePath);

			if (inputStream != null)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e("readFromFile", "File not found: " + e.toString());
		}
		catch (IOException e)
		{
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}
		return ret;
	}

	/**
	 * To check whether a file exists on the server or not
	 */
	public static boolean isFileExistsOnServer(String productId)
	{
		try
		{
			// setFollowRedirects is static, so this turns off redirect following for every
			// HttpURLConnection opened later in the process, not just this one.
			HttpURLConnection.setFollowRedirects(false);

			// The productId is followed directly by the fixed file suffix, with no separator
			// between them.
			HttpURLConnection con = (HttpURLConnection) new URL(
					"http://magazines.example/version5/pdf/643e7759d79b67eedddac5515c5b137f/uploads/" + productId
							+ "raldavia.ser")
					.openConnection();

			// A HEAD request fetches only the status line and headers, so the check does not
			// download the file. Only 200 counts as present, and since redirects are off, a 301 or
			// 302 answer returns false.
			con.setRequestMethod("HEAD");

			return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Network errors and malformed URLs also report the file as absent.
			return false;
		}
	}

	/**
	 * Builds one drawer row per category, in list order, all with the same icon. The context
	 * argument is not read.
	 */
	public static List<DrawerItem> getRightDrawerListItems(Context context, ArrayList<Category> categories)
	{
		List<DrawerItem> drawerItems = null;

		drawerItems = new ArrayList<DrawerItem>();

		for (int i = 0; i < categories.size(); i++)
		{
			Category category = categories.get(i);

			drawerItems.add(new DrawerItem(
					R.drawable.side_menu_category_icon, category.categoryName,
					category.categoryID));
		}

		return drawerItems;
	}

	// returns application version code
	public static int getAppVersion(Context context)
	{
		// Stays 0 when the package lookup fails, so 0 means the version could not be read.
		int versionCode = 0;
		try
		{
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionCode;
	}

	/**
	 * Returns whether dateLastModifiedDate falls between the two issue dates, with both ends
	 * included. As a side effect, it updates the static latest-modified tracking fields. The
	 * dateFormat argument is not read.
	 */
	public static Boolean compareDatesByCalendarMethods(DateFormat dateFormat,
			Date issueDateL, Date issueDateU, Date dateLastModifiedDate,
			PdfInfo obj, int pdfIndexLastModified)
	{
		boolean isBetween = false;

		// declare and initialize calendar
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		Calendar calendar3 = Calendar.getInstance();

		// set your end date to calendar2
		calendar1.setTime(issueDateL);
		calendar2.setTime(issueDateU);

		calendar3.setTime(dateLastModifiedDate);

		// check if calendar3 is before calendar2 and after calendar1
		if (calendar3.before(calendar2) && calendar3.after(calendar1))
		{
			Log.d("#final isBetween restult Date = 2", "" + isBetween);
			isBetween = true;
		}
		else if (calendar3.equals(calendar1) || calendar3.equals(calendar2))
		{
			isBetween = true;
			Log.d("#final isBetween restult Date = 1", "" + isBetween);
		}
		else
		{
			isBetween = false;
			Log.d("#final isBetween restult Date = 3", "" + isBetween);
		}

		/*
		 * This block of code find out the latest modified pdf
		 */
		
		if (!obj.getIdentifier().equals("")
				&& obj.getIsSubscribeOnly().equals("0")
				&& obj.getIsSpecialFlag().equals("0"))
		{

			// Only dates strictly before the lower issue date are tracked, so the tracked PDF is
			// the newest one that is older than the issue range.
			if (dateLastModifiedDate.before(issueDateL))
			{

				// this will block of code will only run for the first time
				// it is checked to find out the pdf last modified
				// and insert into a global variable

				if (latestModifiedDateCal == null)
				{
					// Nothing in this class resets these fields, so a new scan continues from the
					// newest date found by the previous one unless the caller clears them first.
					latestModifiedDateCal = dateLastModifiedDate;
					pdfInfoObjectLatestModified = obj;
					indexPositionOfPdfObject = pdfIndexLastModified;
					pdfInforProductIdArray.put(pdfIndexLastModified,
							obj.getModifiedDate());
				}

				// issue date before the last modification date: nothing to update
				else if (issueDateL.before(dateLastModifiedDate))
				{

				}
				else if (dateLastModifiedDate
						.after(latestModifiedDateCal))
				{
					// A strictly newer date replaces the tracked PDF and restarts the map with
					// this index alone. For example, scanning day 3 and then day 5 leaves only day
					// 5's index.
					latestModifiedDateCal = dateLastModifiedDate;
					pdfInfoObjectLatestModified = obj;
					pdfInforProductIdArray.clear();
					pdfInforProductIdArray.put(pdfIndexLastModified,
							obj.getModifiedDate());
					indexPositionOfPdfObject = pdfIndexLastModified;
				}
				else if (dateLastModifiedDate.equals(latestModifiedDateCal))
				{
					// A tie keeps the earlier entries and adds this index, so the map holds every
					// PDF that shares the newest date. The single-object fields point at the last
					// one seen.
					latestModifiedDateCal = dateLastModifiedDate;
					pdfInfoObjectLatestModified = obj;

					pdfInforProductIdArray.put(pdfIndexLastModified,
							obj.getModifiedDate());

					indexPositionOfPdfObject = pdfIndexLastModified;
				}
			}
		}
		else
		{
			Log.i("Magazine identifer is empty", "Magazine is free");
		}

		return isBetween;
	}

	/*
	 * To download a file on the device
	 */

	public static void DownloadFromUrl(String filename) {
		 try {
			 // Every download is saved as raldavia.ser whatever the filename argument is, so each
			 // download replaces the one before it.
			 File dirFiles = new File("data/data/com.raldavia.hifi/pdfReader/643e7759d79b67eedddac5515c5b137f/");

				if(!dirFiles.exists())	
				dirFiles.mkdirs();
			 
	         URL url = new URL("http://magazines.example/version5/pdf/643e7759d79b67eedddac5515c5b137f/uploads/"
							+ filename + "raldavia.ser");
	         File file = new File(dirFiles, "raldavia.ser");
	         URLConnection ucon = url.openConnection();
	         InputStream is = ucon.getInputStream();
	         BufferedInputStream bis = new BufferedInputStream(is);

	         // Reads one byte at a time into a growable buffer, so the whole file is held in
	         // memory before the output file is opened. A failed download therefore leaves any
	         // earlier raldavia.ser unchanged.
	         ByteArrayBuffer baf = new ByteArrayBuffer(5000);
	         int current = 0;
	         while ((current = bis.read()) != -1) {
	                baf.append((byte) current);
	         }
	         bis.close();

	         FileOutputStream fos = new FileOutputStream(file);
	         try {
	        	 fos.write(baf.toByteArray());
	        	 fos.flush();
	         } finally {
	        	 fos.close();
	         }
	      }catch (IOException e) {
	           // Errors are only logged; the caller gets no signal that the download failed.
	           Log.d("DownloadManager", "Error: " + e);
	      }
}

	/** 
	 * Show alert
	 */
	
	public static void alert(String message, Context context) 
	{
		// Showing the dialog needs the UI thread and a context that can host a window, such as an
		// Activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(message);
		alert.setNeutralButton("OK", null);
		Log.d("Utility.java", "Showing alert dialog: " + message);
		alert.create().show();
	}
			
	
	

	/** Validate Email ID */
	
public static boolean isEmail(String email)
{

return email.length() > 0
&& email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.+)+[a-zA-Z]+");

}
	/** Send forgot password mail to the given address */

	public static void sendForgotPasswordEmail(final Context context, String emailId) 
	{
		OneComAppPrefs.setContext(context);
		OneComAppPrefs.getSingleInstance();

		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		CustomPDFViewerActivity.isAddDisplayed= true;
		intent.setType("text/plain");
		// ACTION_SENDTO with a mailto URI limits the chooser to mail apps. setData clears the type
		// set just above.
		intent.setData(Uri.parse("mailto:" + emailId));
		// NEW_TASK is needed so the activity can start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SharedPreferences pref=context.getSharedPreferences("PushToken", 0);
		pref.getString("pushToken", "");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Hi-Fi World - Forgot Password");
		context.startActivity(Intent.createChooser(intent,
						"Send mail..."));
	}

	
	public static void forgotPasswordVisibilityFunction(TextView mCustomLoginForgotPasswordText, String emailId)
	{
		
			// emailId must not be null. Only an empty string hides the link; a string of spaces
			// still shows it.
			if (emailId.isEmpty())
			{
				mCustomLoginForgotPasswordText.setVisibility(View.GONE);
			}
			else
			{
				mCustomLoginForgotPasswordText.setVisibility(View.VISIBLE);
			}
		

	}

	public static void handleCustomButtonVisibilityAndText(
			TextView customButtonText, String customButtonValue,
			String customUrlKey)
	{

		// Visibility depends on the URL key, not on the label, so an empty label can still appear
		// on a visible button.
		if (customUrlKey.isEmpty())
		{
			customButtonText.setVisibility(View.GONE);
		}
		else
		{
			customButtonText.setVisibility(View.VISIBLE);
			customButtonText.setText(customButtonValue);
		}
	}

	/**
	 * Returns the masthead folder on external storage, or the internal
	 * files folder when external storage is not usable
	 */
	public static File getDataFolder(Context context)
	{
		File dataFolder;
		// If creating the directory fails, the isDirectory check in the return falls back to the
		// internal files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			dataFolder = new File(Environment.getExternalStorageDirectory(),
					"/pdfReader/643e7759d79b67eedddac5515c5b137f/pdf/Masthead/");
			if (!dataFolder.isDirectory())
			{
				dataFolder.mkdirs();
			}
		}
		else
		{
			dataFolder = null;
		}
		return (dataFolder == null || !dataFolder.isDirectory()) ? context.getFilesDir() : dataFolder;
	}
	
	
/**
 * The parameters passed to execute are not read; every run downloads the same fixed masthead
 * image.
 */
public static class DownloadMastheadLogo extends
		AsyncTask<Object, Void, Void> {

	HttpURLConnection httpUrlConnection;

	PdfInfo pdfInfo;

	@Override
	protected Void doInBackground(Object... params) {

		try {

			URL url = new URL("http://magazines.example/version5//mastheadImages/643e7759d79b67eedddac5515c5b137f/ipad/masthead.png");

			httpUrlConnection = (HttpURLConnection) url.openConnection();

			httpUrlConnection.setRequestMethod("GET");

			httpUrlConnection.setDoOutput(true);

			httpUrlConnection.connect();

		} catch (MalformedURLException e) {

			CustomPDFViewerActivity.LOG
					.debug("MalformedException occour downloading Thumbnail image for preview");

		}

		catch (IOException e) {

			CustomPDFViewerActivity.LOG
					.debug("IOException occour downloading Thumbnail image for preview");
		}

		// This task writes under the fixed internal app path, not through getDataFolder. When
		// external storage is mounted, getDataFolder returns a different folder from the one this
		// task fills.
		String PATH = extStorageDirectory + "/pdfReader/643e7759d79b67eedddac5515c5b137f/pdf/Masthead/";

		/*
		 * Create the path if not present
		 */
		File file = new File(PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		/*
		 * Bitmap will be downloaded
		 */
		File outputFile = new File(file, "masthead.png");

		try {

			// Opening the output before the copy truncates any existing masthead.png, so a failed
			// read leaves the file empty or partly written.
			FileOutputStream fileOutput = new FileOutputStream(outputFile);

			try {
				InputStream inputStream = httpUrlConnection.getInputStream();

				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];

				int bufferLength = 0; // used to store a temporary size of the
										// buffer

				while ((bufferLength = inputStream.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, bufferLength);

				}
				inputStream.close();
			} finally {
				fileOutput.close();
				// The finally block closes the file and disconnects even if the copy throws.
				httpUrlConnection.disconnect();
			}

		} catch (FileNotFoundException e) {

			CustomPDFViewerActivity.LOG
					.debug("FileNotFoundException occour while saving the masthead image after downloading it");

		} catch (IOException e) {

			CustomPDFViewerActivity.LOG
					.debug("IOException occour while saving the masthead image after downloading it");
		}

		return null;
	}

	/**
	 * Only calls the superclass, so nothing tells the UI when the download has finished.
	 */
	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
	}

}
}
