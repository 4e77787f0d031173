/*
 * Shows the logged-in user's head image, lets the user replace it through a camera-or-album action
 * sheet, and logs the user out. A picked photo goes through MediaManager, which posts the local
 * image path to handler with what 3. handler sends the upload request, and uploadComplete shows
 * the new image. It also writes the server path onto the shared User from BaseApplication and asks
 * UserRefreshManager to refresh.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.StuffInApply;
import com.quanotix.entity.User;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.quanotix.utils.FileUtils;
import com.quanotix.view.CircleImageView;
import com.quanotix.view.LoadStatusBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private List<Map<Long, String>> commit;
	private LoadStatusBox loadbox;
	private Button upload_bt, okey_bt;
	private Dialog dialog;
	private Bitmap bm;
	private String DOMAIN = DataHandler.DOMAIN;
	private Map<String, String> MyQrMap;
	String SDPath = FileUtils.ROOTPATH;
	private String uploadFile = SDPath + "/sp2p6.0/a2.jpg";
	private String srcPath = SDPath
			+ "/sp2p6.0/sp2p6.0_crop_20141021175745.jpg";
	private String actionUrl = DOMAIN + "/app/uploadUserPhoto";
	private String userId = "";
	private String type = "1";
	private String imghead;
	private CircleImageView mHead;
	private User user;

	private ArrayList<StuffInApply> list;

	private String requestURL1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base class does during
		// its own onCreate already finds these views.
		setContentView(R.layout.activity_myinfo);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(MyInfoActivity.this, null, R.string.tv_myinfo,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {

		userId = ((BaseApplication) getApplication()).getUser_2().getId();

		requestURL1 = DOMAIN + "/app/uploadUserPhoto";

		okey_bt = (Button) findViewById(R.id.okey_bt);
		okey_bt.setOnClickListener(this);
		upload_bt = (Button) findViewById(R.id.upload_bt);
		upload_bt.setOnClickListener(this);
		mHead = (CircleImageView) findViewById(R.id.myinfo_head_iv);

		BaseApplication base = (BaseApplication) getApplication();
		user = base.getUser_2();
		// Only a logged-in user gets the head image loaded, and the stored head path is appended
		// to DOMAIN to form the URL. Otherwise a login dialog is shown and the image view keeps
		// its default.
		if (user.isLogged()) {
			System.out.println(DOMAIN + user.getHeadImg() + "-----------头像");
			ImageManager.getInstance().displayImage(
					DOMAIN+user.getHeadImg(), mHead,
					ImageManager.getNewsHeadOptions());
		} else {
			// 提示登录
			UIManager.getLoginDialog(MyInfoActivity.this,
					R.string.please_login_expired);
		}

		super.findViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		// 0: camera, 1: album
		if (requestCode == 0
				|| requestCode == 1) {
			MediaManager.onActivityResult(this, handler, requestCode,
					resultCode, it);
		}
		// Request code 100 returns a list of StuffInApply. An item is marked committed when its id
		// is a key in any map of commit, and the inner loop stops at the first match. The returned
		// items then replace the contents of list.
		if (resultCode == RESULT_OK && requestCode == 100) {
			ArrayList<StuffInApply> stuff = it
					.getParcelableArrayListExtra("stuff");
			list.clear();

			for (StuffInApply tp : stuff) {
				for (int i = 0; i < commit.size(); ++i) {
					if (commit.get(i).keySet().contains(tp.getId())) {
						tp.setCommit(true);
						break;
					}
				}
			}

			list.addAll(stuff);
		}
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what 3 message carries the local path of the picked image in obj. The image is
			// uploaded with type "1" and the current user's id, and the reply arrives on
			// uploadComplete.
			if (msg.what == 3) {
				String uploadFile = (String) msg.obj;
				BaseApplication ba = (BaseApplication) getApplication();
				DataHandler.sendUploadheadRequest(MyInfoActivity.this, false,
						uploadComplete, uploadFile, "1", ba.getUser_2().getId()
								+ "");
			}
		}

	};
	private Handler uploadComplete = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 200 marks a successful upload. The bundle's "filename" is a server-relative
			// path, so "/a.jpg" is displayed from DOMAIN + "/a.jpg". The relative form is what
			// gets stored on user, and refresh(-1, "") notifies refresh listeners.
			if (msg.what == 200) {

				imghead = DOMAIN + msg.getData().getString("filename");

				ImageManager.getInstance().displayImage(imghead, mHead,
						ImageManager.getNewsHeadOptions());
				user.setHeadImg(msg.getData().getString("filename"));
				UserRefreshManager.getInstance().refresh(-1, "");

			}

			// The toast runs for every reply, success or not, so each message must carry a
			// non-null obj holding the text to show.
			ToastManager.show(MyInfoActivity.this, msg.obj.toString());
		};
	};

	@Override
	public void onClick(View v) {
		View view;

		switch (v.getId()) {
		case R.id.myinfo_head_iv:

			view = View.inflate(MyInfoActivity.this,
					R.layout.layout_actionsheet, null);
			dialog = UIManager.getActionSheet(MyInfoActivity.this, view);
			dialog.show();

			break;
		// These ids belong to the action-sheet layout. They dismiss the dialog stored by the cases
		// that showed the sheet, so one of those must have run first.
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(this);
			dialog.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(this);
			dialog.dismiss();
			break;
		// 上传头像
		case R.id.upload_bt:

			view = View.inflate(MyInfoActivity.this,
					R.layout.layout_actionsheet, null);
			dialog = UIManager.getActionSheet(MyInfoActivity.this, view);
			dialog.show();

			break;

		// Logging out clears the user data held by BaseApplication, sends a refresh carrying the
		// exit message, then closes this screen.
		case R.id.okey_bt:
			// 点击退出 清除app Application的数据
			BaseApplication ba = BaseApplication.getInstance();

			ba.clearUserInfo();
			UserRefreshManager.getInstance().refresh(-1, "已退出");
			finish();

			break;
		}

	}

}
