package ge.smartwash.smartwash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ge.smartwash.smartwash.ui.activities.LaunchActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, the host: MainApplication and LaunchActivity against the
 * backend stand-in. Writes target/launch.png and prints the texts on the screen. Run with the
 * README's start command; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = start(LaunchActivity.class, null);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Backend stand-in: " + backend.getUrl());
        System.out.println("Categories from it: " + ge.smartwash.smartwash.core.http.HttpManager.getInstance().getCategories());
        System.out.println("LaunchActivity shows:\n" + screen(activity));
    }
}
