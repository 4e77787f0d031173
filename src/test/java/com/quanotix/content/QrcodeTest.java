/*
 * Checks that the QR code screen loads the user's promotion image and shares its link, and that
 * the server draws a different PNG for each user.
 */
package com.quanotix.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.quanotix.AppTest;
import com.quanotix.activity.MyQrcodeActivity;
import com.quanotix.bjwje.R;
import com.quanotix.server.ServerState;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

public class QrcodeTest extends AppTest {

	/**
	 * Reads the whole body at url; the stream is closed even when reading fails.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void myQrCodeShowsTheUsersPromotionCodeAndSharesIt() throws Exception {
		ServerState.User u = loggedIn("amy", 0);
		device.launch(MyQrcodeActivity.class, null);
		final ImageView code = (ImageView) device.current.findViewById(R.id.btn_user_head);
		device.until(() -> code.getDrawable() != null);

		Intent send = device.share(R.id.top_right_ll);
		String img = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
		assertEquals(server.url() + "/app/promoteQrcode?id=" + u.id, img);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.url()));
		// a PNG drawn from the user's own promotion link
		byte[] png = get(img);
		// Bytes 1 to 3 of any PNG file are the ASCII letters "PNG" of its signature.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		ServerState.User other = state.addUser("bob", "secret1");
		// A second user's code must differ byte for byte, which shows the image depends on the id.
		assertFalse(Arrays.equals(png, get(server.url() + "/app/promoteQrcode?id=" + other.id)));
	}
}
