package com.ixronia.qianbaishi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixronia.qianbaishi.ui.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StoreServer;

/**
 * The start command (README): runs the app in Robolectric against the stand-in server, opens
 * IndexActivity, prints what it shows and writes target/screens/index.png. Left out of the plain
 * test run; `mvn -q test -Pstart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		URL host = new URL(ARAC.request_host);
		try (Socket running = new Socket(host.getHost(), host.getPort())) {
			System.out.println("using the server at " + ARAC.request_host);
		} catch (Exception e) {
			StoreServer.start(host.getPort());
			System.out.println("started the stand-in server at " + ARAC.request_host);
		}
		// as a login would
		RuntimeEnvironment.getApplication().getSharedPreferences(ARAC.storekey, 0).edit()
				.putString("storeId", StoreServer.STORE_ID).putString("clientsignId", StoreServer.CLIENTSIGN_ID).commit();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
		View decor = index.getWindow().getDecorView();
		System.out.println("IndexActivity shows: " + AppTestBase.texts(decor));
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File file = new File("target/screens/index.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
