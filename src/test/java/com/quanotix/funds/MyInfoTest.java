/*
 * Picks a head picture from the album and checks that it is uploaded byte for byte, stored on the
 * user and copied into the app's cached user.
 */
package com.quanotix.funds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quanotix.AppTest;
import com.quanotix.BaseApplication;
import com.quanotix.activity.MyInfoActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.FundsOps;
import com.quanotix.server.ServerState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MyInfoTest extends AppTest {

	@Test
	public void aPictureFromTheAlbumBecomesTheHeadPicture() throws Exception {
		ServerState.User u = loggedIn("carol", 0);
		Activity info = device.launch(MyInfoActivity.class, null);
		device.click(R.id.upload_bt);
		device.dialog().findViewById(R.id.action_pick).performClick();
		Intent pick = device.started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the album answers with a picture file
		byte[] picture = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 13, 10, 0, (byte) 0xff, (byte) 0xd9 };
		File f = File.createTempFile("head", ".jpg");
		Files.write(f.toPath(), picture);
		// Answers the pick intent directly, as the album would, with a file Uri.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		device.toast("上传成功");

		assertTrue(u.headImg, u.headImg.startsWith("/images/"));
		assertEquals(u.headImg, BaseApplication.getInstance().getUser_2().getHeadImg());
		// The stored name follows "f=" in the image path and is the key into the server's photos
		// map.
		String name = u.headImg.substring(u.headImg.indexOf("f=") + 2);
		assertArrayEquals(picture, state.area(FundsOps.Funds.class).photos.get(name));
	}
}
