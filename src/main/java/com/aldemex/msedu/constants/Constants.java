package com.aldemex.msedu.constants;

import com.aldemex.msedu.utils.StringOperator;

public class Constants {

    /** @return the page URL with the current family id, secret key and language added */
    public static String getWebUrl(String url) {
        return StringOperator.appendSECRET_KEY(StringOperator.append(url));
    }
}
