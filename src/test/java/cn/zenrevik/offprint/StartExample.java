/*
 * Walks through a cold start as a user sees it: the welcome page loads its start image, its timed
 * hand-off is taken from the shadow and fed to MainActivity, and the home books' titles are
 * printed. The decor view is then drawn into a bitmap and saved as a PNG, which needs the native
 * graphics mode set on the class.
 */
package cn.zenrevik.offprint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.offprint.welcome.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user would (mvn -B test -Dtest=StartExample): welcome page, then the home list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends Driver {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("startimg")));
        // Three fake seconds let the welcome page's timed start of the next activity run;
        // Robolectric only records that intent, so the test builds MainActivity from it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = homeList(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookBean) System.out.println(((BookBean) item).mTitle);
        }
        // A real second for images loading on other threads, then a looper pass to bind them
        // before drawing.
        Thread.sleep(1000);
        waitFor(() -> true);
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, which for a Maven run is the module root.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
