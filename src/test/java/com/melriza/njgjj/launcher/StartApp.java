package com.melriza.njgjj.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part only. It starts the gateway stand-in and the app
 * from the platform's launcher, lets the splash pass, prints what the main screen shows and saves
 * it as target/main-screen.png. Not a test: surefire runs it only when asked by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = launch();
        advance(5000);
        MainActivity main = next(welcome, MainActivity.class);
        settle();
        View screen = main.getWindow().getDecorView();
        System.out.println("Gateway stand-in: " + gateway.baseUrl());
        System.out.println("Main screen texts: " + visibleTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
