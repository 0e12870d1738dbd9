/*
 * Starts the app the way the launcher does and records what the main screen shows against the stub
 * server that the base class starts. The splash screen runs with its two permissions already
 * granted, and the main looper is advanced past its delay so that it starts MainActivity, which is
 * then built from that intent. Once both lists have adapters and every banner row holds its
 * picture, the test prints the tabs, banners and task rows. It then draws the whole window into a
 * PNG file under target.
 */
package com.pridevo.mi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridevo.mi.activity.MainActivity;
import com.pridevo.mi.activity.SplashActivity;
import com.pridevo.mi.http.response.ActivityEntitiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here (README): the launcher's SplashActivity, with the permissions it asks for
 * granted, followed into MainActivity against the stub server; prints the main screen and saves
 * its picture as target/main-screen.png. Run alone: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stub server: " + server.url());
        // Granting both permissions before the splash is built lets it carry on to the main screen
        // instead of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric's main looper is paused, so the splash's delayed work only runs when the
        // looper is advanced by 1.5 seconds; before that, getNextStartedActivity would return
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent main = shadowOf(splash).getNextStartedActivity();
        // Building from the captured intent hands MainActivity whatever extras the splash put into
        // it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView tasks = activity.findViewById(R.id.main_task_listview);
        ListView banners = activity.findViewById(R.id.home_activity_listview);
        waitFor(() -> tasks.getAdapter() != null && banners.getAdapter() != null);
        // the pictures the server draws, as Glide loads them, then its fade-in
        waitFor(() -> banners.getChildCount() == banners.getAdapter().getCount()
                && ((ImageView) banners.getChildAt(banners.getChildCount() - 1)).getDrawable() != null);
        // One more second of looper time lets work queued after the last picture arrived finish
        // before the screen is read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.isChecked() ? " (shown)" : ""));
        }
        for (int i = 0; i < banners.getAdapter().getCount(); i++) {
            ActivityEntitiy banner = (ActivityEntitiy) banners.getAdapter().getItem(i);
            System.out.println("banner: " + banner.getActivity() + "  " + banner.getImageurl());
        }
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            View row = tasks.getAdapter().getView(i, null, tasks);
            System.out.println("task app: " + ((TextView) row.findViewById(R.id.task_item_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.task_item_income)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the class qualifier fixes: 360dp
        // by 640dp at xhdpi density 2 gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory, and the target directory
        // must already exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
