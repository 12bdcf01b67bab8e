import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README gives it: `mvn -q test -Dtest=Launch` starts the manifest's
 * launcher activity and prints its screen; with -Dentry=<uri> (and -Dengine=flutter for a Flutter
 * route) it then opens that entry through the app's own intent creator and prints that screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launcher);
        String entry = System.getProperty("entry");
        if (entry != null) {
            EntryInfo entryInfo = EntryInfo.parseUri(null, entry);
            if (System.getProperty("engine") != null) {
                entryInfo.setEngine(EntryInfo.Engine.valueOf(System.getProperty("engine")));
            }
            open(StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().run(activity, entryInfo));
        }
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println(cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.findViewById(android.R.id.content), "  ");
        return activity;
    }

    static void print(View view, String indent) {
        String state = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : " (gone)";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + state + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
