/*
 * Caches lists of magazine records, categories and advertisements on disk using Java
 * serialization, so they can be read back when the device is offline. Each save method writes one
 * list to its own fixed file under FILE_PATH. The matching get method reads that same file back.
 * When the file is missing, unreadable or holds null, the get method returns an empty list instead
 * of null. Every public method is synchronized on the one shared instance, so saves and reads made
 * through this class never overlap.
 */
package com.raldavia.hifi.util;

import android.util.Log;

import com.raldavia.hifi.activity.CustomPDFViewerActivity;
import com.raldavia.hifi.model.Advertisement;
import com.raldavia.hifi.model.Category;
import com.raldavia.hifi.model.PdfInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class OnecomsOfflineDataManager {
	
	/**
	 * Created eagerly when the class loads, so getSingleInstance never returns null and needs no
	 * locking of its own.
	 */
	private static OnecomsOfflineDataManager singleInstance = new OnecomsOfflineDataManager();
	/**
	 * These fields live only between opening and closing inside a synchronized read; no state
	 * carries over from one call to the next.
	 */
	private ObjectInputStream tabInput ;
    private ObjectInputStream phoneInput ;
	 /**
	  * Base path for every cache file. The two magazine file names are appended with no separator.
	  * The category and image names start with a slash, so those two files sit inside a directory
	  * with this name, and that directory must exist for them to be written.
	  */
	 private static final String  FILE_PATH = "/data/data/com.raldavia.hifi//pdfReader/643e7759d79b67eedddac5515c5b137f";
	
	public static OnecomsOfflineDataManager getSingleInstance(){
		return singleInstance;
	}
	
	/**
	 * Private, so the eagerly created instance is the only one and its method locks cover all
	 * callers.
	 */
	private OnecomsOfflineDataManager() {}
		
	//Storing data in the offline file as cache
	public synchronized void saveDataAsOfflineForTab(ArrayList<PdfInfo[]> tabList) {
		// Overwrites magazinesForTab.ser with the whole list, where each element is a PdfInfo
		// array. An IOException is logged and swallowed, so callers cannot tell that the save
		// failed.
		try {
			CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForTab()");
			FileOutputStream fileOut = new FileOutputStream(FILE_PATH+"magazinesForTab.ser");
		    ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
			// Writing a null list stores a null object, which getOfflineDataForTab turns into an
			// empty list.
			objectOut.writeObject(tabList);
			objectOut.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForTab()");
		} catch (IOException e) {
			Log.e("OneComsOfflineManager","saving data in offline mode for tab");
			CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....saving data in offline mode for tab");
			e.printStackTrace();
		}
	}
	
	/**
	 * The cast checks at run time only that the object is an ArrayList, not its element types. A
	 * stored object that is not a list throws ClassCastException, which this method does not
	 * catch.
	 */
	@SuppressWarnings("unchecked")
	public synchronized ArrayList<PdfInfo[]>  getOfflineDataForTab() {
		ArrayList<PdfInfo[]> tabList = null ;
		try {

			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForTab()");
		   FileInputStream fileIn = new FileInputStream(FILE_PATH+"magazinesForTab.ser");
		   tabInput = new ObjectInputStream(fileIn);
		   // A missing file shows up earlier as FileNotFoundException from the stream constructor
		   // and is handled by the IOException branch.
		   tabList = (ArrayList<PdfInfo[]>) tabInput.readObject();
		   tabInput.close();
		   
		   if(tabList != null )
		   {
			  return tabList;
		   }else
		   {
			   
			   tabList = new ArrayList<PdfInfo[]>(0);
			   CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForTab()");
			   return tabList;
		   }
		    
		}catch(IOException e)
		{
			// A missing file, corrupt data or a changed class all end here with an empty list, the
			// same result an empty cache would give.
			tabList = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager","getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for tab");
			e.printStackTrace();
			
		} catch (ClassNotFoundException c) 
		{
			// ClassNotFoundException means the stream names a class that is not present at run
			// time; it is handled the same way as an I/O failure.
			tabList = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager","getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....getting data in offline mode for tab");
	        c.printStackTrace();
	        
	    }
		 return  tabList;
	}
	
	
	//Storing data in the offline file as cache
    public synchronized void saveDataAsOfflineForPhone(ArrayList<PdfInfo> phoneList) {
	
    	 // Same pattern as the tab save, but stores a flat PdfInfo list in magazinesForPhone.ser.
    	 // The tab cache and the phone cache are separate files, and neither replaces the other.
    	 try {
    		CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");
   	      FileOutputStream fileOut = new FileOutputStream(FILE_PATH+"magazinesForPhone.ser");
   	      ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
   	      objectOut.writeObject(phoneList);
   	      objectOut.close();
   	      fileOut.close();
   	      CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
	         }catch (IOException e) 
	         {
	        	 Log.e("OneComsOfflineManager","saving data in offline mode for phone");
	        	 CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....saving data in offline mode for phone");
	             e.printStackTrace();
	         }
   
    }
    
    //Storing categories in the offline file as cache
    public synchronized void saveCategoryaAsOfflineForPhone(ArrayList<Category> category) {
	
    	 // Writes inside the FILE_PATH directory. If that directory does not exist, the
    	 // FileOutputStream constructor throws and the only result is a log entry.
    	 try {
    		CustomPDFViewerActivity.LOG.debug("Enter in saveDataAsOfflineForPhone()");
   	      FileOutputStream fileOut = new FileOutputStream(FILE_PATH+"/categoriesForPhone.ser");
   	      ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
   	      objectOut.writeObject(category);
   	      objectOut.close();
   	      fileOut.close();
   	      CustomPDFViewerActivity.LOG.debug("Exit from saveDataAsOfflineForPhone()");
	         }catch (IOException e) 
	         {
	        	 Log.e("OneComsOfflineManager","saving categories in offline mode for phone");
	        	 CustomPDFViewerActivity.LOG.error("OneComsOfflineManager....saving data in offline mode for phone");
	             e.printStackTrace();
	         }
   
    }
	// getting data in the offline file as cache
    @SuppressWarnings("unchecked")
	public synchronized ArrayList<PdfInfo> getOfflineDataForPhone() {
		ArrayList<PdfInfo> phoneList = null ;
		try {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH+"magazinesForPhone.ser");
			
			// Reuses the phoneInput field that the category read also uses. Both methods hold the
			// instance lock, so the two reads never overlap on this field.
			phoneInput = new ObjectInputStream(fileIn);
			phoneList = (ArrayList<PdfInfo>) phoneInput.readObject();
			phoneInput.close();
			if(phoneList != null)
			   {
				  return phoneList;
			   }else 
			   {
				    phoneList = new ArrayList<PdfInfo>(0);
				    CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
				    return phoneList; 
			   }  
				 
		
			}catch(IOException cnf)
			{
				Log.e("OneComsOfflineManager","getting data in offline mode for phone");
				CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
				// Every caught failure yields an empty list, so a caller cannot tell an empty
				// cache from a failed read.
				phoneList = new ArrayList<PdfInfo>(0);
				cnf.printStackTrace();
				
			}catch(ClassNotFoundException c)
			{
				Log.e("OneComsOfflineManager","getting data in offline mode for phone");
				CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
				phoneList = new ArrayList<PdfInfo>(0);
				c.printStackTrace();
			   
			}
			return phoneList;
	}
    
    // getting categories in the offline file as cache
    @SuppressWarnings("unchecked")
	public synchronized ArrayList<Category> getOfflineCategoriesForPhone() {
		ArrayList<Category> categories = null ;
		try {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForPhone()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH+"/categoriesForPhone.ser");
			
			// Reads categoriesForPhone.ser from inside the FILE_PATH directory, the same file
			// saveCategoryaAsOfflineForPhone writes.
			phoneInput = new ObjectInputStream(fileIn);
			categories = (ArrayList<Category>) phoneInput.readObject();
			phoneInput.close();
			if(categories != null)
			   {
				  return categories;
			   }else 
			   {
				    categories = new ArrayList<Category>(0);
				    CustomPDFViewerActivity.LOG.debug("Exit from getOfflineDataForPhone()");
				    return categories; 
			   }  
				 
		
			}catch(IOException cnf)
			{
				Log.e("OneComsOfflineManager","getting data in offline mode for phone");
				CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
				categories = new ArrayList<Category>(0);
				cnf.printStackTrace();
				
			}catch(ClassNotFoundException c)
			{
				Log.e("OneComsOfflineManager","getting data in offline mode for phone");
				CustomPDFViewerActivity.LOG.error("OneComsOfflineManager.....getting data in offline mode for phone");
				categories = new ArrayList<Category>(0);
				c.printStackTrace();
			   
			}
			return categories;
	}
    
