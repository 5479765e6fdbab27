package com.aldemex.msedu.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aldemex.msedu.App;
import com.aldemex.msedu.utils.SPUtil;

import java.util.Locale;

/**
 * The app's language: stored under SP CURRENT_APP_LANGUAGE as a {@link LanguageType} value and
 * applied to the resources' configuration. Without a stored choice the app is in Chinese (as
 * StringOperator.appendSECRET_KEY also takes it).
 */
public class LanguageUtil {

    private static final String KEY = "CURRENT_APP_LANGUAGE";

    public static boolean isEnglish() {
        return LanguageType.ENGLISH.equals(SPUtil.getString(KEY));
    }

    public static void setLanguageIsChinese(Context context) {
        setLanguage(context, LanguageType.SIMPLIFIED_CHINESE);
    }

    public static void setLanguageIsEnglish(Context context) {
        setLanguage(context, LanguageType.ENGLISH);
    }

    private static void setLanguage(Context context, String language) {
        SPUtil.put(KEY, language);
        applyLanguage(App.getAppContext());
        applyLanguage(context);
    }

    /** Applies the stored language to the context's resources. */
    public static void applyLanguage(Context context) {
        Locale locale = isEnglish() ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
