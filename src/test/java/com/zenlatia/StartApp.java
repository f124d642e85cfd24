package com.zenlatia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlatia.model.User;
import com.zenlatia.standin.StandInServer;
import com.zenlatia.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app's launcher activity in Robolectric against the stand-in server, prints the texts
 * on the screen and writes a screenshot (target/start.png). Run with: mvn -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, qualifiers = "w411dp-h820dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app keeps its device id under Environment.getDataDirectory(): start as a new device.
        deleteAppFiles();
        server = serve("stubs/standin-sites.json");
    }

    /** Starts the stand-in back-end on a site file and points the app at it. */
    public static StandInServer serve(String sites) throws Exception {
        StandInServer server = new StandInServer(sites);
        server.start();
        System.setProperty("zenlatia.api.url", server.url());
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static void deleteAppFiles() {
        java.io.File[] files = new java.io.File(android.os.Environment.getDataDirectory(), "data/" + Api.packageName + "/files").listFiles();
        if (files != null)
            for (java.io.File file : files)
                file.delete();
    }

    /** Runs the main looper until the condition holds, the server answering on its own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the feature of the action in the home screen's feature bar, as a person picks one. */
    public static void tapFeature(String action) throws InterruptedException {
        waitFor(() -> MainApp.getUser().accessFeatures.get(action) != null && MainApp.getUser().accessFeatures.get(action).isShown());
        MainApp.getUser().accessFeatures.get(action).performClick();
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> User.sitesList.size() > 0);
        tapFeature("sitesList");
        waitFor(() -> texts(activity.getWindow().getDecorView(), new StringBuilder()).indexOf("Harbour") >= 0);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen texts:\n" + texts(decor, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
