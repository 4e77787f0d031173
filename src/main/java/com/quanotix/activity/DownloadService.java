/*
 * Fetches and installs an app update. Callers set the static servicePath and serviceCode, then
 * start the service. Each start runs startDownload, which first checks the APK whose URI was saved
 * in preferences, then the file of the same name in the public Download folder. If either has
 * serviceCode as its versionCode, the installer opens; otherwise the file is deleted and a
 * DownloadManager request is queued. While the download is queued, a handler polls its status
 * every step milliseconds. A completion receiver stores the local URI and opens the installer, and
 * a notification-click receiver opens the system downloads list.
 */
package com.quanotix.activity;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.quanotix.bjwje.R;
import com.quanotix.manager.L;

import java.io.File;

public class DownloadService extends Service {
	
	private static final String TAG =DownloadService.class.getSimpleName();
	/**
	 * Static inputs for the download. A null servicePath makes startDownload stop the service.
	 */
	public static int serviceCode;
	public static String servicePath;
	private Context mContext;
	private DownloadManager downloadManager ;
	private long mDownloadId;
	/**
	 * Preference file and key under which the URI of the last successful download is stored.
	 */
	protected static final String UPDATE_NAME = "updateName";
	protected static final String SAVE_URL = "saveUrl";
	/**
	 * Created with the thread that builds the service, the main thread. It only runs the delayed
	 * status queries.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Delay between status queries, in milliseconds.
	 */
	int step = 1000;
	/**
	 * One runnable is reused for every poll, so it always queries the last id given to startQuery.
	 */
	QueryRunnable runnable = new QueryRunnable();
	
	/**
	 * Returns true only when the file parses as an APK and its versionCode equals serviceCode, for
	 * example 12 == 12. A version of 11, or a file that is missing or unparseable (null info),
	 * gives false.
	 */
	public boolean isAlreadLoadApk(Context context, int serviceCode, String savefileApk){
		
		String currPackageName = context.getPackageName();
		L.i(TAG, "isAlreadLoadApk() 当前使用的包名: " + currPackageName);
		L.i(TAG, "isAlreadLoadApk() 当前使用的版本: " + getVersion(mContext, false));
		String s = savefileApk.replace("file://", "");
		L.i(TAG, "isAlred.path=" + s);
		L.i(TAG, "isAlreadLoadApk() 服务器apk的版本: " + serviceCode);
		/**
		 * 已下载的apk
		 */
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(s, PackageManager.GET_ACTIVITIES);
		if(null == info){
			return false;
		}
		int loadCode=-1;
		loadCode=info.versionCode;
		L.i(TAG, "isAlreadLoadApk() 已下载apk的版本: " +loadCode);
		L.i(TAG, "isAlreadLoadApk() 已下载apk的版本名: " +info.versionName);
		if(loadCode == serviceCode)
			return true;
		else 
			return false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		L.w(TAG, "onCreate() ");
		super.onCreate();
		// The application context, used for the version checks in startDownload.
		mContext = this.getApplicationContext();
		downloadManager =(DownloadManager)getSystemService(DOWNLOAD_SERVICE);

		// Both receivers stay registered for the service's lifetime; onDestroy unregisters them.
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, filter);
		
		IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(receiver2, filter2);
		
