/*
 * Static helpers that build request URLs and clean strings. The two append methods add query
 * parameters, choosing '?' or '&' by whether the URL already holds a '?'. The family id comes from
 * AppUtil's current student, and the secret key and language come from SPUtil. The remove methods
 * strip characters by regex and give null for null input.
 */
package com.aldemex.msedu.utils;

import android.support.annotation.Nullable;

import com.aldemex.msedu.model.bean.LoginResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringOperator {

    /**
     * 字符串加入request参数
     */
    public static String append(@Nullable String data){
        if (data == null) return null;
        boolean contain = data.contains("?");
        LoginResponse.StudentsBean studentsBean = AppUtil.getStudent();
        // With no current student the URL is returned unchanged, so it gets no family_id
        // parameter.
        if (studentsBean == null) return data;
        String family_id = studentsBean.getFamily_id();
        return contain ? data + "&family_id=" + family_id : data + "?family_id=" + family_id;
    }

    /**
     * 字符串加入request参数
     */
    public static String appendSECRET_KEY(@Nullable String data){
        if (data == null) return null;
        boolean contain = data.contains("?");
        String language = SPUtil.getString("CURRENT_APP_LANGUAGE");
        // The language is "cn" when the stored value is missing or contains "cn" in any case, and
        // "en" for anything else.
        String lan = "cn";
        if (language == null) {
            lan = "cn";
        } else if (language.toLowerCase().contains("cn")) {
            lan = "cn";
        }else if (language.toLowerCase().contains("en")){
            lan = "en";
        }else {
            lan = "en";
        }
        return contain ? data + "&secretKey=" + SPUtil.getString("SECRET_KEY")+"&lan="+lan : data + "?secretKey=" + SPUtil.getString("SECRET_KEY")+"&lan="+lan;
    }

    /**
     * 去除目录非法字符
     * \s+	匹配任何空白字符，包括空格、制表符、换页符等等。等价于[ \f\n\r\t\v]
     * - / : * ? < > |
     * @param origin
     * @return
     */
    public static String removeSpecialChar(@Nullable String origin){
        LogUtil.d("origin="+origin);
        if(origin == null) return null;

        // Stays null if compiling or replacing throws, so null can come back for non-null input;
        // otherwise "a b-c.txt" becomes "abc.txt", keeping the dot.
        String result = null;
        try {
            // Whitespace and - / : * ? < > | " are removed; the '-' is escaped so it is no range.
            Pattern p = Pattern.compile("[\\s\\-/:*?<>|\"\n\t]");
            Matcher m = p.matcher(origin);
            result = m.replaceAll("");
            LogUtil.d("result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 去除'"'
     * @param origin
     * @return
     */
    public static String removeQuotation(@Nullable String origin){

        LogUtil.d("origin="+origin);
        if(origin == null) return null;

        String result = null;
        try {
            Pattern p = Pattern.compile("[\"]");
            Matcher m = p.matcher(origin);
            result = m.replaceAll("");
            LogUtil.d("result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String[] concatArray(String[] a, String[] b){
        // When one array is null the other is returned itself, not a copy; only both null gives
        // null.
        if(a == null && b == null) return null;
        if(a == null) return b;
        if(b == null) return a;
        int alen = a.length;
        int blen = b.length;
        String[] cs = new String[alen + blen];
        // For a of length 2 and b of length 3, indices 0–1 take a[0..1] and indices 2–4 take
        // b[0..2].
        for(int i=0; i<cs.length; i++){
            if(i<alen){
                cs[i] = a[i];
            }else{
                cs[i] = b[i-alen];
            }
        }
        return cs;
    }
}
