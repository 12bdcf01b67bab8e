/*
 * Applies a per-app permission ("API scope") check to native plugin calls, on top of the check in
 * AbstractApiScopeManager. inspectMethod decides whether the check runs at all: whitelisted app
 * codes skip it, and so does any case where the Flutter side does not report the feature as
 * enabled. getConfig supplies the scope definitions the base check works from. Each definition
 * maps a scope code and localized name and prompt text to the plugin/action pairs it guards, and
 * the list is cached in static fields shared by all instances.
 */
package com.quaviro.appcontainer;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.app.LinkxApplication;
import com.quaviro.db.ApiScopeDefiner;
import com.quaviro.linkx.R;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.AbstractApiScopeManager;
import com.quaviro.utils.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LinkApiScopeManager extends AbstractApiScopeManager {

    /**
     * Cached scope list, shared by every instance and rebuilt by getConfig when missing or when
     * the locale changes.
     */
    static List<ApiScopeDefiner> _config;
    /**
     * Locale the cached list was built under, so localized names can be refreshed after a language
     * switch.
     */
    static Locale _configLocale;

    /**
     * App codes that bypass scope checks entirely; the match is exact and case-sensitive.
     */
    protected List<String> appCodeWhiteList(){
        return Arrays.asList("XYLink", "MobilePortalH5");
    }

    @Override
    public void inspectMethod(Context context, String plugin, String action) throws Throwable {
        // The app code comes from the entry's private arguments and defaults to null when absent.
        String appCode = (String) MapUtil.getOrDefault(entryInfo.getPrivateArguments(), "appCode", null);
        // A null or empty app code never matches, so it falls through to the Flutter switch below.
        if (!TextUtils.isEmpty(appCode) && appCodeWhiteList().contains(appCode)){
            return;
        }
        // Asks the Flutter "link" channel whether scope checking is on.
        Object enable = FlutterChannelUtil.invokeFlutterMethod("link", "apiScopeEnable", null);
        // Only a Boolean TRUE enables checking; null or any other reply skips it silently.
        if (!Boolean.TRUE.equals(enable)){
            return;
        }
        // Runs the base class check, which presumably uses getConfig for the plugin/action pair.
        super.inspectMethod(context, plugin, action);
    }

    @Override
    public List<ApiScopeDefiner> getConfig() {
        // Rebuilds when nothing is cached yet or when the current locale object is not the one
        // captured at the last build.
        if (_config==null || _configLocale != LinkxApplication.instance.getResources().getConfiguration().locale ){//首次或语言切换
            // Records the locale before building, so the next call with the same locale reuses the
            // list.
            _configLocale = LinkxApplication.instance.getResources().getConfiguration().locale;
            List<ApiScopeDefiner> config = new ArrayList<>();

            ApiScopeDefiner definer;
            definer = new ApiScopeDefiner();
            definer.setScopeCode("loginUser");
            definer.setName(LinkxApplication.instance.getString(R.string.user_permissions));
            definer.setTipContent(LinkxApplication.instance.getString(R.string.get_your_user_information));
            // Each ApiScopeAction pairs a plugin name with an action name; calling
            // LinkPlugin.getLoginInfo falls under the "loginUser" scope.
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("LinkPlugin", "getLoginInfo"));
            config.add(definer);

            definer = new ApiScopeDefiner();
            definer.setScopeCode("dial");
            definer.setName(LinkxApplication.instance.getString(R.string.make_phone_call));
            definer.setTipContent(LinkxApplication.instance.getString(R.string.access_the_dialing_phone_number_function));
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("PhonePlugin", "dial"));
            config.add(definer);

            definer = new ApiScopeDefiner();
            definer.setScopeCode("location");
            definer.setName(LinkxApplication.instance.getString(R.string.the_geographical_position));
            definer.setTipContent(LinkxApplication.instance.getString(R.string.get_your_location_information));
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("LocationPlugin", "location"));
            // One scope can guard several actions; both location calls share the "location"
            // permission.
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("LocationPlugin", "startRequestLocation"));
            config.add(definer);


            definer = new ApiScopeDefiner();
            definer.setScopeCode("record");
            definer.setName(LinkxApplication.instance.getString(R.string.the_microphone));
            definer.setTipContent(LinkxApplication.instance.getString(R.string.access_your_microphone_function));
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("recordVoice", "recordStart"));
            config.add(definer);

            definer = new ApiScopeDefiner();
            definer.setScopeCode("writePhotosAlbum");
            definer.setName(LinkxApplication.instance.getString(R.string.save_to_album));
            definer.setTipContent(LinkxApplication.instance.getString(R.string.save_pictures_or_videos_to_your_album));
            definer.addAction(new ApiScopeDefiner.ApiScopeAction("FilePlugin", "saveToGallery"));
            config.add(definer);

            // Published only after the whole list is built, so callers never see a partly filled
            // list.
            _config = config;
        }
        return _config;
    }
}
