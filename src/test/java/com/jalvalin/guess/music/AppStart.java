package com.jalvalin.guess.music;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.guess.music.fragment.GuessMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import testsupport.AppScreen;
import testsupport.AppTestRunner;
import testsupport.TestServer;

/**
 * Starts the app as its user meets it (mvn test -Dtest=AppStart): the server stand-in, App and
 * MainActivity from the manifest, the first question; writes target/app-start.png and the screen's
 * texts to target/app-start.txt.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.get();
        AppScreen screen = AppScreen.start();
        GuessMusicFragment game = screen.fragment(GuessMusicFragment.class);
        RecyclerView answers = screen.view(game, R.id.answer_recycler);
        TestServer.await(() -> answers.getAdapter().getItemCount() > 0);
        // lets the options' animations and the banner's load finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = screen.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A drawing by hand gets no frame times: the options' layout animation, started by the
        // first frame, is ended as the device's frames would end it.
        root.draw(new Canvas(bitmap));
        for (int i = 0; i < answers.getChildCount(); i++) {
            answers.getChildAt(i).clearAnimation();
        }
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "app-start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File("target", "app-start.txt"), "UTF-8")) {
            writeTexts(root, texts);
        }
        System.out.println("app started: target/app-start.png, target/app-start.txt");
    }

    private static void writeTexts(View view, PrintWriter out) {
        if (!view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
