/*
 * Starts StubServer, finds the launcher activity through the package manager and runs it through
 * Robolectric's full lifecycle. It then waits so that network replies can land. After that it
 * walks the decor view printing visible texts, lists the drawer's menu titles and any dialog still
 * showing, and draws the decor view into an ARGB bitmap saved as PNG. Native graphics mode is what
 * lets root.draw paint real pixels.
 */
package velsatra.mangakafe;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: opens the launcher activity named by the manifest against the stand-in
 * server, prints the texts on screen and writes a screenshot (-Dscreenshot=path).
 * Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The user allows the phone-state permission that GCM registration asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The launcher is read from the manifest rather than named here, so the run follows
        // whatever activity the manifest marks.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names an activity class, which is why the unchecked cast is to an
        // Activity subclass.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible, so the views are laid out
        // before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Calls Screens.settle(6000) before reading, so replies to the requests started during
        // create have time to arrive.
        Screens.settle(6000);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // Screens without a drawer skip this part. The titles come from the NavigationView's menu,
        // so they print while the drawer stays closed.
        View drawer = activity.findViewById(R.id.nav_view);
        if (drawer != null) {
            System.out.println("== drawer (closed)");
            Menu menu = ((NavigationView) drawer).getMenu();
            for (int i = 0; i < menu.size(); i++)
                System.out.println(menu.getItem(i).getTitle());
        }
        // Every dialog shown so far is returned, but only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Falls back to target/screenshot.png when -Dscreenshot is not given.
        String path = System.getProperty("screenshot", "target/screenshot.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        // Children are visited in index order, so texts print depth-first in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
