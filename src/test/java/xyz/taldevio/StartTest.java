package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import xyz.taldevio.game10.R;

/**
 * The start: Robolectric plays the phone. It launches MainActivity as the launcher would, allows
 * the permissions it asks for, starts the GameActivity it asked for, runs the main looper until
 * the splash is over, then prints the screen's view tree and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsTheChapterList() throws Exception {
        // Robolectric's MediaPlayer knows no media by itself: this is the host's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        int[] allowed = new int[prompt.requestedPermissions.length];
        shadowOf(main.getApplication()).grantPermissions(prompt.requestedPermissions);
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, allowed);
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = game.getWindow().getDecorView();
        ShadowView.dump(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewGroup chapters = game.findViewById(R.id.main_page_wrapper);
        assertEquals(View.VISIBLE, chapters.getChildAt(1).getVisibility());
        assertTrue(chapters.isShown());
    }
}
