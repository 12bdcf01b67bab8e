package com.quaviro.nativeplugin.plugins.iinterface.flutter;

/**
 * The share parameters that the Flutter side takes.
 */
public class Share {

    public enum ShareDataType {
        txt, media, action
    }

    public static class Params {
        public ShareDataType type;
        public String icon;
        public String title;
        public Object data;
    }

    public static class SharedMediaFile {
        public String path;
        public SharedMediaType type;

        public enum SharedMediaType {
            IMAGE, FILE
        }
    }
}
