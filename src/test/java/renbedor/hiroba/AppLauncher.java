package renbedor.hiroba;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the server stand-in, launches the app through its LAUNCHER
 * intent, lets the start-up chain run, prints the texts on screen and writes target/screen.png.
 * It has no Test suffix, so the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        // No sign-in and no extras, unlike AppHost.logIn, so the start-up chain runs as on a fresh
        // install.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.launch(intent);

        // The activity where the start-up chain came to rest.
        System.out.println("== " + host.activity.getClass().getSimpleName());
        for (String text : host.texts()) {
            System.out.println(text);

        }

        View screen = host.activity.getWindow().getDecorView();
        // The decor view has been laid out by then. NATIVE graphics mode makes drawing produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white base, so transparent areas do not come out black in the PNG.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        Dialog dialog = AppHost.dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is drawn centred over the screen, where its window would sit.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Relative to the working directory; the target directory must already exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
        host.stop();
    }
}
