// Stand-in for the Android device that hosts the app: starts the backend stand-in, points the
// app's URL table at it, launches SplashActivity under Robolectric as a launcher would, lets it
// hand over, and writes a PNG of each screen it shows to target/. Run by the README's start
// command; its name keeps it out of the test run.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.daldaro.ConnectionActivity;
import com.daldaro.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.startup.RemoteConfig;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer backend = new BackendServer(0, Paths.get("stubs/backend/data"), Paths.get("target/reports.log"));
        backend.start();
        new RemoteConfig(RuntimeEnvironment.getApplication()).replaceCachedUrls(
                new ArrayList<>(List.of("http://127.0.0.1:" + backend.getPort() + "/")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (i == 5) snapshot(splash, "splash");
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash: progress " + splash.progressBar.getProgress() + "%, ad_type '"
                + splash.remoteConfig.getPreference("ad_type") + "', splash_delay "
                + splash.remoteConfig.getPreference("splash_delay") + " ms, then opens " + next.getComponent().getClassName());
        // finish() in onCreate skips the rest of the lifecycle, as on a device.
        ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class, next).create().get();
        snapshot(main, "main");
        System.out.println("Main screen: signature check " + (main.isFinishing() ? "refused, screen closed" : "passed"));
        backend.stop();
    }

    private static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }
}