		HAS_START=true;
	}
	
	/**
	 * Set true in onCreate and onStart, and false in onDestroy.
	 */
	public static boolean HAS_START;
	@Override
	public void onStart(Intent intent, int startId) {
		L.v(TAG, "onStart() ");
		super.onStart(intent, startId);
		// Every start request runs startDownload again.
		startDownload();
		HAS_START=true;
	}
	
	/**
	 * 查询状态
	 * @return true 预计继续下载, false 不再需要下载
	 */
	private boolean queryState(long downID){
		/** 查询状态 */
		boolean ret = false;	
		// Returns true while the download is pending, running or paused. It returns false once it
		// has failed or succeeded, or when the cursor is empty. A null cursor shows a toast and
		// also gives false.
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downID));
		
		if (c == null) {
			Toast.makeText(this, "Download not found!", Toast.LENGTH_LONG).show();
		} else { 
			if(!c.moveToFirst()){
				c.close();
				return false;
			}
			    
			String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			L.d(TAG, "Column local uri : " + fileUri); 
			
			int st= c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			c.close();
			L.i(TAG, statusMessage(st));
			if(st ==DownloadManager.STATUS_FAILED || st == DownloadManager.STATUS_SUCCESSFUL)
				ret = false;
			else
				ret =true;
		}
		
		return ret;
	}
	
	 /**
	  * Used only to log the status code in readable form.
	  */
	 private String statusMessage(int st) { 
		 String reString ="Unknown Information";
		 switch (st) { 
			 case DownloadManager.STATUS_FAILED: 
				 reString = "Download failed";
				 break;
			 case DownloadManager.STATUS_PAUSED: 
				 reString = "Download paused";
				 break;
			 case DownloadManager.STATUS_PENDING: 
				 reString = "Download pending";
				 break;
			 case DownloadManager.STATUS_RUNNING: 
				 reString = "Download in progress!";
				 break; 
			 case DownloadManager.STATUS_SUCCESSFUL: 
				 reString = "Download finished";
				 break;
			 default: 
				 reString = "Unknown Information";
				 break; 
		 } 
		 return reString; 
	 } 
	
	/**
	 * <!-- 读取外置卡-->
	 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
	 */
	private void startDownload(){
		
		SharedPreferences pref = getSharedPreferences(UPDATE_NAME, MODE_PRIVATE);	
		String savefileApk = pref.getString(SAVE_URL, "");
		System.out.println("servicePath:"+servicePath+", serviceCode:"+serviceCode+",context:"+mContext);
		if(servicePath == null){
			stopSelf();
			return;
		}
		// The file name is the last path segment of the URL, for example ".../files/app.apk" gives
		// "app.apk".
		String name = servicePath.substring(servicePath.lastIndexOf("/")+1);
		boolean is = isAlreadLoadApk(mContext, serviceCode, savefileApk);
		if(is){
			// 安装包已经存在
			installApk(savefileApk);
		}else{
			// Second candidate: the same public Downloads path that the request below writes to.
			savefileApk = "file:///storage/emulated/0/Download/" + name;
			is = isAlreadLoadApk(mContext, serviceCode, savefileApk );
			if(is){
				// 安装包已经存在
				installApk(savefileApk);
			}else{
				// Removes any existing file under that name whose version did not match, before
				// downloading again.
				File file = new File(savefileApk.replace("file://", ""));
				file.delete();
				if(servicePath != null){
					try {
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(servicePath));
						// The download is allowed over mobile or Wi-Fi, but not while roaming, and
						// is saved to public Downloads under the same name.
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI)	
							.setAllowedOverRoaming(false) 
							.setTitle(getString(R.string.app_name)+"->更新") 
							.setDescription("下载" +name)
							.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
						
						// Exceptions here are only printed, and the service keeps running.
						mDownloadId = downloadManager.enqueue(request);
						startQuery(mDownloadId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 查询状态
	 * @param downloadId
	 */
	private void startQuery(long downloadId){
		// An id of 0 starts no polling. The first query runs after step milliseconds.
		if(downloadId != 0){
			runnable.DownID= downloadId;
			handler.postDelayed(runnable,step);
		}
	}
	
	/** 下载完成后保存文件地址并安装 */	
	BroadcastReceiver receiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  	
			DownloadManager dm =(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			/** 检测是否下载完成 */
			String action = intent.getAction();
			
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// The download id comes from the broadcast extra, with 0 when it is absent. Only a
				// successful status leads to saving and installing.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);		
				/** 获取下载后的文件URI */
				DownloadManager.Query query =new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor c= dm.query(query);
			    if (c.moveToFirst()) {  
			       int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			       if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
			           /** 下载成功文件的URI */
			    	   String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			           L.d(TAG, "get file complete: " + uriString);
			           /** 将下载好的apk的URI保存  */
			           SharedPreferences pref = getSharedPreferences(UPDATE_NAME, MODE_PRIVATE);		           
			           // commit writes synchronously, so the saved URI is in place before the
			           // installer opens, and the next start's first check uses it.
			           pref.edit().putString(SAVE_URL, uriString).commit();
			      	   
			           /** 安装最新的版本 */
			           installApk( uriString );
			           
			       }  
			    }  
			}  	
		}  
	};
	
	/**
	 * Listens for clicks on the download notification and opens the system downloads list.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			
			intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String action = intent.getAction();
			
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
				
				L.d(TAG, "DownloadManage.clicked() ");
				
				lookDownload();
			}  	
		}  
	};	

	/**
	 * Reposts itself while queryState returns true, so polling ends once the download fails,
	 * succeeds or disappears.
	 */
	class QueryRunnable implements Runnable{
		public long DownID;
		@Override
		public void run() {
			boolean queryState = queryState(DownID);
			/** 继续查询状态 */
			if(queryState)
				handler.postDelayed(runnable,step);
		}
	};
	
	/**
	 * 安装新版本
	 */
	private void installApk(String uriString){
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed to start an activity from a Service context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
		startActivity(i);
		
		// Stops the service after the installer is opened; onDestroy then unregisters both
		// receivers.
		stopSelf();
	}

	public void lookDownload(){
		Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(i);
	}
	
	 /**
     * 返回当前程序版本名或版本号
     */
    public String getVersion(Context context, boolean isName) {
    	// Returns the version name or the version code as text. It stays null if the package
    	// lookup throws.
    	String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            L.i(TAG, "getVersion() versionName= " + pi.versionName + " verCode =" + pi.versionCode);
            if(isName)
            	version = pi.versionName;
            else
            	version = pi.versionCode + "";
            return version;
        } catch (Exception e) {
        	L.w(TAG, "getVersion() ex = " + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.d(TAG, "onDestroy() ");
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
		HAS_START=false;
	}


	
}
