package com.cyvaNor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediaserver.MediaServer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import receiver.ChangeModeBroadcastReceiver;

import ui.actionbar_activity.Introduction;

/**
 * Starts the media server stand-in and the launcher as the system would, and saves what the screen shows:
 * target/start-1.png the launcher, target/start-2.png the screen it hands over to.
 * Run by hand: build/test.sh -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The media server up, Wi-Fi connected (as ConnectivityManager and WifiManager report it), its
     * sticky state broadcast sent, then the launcher created and resumed in a fresh process.
     */
    static ActivityController<Cloudstringers> start() throws Exception {
        MediaServer.start();
        return launchOnWifi("standin");
    }

    /**
     * Wi-Fi connected to ssid (as ConnectivityManager and WifiManager report it), its sticky state broadcast sent,
     * then the launcher created and resumed in a fresh process.
     */
    static ActivityController<Cloudstringers> launchOnWifi(String ssid) {
        Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = false;
        Introduction.IS_IN_ACTIVITY_INTRODUCTION = false;
        ChangeModeBroadcastReceiver.IS_GOT_WIFI_NAME = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        return Robolectric.buildActivity(Cloudstringers.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /**
     * Android's URLConnection.getContent() hands back the stream for every type; this JVM turns images into AWT
     * image sources, which the app's card thumbnail task can't cast. Set once, before the first launch: one factory
     * per JVM.
     */
    static {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set where another class loader loaded this class in this JVM
        }
    }

    /**
     * Registers email (password "Secret12") through the media server stand-in, logs in there once and saves the
     * account's access token as a log-in through the app does, then starts the launcher: the saved-token path logs
     * in and loads the file view. Returns once the app holds a session.
     */
    static ActivityController<Cloudstringers> startLoggedIn(String email) throws Exception {
        MediaServer.start();
        post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", email, "password", "Secret12",
                "given_name", "Ann", "family_name", "Lee", "regview", "1", "regtype", "1");
        JSONObject user = new JSONObject(post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", email, "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.cyvaNor", Context.MODE_PRIVATE).edit()
                .putString("user_email", email).putString("access_token", user.getString("access_token")).commit();
        Cloudstringers.user.setToken(null);
        ActivityController<Cloudstringers> controller = start();
        for (int waited = 0; Cloudstringers.user.getToken() == null && waited < 20000; waited += 50) {
            idleBetweenTasks(50);
            Thread.sleep(50);
        }
        return controller;
    }

    /** Held by the main looper's turns, and by each task's background work once takeTurns has run. */
    private static final Object TURN = new Object();

    /**
     * The app's fetches fill the lists behind its adapters off the main thread, and a layout
     * meanwhile finds the counts apart: from here on the tasks' work and the main looper take turns.
     */
    static void takeTurns() {
        ExecutorService threads = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(work -> threads.execute(() -> {
            synchronized (TURN) {
                work.run();
            }
        }));
    }

    /** Runs the main looper for millis, in its turn. */
    static void idleBetweenTasks(long millis) {
        synchronized (TURN) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** Posts a form to the media server stand-in and returns the body. */
    static String post(String url, String... fields) throws IOException {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
    }

    /**
     * Runs the main looper (its clock and the tasks' threads) until activity starts another one.
     */
    static Intent nextActivity(Activity activity, long timeoutMillis) throws InterruptedException {
        for (long waited = 0; waited < timeoutMillis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void savesTheScreen() throws Exception {
        ActivityController<Cloudstringers> controller = start();
        Activity launcher = controller.get();
        Intent next = nextActivity(launcher, 20000);
        save(launcher, "target/start-1.png");
        new File("target/start-2.png").delete();
        if (launcher.isFinishing()) {
            controller.pause().stop().destroy();
        }
        if (next != null) {
            Activity shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(shown, "target/start-2.png");
        }
    }

    private static void save(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
