package com.torrebex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrebex.android.apiserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the app as Android would, with Robolectric as its host and the API replacement on
 * loopback: the MAIN/LAUNCHER intent goes to LauncherActivity, each activity the app starts is
 * started in turn, and the screen it reaches is printed (activity and visible texts) and drawn
 * into target/app-run.png. Not part of the default test run:
 * {@code mvn -q -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.signedIn=true]}.
 * Signed in, it first creates an account on the replacement through /join and signs in with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        ApiServer server = AppTestSupport.startServer();
        try {
            if (Boolean.getBoolean("app.signedIn")) {
                String email = "runner@example.com";
                join(server, email, "run12345");
                AppTestSupport.signedInAs(server, email, "run12345");
                System.out.println("Signed in as " + email + " (account created through /join)");
            }
            Activity screen = AppTestSupport.launch();
            // let the screen's requests to the API replacement come back
            long settle = System.currentTimeMillis() + 3000;
            AppTestSupport.waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(root);

            File png = new File("target", "app-run.png");
            png.getAbsoluteFile().getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    private static void join(ApiServer server, String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/join").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        String body = new JSONObject().put("email", email).put("password", password)
                .put("first_name", "Robin").put("last_name", "Runner").toString();
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() / 100 != 2) {
            throw new AssertionError("join failed: " + connection.getResponseCode());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
