/*
 * Serves the app's texts from one language table held in a static map. initLanguage or setLanguage
 * fills the map from the XML table for a language code. getString looks a string resource's entry
 * name up in that map and falls back to the ordinary resource string when the name is absent.
 * setApplicationContext must have run before getString, since getString resolves names and
 * fallbacks through that stored context. The map and the context are static, so every caller in
 * the process shares them.
 */
package com.util.language;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.milerix.MySharedPreferences;
import com.sollelia.R;
import com.telnotra.ConfigureUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's texts in the chosen language: res/xml/&lt;language&gt;.xml maps string resource names
 * to texts; a name that the table lacks falls back to res/values/strings.xml.
 */
public class StringsFollowLanguage {

    private static Context context;
    /**
     * Keys are resource entry names rather than ids, so a table entry matches its string whatever
     * id the build gives it; each load replaces the whole table.
     */
    private static final Map<String, String> strings = new HashMap<String, String>();

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext;
    }

    /** Loads the language stored in LANGUAGE_SWITCH. */
    public static void initLanguage(Context ctx) {
        load(ctx, new MySharedPreferences(ctx).getLanguageSwitch());
    }

    /** Stores the language code and loads its table at once. */
    public static void setLanguage(Context ctx, int languageCode) {
        new MySharedPreferences(ctx).saveLanguageSwitch(languageCode);
        load(ctx, languageCode);
    }

    public static String getString(int stringResId) {
        // An id that names no resource makes getResourceEntryName throw
        // Resources.NotFoundException before any fallback is tried.
        String text = strings.get(context.getResources().getResourceEntryName(stringResId));
        return text != null ? text : context.getString(stringResId);
    }

    private static void load(Context ctx, int languageCode) {
        int xmlId;
        // Any code other than Chinese or Spanish, including an unknown one, loads the English
        // table.
        switch (languageCode) {
            case ConfigureUtil.LANGUAGE_CHINESE:
                xmlId = R.xml.chinese;
                break;
            case ConfigureUtil.LANGUAGE_SPANISH:
                xmlId = R.xml.spanish;
                break;
            default:
                xmlId = R.xml.english;
                break;
        }
        // Cleared before parsing so that no text of the previous language survives; if parsing
        // stops part-way, the entries read so far stay and the rest fall back to strings.xml.
        strings.clear();
        XmlResourceParser parser = ctx.getResources().getXml(xmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only string elements count; nextText reads the element's text and leaves the
                // parser on its end tag, and a name that appears twice keeps its last text.
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    strings.put(name, parser.nextText());
                }
            }
        } catch (Exception e) {
            // A parse error is only printed, so callers cannot tell a partial table from a full
            // one.
            e.printStackTrace();
        } finally {
            // Closed in finally so that the parser is released on errors too.
            parser.close();
        }
    }
}
