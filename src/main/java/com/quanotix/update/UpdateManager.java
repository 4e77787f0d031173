/*
 * Offers an update only when the server's version code is higher than the installed one.
 * Confirming the dialog writes the code and the package address into DownloadService's static
 * fields and starts that service, unless DownloadService.HAS_START shows a download is already
 * running.
 */
package com.quanotix.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quanotix.activity.DownloadService;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;

/**
 * 版本更新：服务器版本较新时提示下载(DownloadService)
 */
public class UpdateManager {

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** 本应用的 versionCode */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// With 0, any positive server code counts as newer, so a failed lookup still offers
			// the update.
			return 0;
		}
	}

	/**
	 * @param code 服务器上最新的版本号
	 * @param path 安装包地址(相对地址时加上 DOMAIN)
	 */
	public void checkUpdate(int code, String path) {
		// 已是最新时不提示：启动时的检查应当安静，MoreActivity 自己提示“已经是最新版本”
		if (code > getVersionCode(context)) {
			showNoticeDialog(code, path);
		}
	}

	private void showNoticeDialog(final int code, final String path) {
		new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(code, path);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download(int code, String path) {
		// Checked first so that a running download's code and path are not overwritten.
		if (DownloadService.HAS_START) {
			ToastManager.show(context, "正在下载更新");
			return;
		}
		DownloadService.serviceCode = code;
		// A relative path such as "/app.apk" becomes DOMAIN + "/app.apk"; anything starting with
		// "http" is kept as given.
		DownloadService.servicePath = path.startsWith("http") ? path : DataHandler.DOMAIN + path;
		context.startService(new Intent(context, DownloadService.class));
	}
}
