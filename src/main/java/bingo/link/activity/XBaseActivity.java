package bingo.link.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.quaviro.res.Color;
import com.quaviro.utils.activity.ActivityPluginBinding;

/**
 * Base activity: once the content is set it colours the status bar, keeps the content out of the
 * status bar and applies the window insets, each as the subclass asks; the back key goes to
 * onRawBackPressed and activity results to the plugin binding.
 */
public class XBaseActivity extends AppCompatActivity {
    protected ActivityPluginBinding activityPluginBinding = new ActivityPluginBinding();

    public ActivityPluginBinding getActivityPluginBinding() {
        return activityPluginBinding;
    }

    public boolean autoSetStatusBarColor() {
        return false;
    }

    protected boolean autoFillStatebarSpace() {
        return true;
    }

    protected boolean resizeOnApplyWindow() {
        return false;
    }

    // Runs after each setContentView, so subclasses may answer from state they set before it.
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (autoSetStatusBarColor()) {
            getWindow().setStatusBarColor(Color.AppBarBackgroundColor);
        }
        boolean fillStatebarSpace = autoFillStatebarSpace();
        boolean resize = resizeOnApplyWindow();
        View content = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            // the status bar's height is non-zero only while the window lies under it
            int top = fillStatebarSpace ? insets.getInsets(WindowInsetsCompat.Type.statusBars()).top : 0;
            int bottom = resize ? insets.getInsets(WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.navigationBars()).bottom : 0;
            v.setPadding(0, top, 0, bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(content);
    }

    @Override
    public void onBackPressed() {
        onRawBackPressed();
    }

    public void onRawBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityPluginBinding.onActivityResult(requestCode, resultCode, data);
    }
}
