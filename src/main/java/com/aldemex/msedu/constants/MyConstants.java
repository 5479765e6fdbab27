package com.aldemex.msedu.constants;

import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.utils.SPUtil;

import java.util.UUID;

public class MyConstants {

    /** Whether the user agreed to the privacy terms in this run of the app. */
    public static boolean agreeServiceRule = false;

    /** The current user's info from the server. */
    public static UserInfoResponse userInfo;

    /** @return an id of this installation, made once and kept */
    public static String getUniqueID() {
        String id = SPUtil.getString("UNIQUE_ID");
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtil.put("UNIQUE_ID", id);
        }
        return id;
    }
}
