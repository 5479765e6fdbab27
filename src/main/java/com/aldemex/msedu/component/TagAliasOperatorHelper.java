/*
 * Turns a TagAliasBean into a JPush call. action picks set or delete, and isAliasAction picks the
 * alias or the tag set. The sequence is handed to JPush unchanged, so the caller can match the
 * result to this request. Any action other than ACTION_SET and ACTION_DELETE only logs an error.
 */
package com.aldemex.msedu.component;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.aldemex.msedu.utils.LogUtil;

import java.util.Set;

/**
 * 把推送别名/标签的操作交给极光推送
 */
public class TagAliasOperatorHelper {

    /**
     * 设置别名/标签
     */
    public static final int ACTION_SET = 2;

    /**
     * 删除别名/标签
     */
    public static final int ACTION_DELETE = 3;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // Tags and alias are read only for the two known action values, 2 and 3.
        switch (tagAliasBean.action) {
            case ACTION_SET:
                if (tagAliasBean.isAliasAction) {
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                } else {
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                }
                break;
            case ACTION_DELETE:
                if (tagAliasBean.isAliasAction) {
                    // Deleting the alias needs no value, so alias is not read here.
                    JPushInterface.deleteAlias(context, sequence);
                } else {
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                }
                break;
            default:
                LogUtil.e("unsupported alias/tag action:" + tagAliasBean.action);
                break;
        }
    }

    /**
     * The fields are package-private, so only code in com.aldemex.msedu.component can fill them.
     */
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;
    }
}
