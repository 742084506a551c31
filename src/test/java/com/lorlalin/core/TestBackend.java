package com.lorlalin.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.executors.ServiceExecutor;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.ViewModelFactory;
import com.lorlalin.core.features.data.CustomerRepository;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.data.MenusRepository;
import com.lorlalin.core.features.data.RestaurantsRepository;
import com.lorlalin.core.features.data.local.LocationDataSourceLocal;
import com.lorlalin.core.features.data.local.RestaurantsDataSourceLocal;
import com.lorlalin.core.features.data.remote.CustomerDataSourceRemote;
import com.lorlalin.core.features.data.remote.LocationDataSourceRemote;
import com.lorlalin.core.sdk.ZenbelioSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement (stubs/backend) as its own process on a free local port, once per test JVM, and
 * points the app at it (and at the Google Maps web services stand-in it serves, stubs/mapsweb) through its own config
 * settings: the files-dir copies of the environment config that Settings prefers to the assets (the SDK's Test
 * environment, and Custom for the standalone app). Also the steps every test shares with the app: waiting on its main
 * looper, a request's result, dropping its singletons.
 */
public final class TestBackend {

    private static String baseUrl;
    /** The temporary password or PIN the backend last printed, as it sends no e-mail or text message. */
    public static volatile String sentCode;

    static {
        // On a device Retrofit (the Google Maps web services' client) calls back on the main thread: it chooses that
        // platform only when the VM names itself Dalvik, so it is told so while it chooses.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private TestBackend() {
    }

    public static synchronized String baseUrl() {
        if (baseUrl == null) {
            try {
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                        "stubs.backend.BackendServer", "0").redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                Matcher m = Pattern.compile("(http://[^ ]+/)").matcher(out.readLine());
                if (!m.find()) throw new IllegalStateException("backend did not start");
                baseUrl = m.group(1);
                Thread drain = new Thread(() -> {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            if (line.contains("] temporary ")) sentCode = line.substring(line.lastIndexOf(' ') + 1);
                        }
                    } catch (IOException ignored) {
                    }
                });
                drain.setDaemon(true);
                drain.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return baseUrl;
    }

    /**
     * Points the app at the backend, drops the app's singletons so the next getInstance builds fresh ones, gives the
     * device the id and binds the request service the app's requests run through.
     */
    public static void connectServices(String deviceId) {
        connectServices(deviceId, baseUrl());
    }

    /** As connectServices(deviceId), with the app pointed at the backend replacement serving on url. */
    public static void connectServices(String deviceId, String url) {
        pointAppAt(url);
        dropSingletons();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceExecutor.Service.class),
                Robolectric.buildService(ServiceExecutor.Service.class).create().get().onBind(new Intent()));
    }

    /** TacitApp, the SDK and the screens' repositories are process singletons that outlive Robolectric's per-test application. */
    public static void dropSingletons() {
        TacitApp.setInstance(null);
        Object[][] singletons = {{ZenbelioSDK.class, "sInstance"}, {ViewModelFactory.class, "INSTANCE"}, {CustomerRepository.class, "INSTANCE"},
                {RestaurantsRepository.class, "INSTANCE"}, {RestaurantsDataSourceLocal.class, "INSTANCE"}, {CustomerDataSourceRemote.class, "INSTANCE"},
                {MenusRepository.class, "INSTANCE"}, {LocationRepository.class, "INSTANCE"}, {LocationDataSourceRemote.class, "INSTANCE"},
                {LocationDataSourceLocal.class, "INSTANCE"}};
        for (Object[] singleton : singletons) ReflectionHelpers.setStaticField((Class<?>) singleton[0], (String) singleton[1], null);
    }

    /** Runs the main looper, its clock keeping pace with the real one, until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long start = System.nanoTime(), ran = start;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() - start > 20_000_000_000L) throw new AssertionError("timed out");
            LockSupport.parkNanos(20_000_000L);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - ran));
            ran = now;
        }
    }

    /** Observes the live data until its value passes done, as waitFor does. */
    public static <T> T await(LiveData<T> live, Predicate<T> done) {
        live.observeForever(value -> { });
        waitFor(() -> live.getValue() != null && done.test(live.getValue()));
        return live.getValue();
    }

    /** The result of one request made through the app's managers. */
    public static <T> T result(Consumer<ResponseListener<T>> request) {
        AtomicReference<Response<T>> box = new AtomicReference<>();
        request.accept((context, response) -> box.compareAndSet(null, response));
        waitFor(() -> box.get() != null);
        if (!box.get().hasResult()) throw new AssertionError("no result", box.get().getError());
        return box.get().getResult();
    }

    /** Points the app's config (backend, images, Google Maps web services) at the backend replacement on url. */
    public static void pointAppAt(String url) {
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream in = context.getAssets().open("config/test.test.config.properties")) {
            Properties config = new Properties();
            config.load(in);
            config.setProperty("zenbelio_api_base_url", url);
            config.setProperty("zenbelio_images_url", url + "images/");
            config.setProperty("google_maps_api_url", url);
            File dir = new File(context.getFilesDir(), "config");
            dir.mkdirs();
            for (String name : new String[]{"test.test.config.properties", "custom.config.properties"}) {
                try (Writer w = new FileWriter(new File(dir, name))) {
                    config.store(w, null);
                }
            }
            try (Writer w = new FileWriter(new File(context.getFilesDir(), "settings.properties"))) {
                w.write("config=Custom\n");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the screen to the PNG file at path, as the start commands save what they show, and gives the file. */
    public static File saveScreen(View screen, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
