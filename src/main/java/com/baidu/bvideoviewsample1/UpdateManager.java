/*
 * Checks for, downloads and installs an update of this app, and stores a number fetched from a
 * server in shared preferences. Each check or download runs on its own worker thread, reads a
 * short text or a file over HttpURLConnection, and reports by posting an integer code to mHandler.
 * mHandler runs on the thread that built the manager and does all dialog, toast, preference and
 * install work. A newer version code leads to showNoticeDialog, then showDownloadDialog, whose
 * progress dialog must exist before downloadApk starts the worker that drives it. The fields
 * progress, mycode and interceptFlag carry state between the workers and the handler.
 */
package com.baidu.bvideoviewsample1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

	private static final String TAG = "sss";
	/**
	 * Message codes posted by the workers and switched on in mHandler.handleMessage; codes without
	 * a case there fall to default and do nothing.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_STRAT = 3;
	private static final int NODOWN = 4;
	private static final int NDSDOWN_OVER = 5;
	private static final int PSDOWN_OVER = 6;
	private static final int DCDOWN_OVER = 7;
	private static final int DOWN_STRAT_Project = 8;
	private static final int GOOD_Project = 9;
	private static final int NoFile = 10;
	private static final int CHECK_FAIL = 11;
	private static final int DOWN_FAIL = 12;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private String md5="";
	String ndsapkUrl = "http://192.168.1.20/apk/nds.apk";
	private String apkUrl = "http://media.example/APK/music.apk";
	private String apkUrlversion = "http://media.example/APK/musicversioncode.txt";
	private String ourversion = "http://updates.example/download/code.txt";
	/**
	 * Written by ourversionRunnable before it posts its message, so the handler reads the newly
	 * parsed value.
	 */
	int mycode = 0;
	
	/**
	 * Computed once per instance; download, cancel and install all build their file paths by
	 * appending a name to it.
	 */
	String sdpath = Environment.getExternalStorageDirectory() + "/APK/";
	/**
	 * Percent written by the download worker and read on the handler thread for each DOWN_UPDATE;
	 * queued messages all show the latest value.
	 */
	private int progress;

	/**
	 * Replaced each time a check or download starts, so it refers only to the most recent worker.
	 */
	public Thread downLoadThread;

	/**
	 * Set by the cancel button listeners; the download loop tests it after writing each chunk and
	 * leaves when it is true.
	 */
	public boolean interceptFlag = false;
	private Context mContext;
	public ProgressDialog pd;
	/**
	 * When true, the NODOWN and CHECK_FAIL cases show no toast; DOWN_FAIL still shows one.
	 */
	private boolean isautoupdate = false;
    /**
     * Reads the remote version text with one read of up to 1024 bytes, so the whole number must
     * arrive in that first read.
     */
    private Runnable mdownversionRunnable = new Runnable() {

		@Override
		public void run() {
			 try
	 	        {
	 	         URL url =new URL(apkUrlversion);
	 	         HttpURLConnection connt=(HttpURLConnection) url.openConnection();
	 	         connt.connect();
	 	         int length=connt.getContentLength();
	 			InputStream is=connt.getInputStream();
	 	         byte[] buf = new byte[1024];
	 	         int numread = is.read(buf);
	 	         // An empty body makes read return -1, and a negative length here throws
	 	         // StringIndexOutOfBoundsException, which the catch below turns into CHECK_FAIL.
	 	         String alltext = new String(buf, 0, numread);
	 	         alltext=alltext.trim();
	 	         int newverson =Integer.valueOf(alltext);
	 	         System.out.println("newverson:="+newverson);
	 	         int vercode =getAppVersionCode(mContext);
	 	        System.out.println("vercode:="+vercode);
	 	         // Example: remote text "12\n" trims to 12; with installed versionCode 10 this
	 	         // posts DOWN_STRAT and the notice dialog appears, while 12 or more posts NODOWN.
	 	         if(newverson >vercode){
	 	        	mHandler.sendEmptyMessage(DOWN_STRAT);
	 	         }else{
	 	        	mHandler.sendEmptyMessage(NODOWN);
	 	         }
	 	         is.close();
	 	        }catch (MalformedURLException e) {
	 	        	e.printStackTrace();
	 			} catch (IOException | NumberFormatException | StringIndexOutOfBoundsException e) {
	 	            // Network errors, non-numeric text and an empty body all end here.
	 	            mHandler.sendEmptyMessage(CHECK_FAIL);
	 	            e.printStackTrace();    
	 	        } 
			
		}
	};
	/**
	 * Returns the versionCode of the running package, or 1 when the package manager cannot find
	 * it.
	 */
	public static int getAppVersionCode(Context context) {  
        int versionCode = 1;  
        try {  
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode  
            String packageName = context.getPackageName();  
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);  
            versionCode = packageInfo.versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return versionCode;  
    }
    /**
     * Fetches a number, keeps it in mycode and posts one of two codes; the handler writes the
     * number to settime in both cases.
     */
    private Runnable ourversionRunnable = new Runnable() {

		@Override
		public void run() {
			 try
	 	        {
	 	         URL url =new URL(ourversion);
	 	         HttpURLConnection connt=(HttpURLConnection) url.openConnection();
	 	         connt.connect();
	 	         int length=connt.getContentLength();
	 			InputStream is=connt.getInputStream();
	 	         byte[] buf = new byte[1024];
	 	         int numread = is.read(buf);
	 	         String alltext = new String(buf, 0, numread);
	 	         // Only line feeds are stripped before parsing; other whitespace stays in the
	 	         // text.
	 	         alltext=alltext.replace("\n", "");
	 	         int newverson =Integer.valueOf(alltext);
	 	         mycode = newverson;
	 	         System.out.println("newverson:="+newverson);
	 	         // Example: a reply of "0" posts DOWN_STRAT_Project and "5" posts GOOD_Project;
	 	         // both handler cases store mycode as settime.
	 	         if(newverson < 1){
	 	        	mHandler.sendEmptyMessage(DOWN_STRAT_Project);
	 	         }else{
	 	        	mHandler.sendEmptyMessage(GOOD_Project);
	 	         }
	 	         is.close();
	 	        }catch (MalformedURLException e) {
	 	        	e.printStackTrace();
	 			} catch (IOException e) {
	 	            System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
	 	            // An I/O failure posts NoFile, whose handler case stores the fixed value 2 as
	 	            // settime.
	 	            mHandler.sendEmptyMessage(NoFile);	
	 	            e.printStackTrace();    
	 	        } 
			
		}
	};
	private String apkUrlmd5 = "http://192.168.1.20:3000/KHOJAMUSIC.apk.md5";
    /**
     * Reads the remote checksum text chunk by chunk and posts DOWN_OVER when a chunk equals md5;
     * each chunk is compared on its own, not the joined text.
     */
    private Runnable mdownmd5Runnable = new Runnable() {
		
		@Override
		public void run() {
            try
	        {
	         URL url =new URL(apkUrlmd5);
	         HttpURLConnection connt=(HttpURLConnection) url.openConnection();
	         connt.connect();
	         int length=connt.getContentLength();
	         System.out.println("length ="+length);
	         
			InputStream is=connt.getInputStream();
	 			        
	         byte[] buf = new byte[1024];
	         while(true)
	 			  {
	             int numread = is.read(buf);
	             if (numread == -1)
	             {
	                 break;
	             }
	             System.out.println("numread ="+numread);
	             String newmd5 = new String(buf, 0, numread);
	             System.out.println("newmd5:="+newmd5);
	             if(newmd5.equals(md5)){
	            	 mHandler.sendEmptyMessage(DOWN_OVER);
	             }
	          }
	        }
	        catch (MalformedURLException e) {
	        	e.printStackTrace();
			} catch (IOException e) {
	            e.printStackTrace();    
	        } 
		}
	};
    private Dialog noticeDialog;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * Leaves isautoupdate false, so "no update" and "check failed" results are shown as toasts.
     */
    public UpdateManager(Context context) {
		this.mContext = context;
	}
    public UpdateManager(Context context,boolean isauto) {
		this.mContext = context;
		this.isautoupdate = isauto;
	}
	
	/**
	 * Returns at once; the result arrives later through mHandler as DOWN_STRAT, NODOWN or
	 * CHECK_FAIL.
	 */
	public void checkUpdateInfo() {
		downLoadThread = new Thread(mdownversionRunnable);
		downLoadThread.start();
	}
	/**
	 * Returns at once; the result arrives later as DOWN_STRAT_Project, GOOD_Project or NoFile.
	 */
	public void checkourUpdateInfo() {
		downLoadThread = new Thread(ourversionRunnable);
		downLoadThread.start();
	}
    
	/**
	 * Reached through DOWN_STRAT on the handler thread; building the dialog with mContext needs an
	 * Activity context for its window to show.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.tip_title_myversion));
		builder.setMessage(mContext.getString(R.string.tip_title_version_current));
		builder.setPositiveButton(mContext.getString(R.string.tip_title_uptade), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The notice dialog is dismissed first, so it is gone before the progress dialog
				// appears.
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.tip_title_verson), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}
	private void showDownloadDialog() {
		// pd is created and shown before downloadApk starts the worker, because the worker and the
		// DOWN_UPDATE and DOWN_FAIL cases call pd directly.
		pd = new ProgressDialog(mContext); //定义进度条对象
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(mContext.getString(R.string.downloading_update)); 
		// The button's SureButtonListener stops the loop and removes the partial file.
		pd.setButton(mContext.getString(R.string.str_tipcancle),new SureButtonListener());
		pd.setCancelable(true);
		pd.show();
		downloadApk();
	}
	private void downloadApk() {
		// Reset so that a cancel from an earlier download doesn't end this one after its first
		// chunk.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
    /**
     * Downloads the package into a .download file while reporting progress, then renames it and
     * asks the handler to install; it does nothing unless external storage is mounted.
     */
    private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			 try
	 	        {
			 	  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			 	{	 	
				 	System.out.println("cunzai 111111111=="+sdpath);
	 	         URL url =new URL(apkUrl);
	 	         HttpURLConnection conn=(HttpURLConnection) url.openConnection();
	 	         // Requests an uncompressed body so getContentLength gives the byte count the
	 	         // progress step divides by; with a gzip body the length is usually reported as
	 	         // -1.
	 	         conn.setRequestProperty("Accept-Encoding", "identity");  
	 	         conn.connect();
	 	         int length=conn.getContentLength();
	 	         System.out.println("length=="+length);
	 			InputStream is=conn.getInputStream();
	 	         File file = new File(sdpath);
	 	         if(!file.exists())
	 	          {
	 	              file.mkdir();
	 	          }
	 	         
	 	         String apkFile = sdpath+"KHOJAMUSIC.apk.download";
	 	         File ApkFile1 = new File(apkFile);
	 	         // A partial file left by an earlier run is removed before writing starts.
	 	         if(ApkFile1.exists()){
	 	        	System.out.println("DELETE...");
	 	        	FileAccess.deleteFile(ApkFile1);
	 	         }
	 	         File ApkFile2 = new File(apkFile);
	 	         FileOutputStream fos = new FileOutputStream(apkFile);
	 	    
	 	         int count = 0;
	 	

	 	         byte[] buf = new byte[1024];
	 	         
	 	         do
	 			  {
	 			      int numread = is.read(buf);
	 			      count += numread;
	 	              // Example: with length 2048, the first 1024-byte read gives count 1024 and
	 	              // progress 50; the final read returns -1, so count becomes 2047 and progress
	 	              // 99, the integer part of 99.95.
	 	              progress = (int) (((float) count / length) * 100);
	 			      //update progress bar
	 	              mHandler.sendEmptyMessage(DOWN_UPDATE);
	 			      // read returns -1 at end of stream; the file is renamed to its final name
	 			      // before DOWN_OVER, because installApk looks only for that name.
	 			      if (numread <= 0)
	 			   {   
	 					  pd.cancel();
	 					  String saveFileName1 = sdpath + "KHOJAMUSIC.apk"; 
	 					  ApkFile1.renameTo(new File(saveFileName1));
	 					  mHandler.sendEmptyMessage(DOWN_OVER);
	 			    break;
	 			   } 

	 			      // writing to file
	 			      fos.write(buf, 0, numread);
	 			  } while (!interceptFlag);//cuz we can stop
	 			            
	 	         // Reached after a cancel as well; in that case the chunk read last has already
	 	         // been written.
	 	         fos.close();
	 	         is.close();
			 	}
	 	         System.out.println("mSavePath22222222222222222222222222==");
	 	        }catch (MalformedURLException e) {
	 	        	e.printStackTrace();
	 			} catch (IOException e) {
	 	            // Shows the failure on the handler thread, where DOWN_FAIL closes the progress
	 	            // dialog and shows a toast.
	 	            mHandler.sendEmptyMessage(DOWN_FAIL);
	 	            e.printStackTrace();    
	 	        } 
			
		}
	};
    /**
     * Runs the same download loop as mdownApkRunnable, but sends no identity-encoding request,
     * keeps the data under the .download name and only prints I/O errors.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
	        try
	        {
		 	  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		 	{
	 	System.out.println("cunzai 111111111=="+sdpath);
	         URL url1 =new URL(apkUrl);
	         HttpURLConnection conn=(HttpURLConnection) url1.openConnection(); 
	         conn.connect();
	         int length=conn.getContentLength();
	         System.out.println("length=="+length);
			InputStream is=conn.getInputStream();
	 			
	 			File file = new File(sdpath);
	 			if(!file.exists())
	 	          {
	 	              file.mkdir();
	 	          }
	 		String apkFile = sdpath+"KHOJAMUSIC.apk.download";
	 		
	 		File ApkFile1 = new File(apkFile);
	 		if(ApkFile1.exists()){
	 			System.out.println("DELETE...");
	 			FileAccess.deleteFile(ApkFile1);
		        }
	 		 File ApkFile2 = new File(apkFile);
	 	     FileOutputStream fos = new FileOutputStream(apkFile);
	 	     
	 	    
	 	     int count = 0;
	 	     byte[] buf = new byte[1024];
	 	     System.out.println("mSavePath111111111=="+sdpath);
	 	     do
			  {
			      int numread = is.read(buf);
			      System.out.println("numread222=="+numread);
			      count += numread;
	              progress = (int) (((float) count / length) * 100);
	              System.out.println("progress2222=="+progress);
			      //update progress bar
	              mHandler.sendEmptyMessage(DOWN_UPDATE);
			      if (numread <= 0)
			   {   
			    pd.cancel();
			    mHandler.sendEmptyMessage(DOWN_OVER);
			    break;
			   } 

			      // writing to file
			      fos.write(buf, 0, numread);
			  } while (!interceptFlag);
	         
	 	         fos.close();
	 	         is.close();
	 	}
	 	         System.out.println("mSavePath22222222222222222222222222==");
	 	        }
	        catch (MalformedURLException e) {
	 	        	e.printStackTrace();
	 			} catch (IOException e) {
	 	            e.printStackTrace();
	 	        } 
	         
	        }
       
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the manager; that thread must be the main thread for the dialog, toast and
     * progress calls here to work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                // Shows whatever progress holds now, which may already be ahead of the chunk that
                // sent this message.
                pd.setProgress(progress);
                break;
            case DOWN_OVER:
            	// Sent by mdownApkRunnable after the rename; installApk checks the final file
            	// itself before installing.
            	installApk();
                break;
            case DOWN_STRAT:
            	showNoticeDialog();
            	break;
            case DOWN_STRAT_Project:
            {
            	System.out.println("GOOD.........................");
	   		     int badcode = mycode;
		 		 System.out.println("mysettime....................."+badcode);
		 		 // Stores the number fetched by ourversionRunnable under settime in the ourproject
		 		 // preferences; commit writes it synchronously on this thread.
		 		 SharedPreferences badupdatetime=mContext.getSharedPreferences("ourproject", 0);
		 		 badupdatetime.edit().putInt("settime", badcode).commit();
            }
           	break;
            case GOOD_Project:
            {
            	System.out.println("GOOD.........................");
	   		     int goodcode = mycode;
		 		System.out.println("mysettime....................."+goodcode);
		 		SharedPreferences goodupdatetime=mContext.getSharedPreferences("ourproject", 0);
		 		// Writes the same preference as the case above, with mycode unchanged.
		 		goodupdatetime.edit().putInt("settime", goodcode).commit();
            }
           	break;
            case NODOWN:
            {
            	// No toast for automatic checks, such as the ones TVMainActivity starts.
            	if(isautoupdate != true){
            		Toast.makeText(mContext, mContext.getString(R.string.noupdate), Toast.LENGTH_SHORT).show();
            	}
            }
            	break;
            case CHECK_FAIL:
            	if(isautoupdate != true){
            		Toast.makeText(mContext, mContext.getString(R.string.updatefail), Toast.LENGTH_SHORT).show();
            	}
            	break;
            case DOWN_FAIL:
            	// Closes the progress dialog, because the worker stopped before the end-of-stream
            	// branch that would have cancelled it.
            	pd.cancel();
            	Toast.makeText(mContext, mContext.getString(R.string.updatefail), Toast.LENGTH_SHORT).show();
            	break;
            case NoFile:
            {
            	System.out.println("nofile................");
            	// Fixed value written when the settime number cannot be fetched.
            	int mysettime = 2;
		 		SharedPreferences updatetime=mContext.getSharedPreferences("ourproject", 0);
		 		updatetime.edit().putInt("settime", mysettime).commit();
            }
            	break;
            default:
                break;
            }
        }
    };
    /**
     * Cancel button of the download dialog: it sets interceptFlag so the worker leaves its loop
     * after the current chunk, deletes the partial file and closes the dialog.
     */
    private class SureButtonListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			interceptFlag = true;
			String apkFile = sdpath+"KHOJAMUSIC.apk.download";
	 	    File ApkFile1 = new File(apkFile);
	 	         if(ApkFile1.exists()){
	 	        	System.out.println("DELETE...");
	 	        	FileAccess.deleteFile(ApkFile1);
	 	         }
			dialog.cancel();
		}
	}

	/**
	 * Takes the same cancel steps for a differently named partial file, sharing interceptFlag with
	 * the main download; the next two listeners differ only in that name.
	 */
	private class NdsSureButtonListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			interceptFlag = true;
			String apkFile = sdpath+"nds.apk.download";
	 	    File ApkFile = new File(apkFile);
	 	       if(ApkFile.exists()){
	 	        	System.out.println("DELETE...");
	 	        	FileAccess.deleteFile(ApkFile);
	 	         }
			dialog.cancel();
		}
	}
	private class PSSureButtonListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			interceptFlag = true;
			String apkFile = sdpath+"ps.apk.download";
	 	     File ApkFile = new File(apkFile);
	 	       if(ApkFile.exists()){
	 	        	System.out.println("DELETE...");
	 	        	FileAccess.deleteFile(ApkFile);
	 	         }
			dialog.cancel();
		}
	}
	private class DCSureButtonListener implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			interceptFlag = true;
			String apkFile = sdpath+"arcade.apk.download";
	 	     File ApkFile = new File(apkFile);
	 	       if(ApkFile.exists()){
	 	        	System.out.println("DELETE...");
	 	        	FileAccess.deleteFile(ApkFile);
	 	         }
			dialog.cancel();
		}
	}
	private void LoginMain(){
	}
	    /**
	     * Passes the final file to the system installer through an ACTION_VIEW intent with the
	     * package MIME type, but only when the file exists and passes isPackageOfThisApp;
	     * otherwise it shows the update-failed toast.
	     */
	    private void installApk() {
		 		String saveFileName1 = sdpath+"KHOJAMUSIC.apk"; 
		 		   File ApkFile = new File(saveFileName1);
			       if(ApkFile.exists() && isPackageOfThisApp(saveFileName1)){
		    	   Intent i = new Intent(Intent.ACTION_VIEW);
		           i.setDataAndType(Uri.parse("file://" + ApkFile.toString()), "application/vnd.android.package-archive");
		           mContext.startActivity(i);
			       } else {
			    	   Toast.makeText(mContext, mContext.getString(R.string.updatefail), Toast.LENGTH_SHORT).show();
			       }
           
        }

	/**
	 * The file comes over plain HTTP, so it goes to the installer only when it is a package of this
	 * app; the installer takes such an update only when it is signed as the installed app is.
	 */
	private boolean isPackageOfThisApp(String apkPath) {
		// getPackageArchiveInfo returns null for a file it cannot parse as a package, so such a
		// file fails the check.
		PackageInfo apk = mContext.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return apk != null && mContext.getPackageName().equals(apk.packageName);
	}

 
}
