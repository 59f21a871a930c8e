/*
 * Switches the app's language by turning a language code into a Locale, making it the JVM default
 * and writing it into the given context's resource configuration. Callers choose a language by
 * code through the LocaleDef-checked overloads, or by index into SUPPORTED_LOCALES. Both routes
 * end in updateResources.
 */
package app.pnd.speedmeter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class LocaleUtils {


    /**
     * Use this to add new language, This is must to add new here
     */
    @StringDef({ENGLISH, HINDI, FRENCH, GERMAN, INDONESIAN, SPANISH, THAI,JAPANESE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocaleDef {

        // This order fixes the index mapping for setLocale(ctx, int): 0 is "en", 3 is "de" and 7
        // is "ja". ARABIC and RUSSIAN are absent, so no index reaches them.
        String[] SUPPORTED_LOCALES = {ENGLISH, HINDI, FRENCH, GERMAN, INDONESIAN, SPANISH, THAI, JAPANESE};

    }

    public static final String ENGLISH = "en";
    public static final String HINDI = "hi";
    public static final String FRENCH = "fr";
    public static final String GERMAN = "de";
    public static final String INDONESIAN = "id";
    public static final String SPANISH = "es";
    public static final String THAI = "th";
    public static final String JAPANESE = "ja";
    public static final String ARABIC = "ar";
    public static final String RUSSIAN = "ru";

    public static void initialize(Context ctx) {
        setLocale(ctx, ENGLISH);
    }

    /**
     * @param locale locale to apply.
     */
    public static void initialize(Context ctx, @LocaleDef String locale) {

        LocaleUtils.setLocale(ctx, locale);

    }

    /**
     * @param locale locale to apply.
     * @return return true if locale successfully added.
     */
    public static boolean setLocale(Context ctx, @LocaleDef String locale) {
        return updateResources(ctx, locale);
    }

    /**
     * @param position index into the supported locales.
     * @return return true if locale successfully added.
     */
    public static boolean setLocale(Context ctx, int position) {
        // Only the upper bound is checked: an index of 8 or more returns false, while a negative
        // index throws ArrayIndexOutOfBoundsException.
        if (LocaleDef.SUPPORTED_LOCALES.length <= position)
            return false;
        
        @LocaleDef final String lang = LocaleDef.SUPPORTED_LOCALES[position];
        return updateResources(ctx, lang);
    }

    private static boolean updateResources(Context ctx, @LocaleDef String lang) {

        final Locale locale = new Locale(lang);
        // Locale.setDefault changes the default for the whole process, not just this context.
        Locale.setDefault(locale);

        final Resources res = ctx.getResources();
        final Configuration cfg = res.getConfiguration();
        cfg.locale = locale;

        // The configuration from getConfiguration is changed in place and then pushed back, so
        // ctx's resources resolve strings for the new locale. The method returns true whatever
        // happens.
        res.updateConfiguration(cfg, res.getDisplayMetrics());

        return true;
    }

}
