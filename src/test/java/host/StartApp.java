/*
 * Launches the splash screen and prints its visible views. It then builds the screen that the
 * splash started, from the started intent, and prints that one too. The printer walks the decor
 * view depth first, skipping invisible views with their children. Text views print with their
 * text, or an empty EditText with its hint. Image views print by resource entry name, and other
 * groups are recursed into.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevio.login.features.other.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): with the backend stand-in running, launches the app's launcher
 * screen in Robolectric as a device would, lets it go on to the next screen, and prints what each shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws ClassNotFoundException {
        System.out.println("Backend stand-in: " + baseUrl);
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent next = nextStarted();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        show(Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "  ");
    }

    private static void show(View view, String indent) {
        // Returning here skips each child too, so a hidden subtree prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested first, so buttons and EditTexts, which extend it, print as text.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText with hint Password prints as [Password]; an empty plain TextView
            // prints only its class name.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText ? "[" + text.getHint() + "]" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (view.isEnabled() ? " " : " (disabled) ") + shown);
        } else if (view instanceof ImageView) {
            // An image view without an id makes getResourceEntryName throw
            // Resources.NotFoundException.
            System.out.println(indent + "ImageView " + view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
