/*
 * Reads the asset DoubleConfig.xml with a pull parser into two static maps. Each simple element's
 * text is stored under its tag name, and the item texts inside double_api_url are gathered into a
 * string array. The getters load lazily on first use and return "" or an empty array for missing
 * keys, so callers cannot tell a missing key from an empty value. The maps are shared static
 * state; a later load call replaces them.
 */
package com.lorneno.sdk.common.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置文件信息读取
 */
public class DoubleConfigUtils {
    private static Map<String, String> stringMap;
    private static Map<String, String[]> stringArrayMap;
    private static final String TAG = "DoubleConfigUtils";
    private static final String CONFIG_FILE = "DoubleConfig.xml";

    public static void load(Context context) {
        // A null context leaves any previously loaded maps untouched.
        if (context == null) {
            return;
        }
        // The maps are created before parsing, so a parse error leaves them non-null and partly
        // filled, and the getters will not try to load again.
        stringMap = new HashMap<>();
        stringArrayMap = new HashMap<>();
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            String currentName = null;
            // inArrayTag marks being inside double_api_url, and inItemTag marks an item whose text
            // has not yet been taken.
            boolean inArrayTag = false;
            boolean inItemTag = false;
            List<String> currentArrayList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("double_api_url".equals(tagName)) {
                            inArrayTag = true;
                            currentArrayList = new ArrayList<>();
                        } else if ("item".equals(tagName) && inArrayTag) {
                            inItemTag = true;
                        } else if (!"DoubleConfig".equals(tagName)) {
                            currentName = tagName;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        // Trimming makes whitespace-only text between tags empty, so indentation
                        // and newlines are ignored.
                        text = text != null ? text.trim() : null;
                        if (text != null && !text.isEmpty()) {
                            if (inItemTag && currentArrayList != null) {
                                currentArrayList.add(text);
                                // Only the first non-empty text of an item is kept, because the
                                // flag is cleared here.
                                inItemTag = false;
                            } else if (currentName != null && !"double_api_url".equals(currentName)) {
                                // A repeated tag name overwrites its earlier value. For example,
                                // <app_id>12</app_id> stores "12" under app_id.
                                stringMap.put(currentName, text);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("double_api_url".equals(parser.getName())) {
                            if (currentArrayList != null) {
                                // For example,
                                // <double_api_url><item>a</item><item>b</item></double_api_url>
                                // stores the array ["a","b"]; a second double_api_url block
                                // replaces the first.
                                stringArrayMap.put("double_api_url", currentArrayList.toArray(new String[0]));
                            }
                            inArrayTag = false;
                            currentArrayList = null;
                        }
                        // Clearing the name on every end tag stops text after a closed child from
                        // being stored under that child's name.
                        currentName = null;
                        break;
                }
                eventType = parser.next();
            }

        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "load " + CONFIG_FILE + " failed", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static String getString(Context context, String key) {
        // Loads on first call only; with a null context and nothing loaded, it falls through to
        // "".
        if (stringMap == null && context != null) {
            load(context);
        }
        if (stringMap != null && stringMap.containsKey(key)) {
            return stringMap.get(key);
        }
        return "";
    }

    public static String[] getStringArray(Context context, String key) {
        // Loads on the first call when the array map is absent; otherwise the existing maps are
        // used as they are.
        if (stringArrayMap == null && context != null) {
            load(context);
        }
        if (stringArrayMap != null && stringArrayMap.containsKey(key)) {
            // Returns the stored array itself, so changes to its elements are seen by later
            // callers.
            return stringArrayMap.get(key);
        }
        return new String[0];
    }

}
