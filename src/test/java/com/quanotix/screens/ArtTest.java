/*
 * Renders every drawable the app declares onto a 48 by 48 bitmap and fails on any that leave the
 * centre pixel transparent, then decodes six file icons as bitmaps.
 */
package com.quanotix.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.quanotix.bjwje.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's images show: each draws something, and those OpenFileListView decodes are bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest {

	@Test
	public void everyImageShowsAndTheFileIconsDecode() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Reflection over R.drawable's fields yields every drawable id. The enabled and pressed
		// state is set so that state-list drawables pick a concrete image before drawing.
		for (Field f : R.drawable.class.getFields()) {
			Drawable d = res.getDrawable(f.getInt(null));
			d.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
			Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, 48, 48);
			d.draw(new Canvas(b));
			// Shifting the ARGB int right by 24 keeps only the alpha byte, so any nonzero value at
			// (24, 24) means something was painted at the centre.
			assertTrue(f.getName() + " draws nothing", b.getPixel(24, 24) >>> 24 != 0);
		}
		// BitmapFactory.decodeResource returns null when a resource cannot be decoded as a bitmap,
		// so each of these six must be an actual image file.
		for (int id : new int[] { R.drawable.empty, R.drawable.photo, R.drawable.email_dark, R.drawable.video,
				R.drawable.audio, R.drawable.table })
			assertNotNull(res.getResourceEntryName(id), BitmapFactory.decodeResource(res, id));
	}
}
