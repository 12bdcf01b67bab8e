/*
 * A Robolectric test used as a launcher. It opens the app's launcher activity, then the entry
 * named by the entry property, then the fragment class named by the fragment property. For each,
 * it prints the activity class, marked when it is finishing, and an indented tree of its content
 * views. The later intents are built from the launcher activity, so that activity has to open
 * first.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaviro.NormalFragmentActivity;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the manifest's launcher activity, then the entry that -Dentry names, the fragment that -Dfragment names. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (System.getProperty("entry") != null) {
            EntryInfo entryInfo = EntryInfo.parseUri(null, System.getProperty("entry"));
            open(StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().run(launcher, entryInfo));
        }
        if (System.getProperty("fragment") != null) {
            // The named class must exist and extend Fragment, otherwise Class.forName or
            // asSubclass throws.
            open(NormalFragmentActivity.makeIntent(launcher, Class.forName(System.getProperty("fragment")).asSubclass(Fragment.class)));
        }
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component whose class is an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so the tree shows the views
        // as they are after resume.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println(cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.findViewById(android.R.id.content), "  ");
        return activity;
    }

    static void print(View view, String indent) {
        // "hidden" covers both INVISIBLE and GONE. Subclasses of TextView, such as Button, also
        // print their text.
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
            + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        // The type test comes first in the condition, so a leaf prints one line. For example, a
        // FrameLayout with one TextView prints two lines, the second two spaces deeper.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
