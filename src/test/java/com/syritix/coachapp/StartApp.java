/*
 * Resets the test server, then launches under Robolectric whatever activity the package manager
 * reports as the app's launcher, and prints its class and the request URL it points at. A custom
 * runner keeps exactly one of the two tests: picture on amd64 or x86_64, start on any other
 * architecture. picture also draws the window's decor view into a bitmap and writes it as a PNG
 * next to the aapt output directory.
 */
package com.syritix.coachapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, launches the manifest's launcher activity
 * under Robolectric and saves a picture of its screen as target/start.png.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Runner.class)
public class StartApp {
    /**
     * Read once from os.arch. The runner uses it to choose the single test to run.
     */
    static final boolean X86 = System.getProperty("os.arch").matches("amd64|x86_64");

    /** Robolectric's native graphics exist for x86_64 only: elsewhere start() runs instead of picture(). */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> getChildren() {
            List<FrameworkMethod> children = new ArrayList<FrameworkMethod>();
            for (FrameworkMethod method : super.getChildren()) {
                // Selection is by method name, so renaming either test would leave no test to run
                // on that architecture.
                if (method.getName().equals(X86 ? "picture" : "start")) children.add(method);
            }
            return children;
        }
    }

    private Activity launch() throws Exception {
        // Resets the server before the activity exists, so its creation runs against the seed
        // data.
        TestSupport.resetServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + activity.getClass().getName() + " against "
                + activity.getString(R.string.request_url));
        return activity;
    }

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Native graphics need an x86_64 machine: no picture of the screen taken.");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picture() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap's size, and ARGB_8888 keeps full
        // colour with alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // the build directory (target/ unless -Dbuild.dir says otherwise) holds aapt's output
        File png = new File(new File(System.getProperty("aapt.dir")).getParentFile(), "start.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: " + png);
    }
}
