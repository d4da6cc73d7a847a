package com.galvetec.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language. The language code is kept in PrefData under app_language_code, which
 * is also where Splash, RegisterFragment and the settings screen read it.
 */
public class LocaleHelper {

    /**
     * Stores the code, makes it the default locale and updates the resources of the given context
     * and of the application, so getString calls afterwards use that language. An empty or null
     * code changes nothing.
     */
    public static Context setLocale(Context context, String language) {
        if (context == null || language == null || language.equals("")) {
            return context;
        }
        PrefData.setStringPrefs(context, PrefData.KEY_APP_LANGUAGE_CODE, language);
        return updateResources(context, language);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        // The device's country is kept, so currency lookups on the default locale still work.
        Locale locale = new Locale(language, Locale.getDefault().getCountry());
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            apply(app.getResources(), locale);
        }
        return context;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