/**
 * Reads the advertisement list written by saveImagesAsOfflineForPhone. Unlike the other reads, a
 * failure here logs only a stack trace; any caught failure still returns an empty list.
 */
@SuppressWarnings("unchecked")
public synchronized ArrayList<Advertisement> getOfflineImagesForPhone() {
		ArrayList<Advertisement> advertisements = null ;
		try {
			
			FileInputStream fileIn = new FileInputStream(FILE_PATH+"/imagesForPhone.ser");
			
			// This local variable shadows the phoneInput field, so this read leaves the field
			// untouched.
			ObjectInputStream phoneInput = new ObjectInputStream(fileIn);
			advertisements = (ArrayList<Advertisement>) phoneInput.readObject();
			phoneInput.close();
			if(advertisements != null)
			   {
				  return advertisements;
			   }else 
			   {
				    advertisements = new ArrayList<Advertisement>(0);
				    return advertisements; 
			   }  
				 
		
			}catch(IOException cnf)
			{
				
				advertisements = new ArrayList<Advertisement>(0);
				cnf.printStackTrace();
				
			}catch(ClassNotFoundException c)
			{
				
				advertisements = new ArrayList<Advertisement>(0);
				c.printStackTrace();
			   
			}
			return advertisements;
	}



/**
 * Stores the advertisements as imagesForPhone.ser in the same directory as the categories. A
 * failure prints a stack trace and nothing else.
 */
public synchronized void saveImagesAsOfflineForPhone(ArrayList<Advertisement> advertisements) {
	
   	try {
   		
  	      FileOutputStream fileOut = new FileOutputStream(FILE_PATH+"/imagesForPhone.ser");
  	      ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
  	      objectOut.writeObject(advertisements);
  	      objectOut.close();
  	      fileOut.close();
  	
	         }catch (IOException e) 
	         {
	             e.printStackTrace();
	         }
  
   }
    
}
