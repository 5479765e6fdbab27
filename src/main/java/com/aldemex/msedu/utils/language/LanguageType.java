/*
 * Holds language tag strings for simplified Chinese and English.
 */
package com.aldemex.msedu.utils.language;

public class LanguageType {
    public static final String SIMPLIFIED_CHINESE = "zh-CN";
    public static final String ENGLISH = "en";
}
