/*
 * Turns a share request map into Share.Params and forwards it to the Flutter "link" channel under
 * one of three method names. Every entry point follows the same path. formatShareParams picks the
 * data type from the lower-cased "type" argument, and fastjson turns the params bean into a map.
 * FlutterChannelUtil.invokeFlutterMethod then carries that map across, and whatever it returns is
 * handed to callbackContext.success.
 */
package com.quaviro.nativeplugin.plugins;

import com.alibaba.fastjson.JSON;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkPluginShare extends LinkPluginContact {

    /**
     * The type match ignores case: "picture" gives media, "action" gives action, and anything
     * else, including a missing type, gives txt. For example, "Picture" becomes "picture", so data
     * is a one-element list whose file path is the icon value. "link" falls through to txt, so
     * data is title followed directly by content.
     */
    Share.Params formatShareParams(Map<String, Object> args) {
        String title = (String) args.get("title");
        String content = (String) args.get("content");
        String icon = (String) args.get("icon");

        String type = (String) args.get("type");
        if (type != null) {
            type = type.toLowerCase();
        }

        Share.Params params = new Share.Params();

        Share.ShareDataType sharedDataType = Share.ShareDataType.txt;
        if ("picture".equals(type)) {
            sharedDataType = Share.ShareDataType.media;
        } else if ("action".equals(type)) {
            sharedDataType = Share.ShareDataType.action;
        }

        params.type = sharedDataType;
        // The icon is stored for every type, even when it is also used as the media file path.
        params.icon = icon;

        if (sharedDataType == Share.ShareDataType.txt) {
            params.data = title + content;
        } else if (sharedDataType == Share.ShareDataType.media) {
            List<Share.SharedMediaFile> sharedMediaFiles = new ArrayList<>();
            params.data = sharedMediaFiles;
            Share.SharedMediaFile mediaFile = new Share.SharedMediaFile();
            mediaFile.path = icon;
            mediaFile.type = "picture".equals(type) ? Share.SharedMediaFile.SharedMediaType.IMAGE : Share.SharedMediaFile.SharedMediaType.FILE;
            sharedMediaFiles.add(mediaFile);
        } else if (sharedDataType == Share.ShareDataType.action) {
            // Only the action type keeps the title as a separate field, with content as its data.
            params.title = title;
            params.data = content;
        }

        return params;
    }

    @NativeMethod
    public void shareToMessage(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        // fastjson serialises a bean to a JSONObject, which implements Map, so the cast matches
        // what JSON.toJSON returns for the params object.
        callbackContext.success(FlutterChannelUtil.invokeFlutterMethod("link", "shareToMessage", (Map<String, Object>) JSON.toJSON(formatShareParams(args))));
    }

    @NativeMethod
    public void shareToBlog(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        callbackContext.success(FlutterChannelUtil.invokeFlutterMethod("link", "shareToBlog", (Map<String, Object>) JSON.toJSON(formatShareParams(args))));
    }

    @NativeMethod
    public void shareToSystem(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        callbackContext.success(FlutterChannelUtil.invokeFlutterMethod("link", "shareToSystem", (Map<String, Object>) JSON.toJSON(formatShareParams(args))));
    }

}
