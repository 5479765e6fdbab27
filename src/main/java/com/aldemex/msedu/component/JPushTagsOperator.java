/*
 * Builds tag and alias request beans and hands each one, with a sequence number, to the
 * TagAliasOperatorHelper singleton to set or delete the device's push alias and tags. Tags passed
 * to addJPushTag are also stored under the "TAGS" preference key. removeJPushTag reads that stored
 * set back to learn which tags to delete, then stores an empty set, so removal covers only tags
 * that were added and stored here. The alias methods keep no local state.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理设备推送别名/标签;
 */

public class JPushTagsOperator {

    /**
     * Sequence numbers passed to handleAction; the bean's action is one of
     * TagAliasOperatorHelper's ACTION_ codes.
     */
    private static final int SIGN_TAGS = 1;

    private static final int DELETE_TAGS = 2;

    private static final int SET_ALIAS = 4;

    private static final int DELETE_ALIAS = 5;

    public static void setJPushAlias(@NonNull Context context, @NonNull String alias) {
        LogUtil.i("添加了推送: alias:" + alias);
        TagAliasOperatorHelper.TagAliasBean value = new TagAliasOperatorHelper.TagAliasBean();
        value.action = TagAliasOperatorHelper.ACTION_SET;
        value.alias = alias;
        value.isAliasAction = true;
        // The sequence number is the current time in whole seconds, narrowed to int, rather than a
        // fixed constant, so calls made in different seconds carry different numbers.
        TagAliasOperatorHelper.getInstance().handleAction(context, (int) (System.currentTimeMillis() / 1000), value);
    }

    public static void deleteJPushAlias(@NonNull Context context){
        LogUtil.i("移除了推送: alias");
        // Only the action and the alias flag are set; no alias string is passed with the delete.
        TagAliasOperatorHelper.TagAliasBean value = new TagAliasOperatorHelper.TagAliasBean();
        value.action = TagAliasOperatorHelper.ACTION_DELETE;
        value.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(context, DELETE_ALIAS, value);
    }

    public static void addJPushTag(@NonNull Context context, @NonNull Set<String> tags) {
        // The set is stored before the request is sent, so removeJPushTag can later delete exactly
        // these tags; each call writes to the same key.
        SPUtil.put("TAGS",tags);
        LogUtil.i("添加了推送: tags:"+tags.toString());
        TagAliasOperatorHelper.TagAliasBean value = new TagAliasOperatorHelper.TagAliasBean();
        value.action = TagAliasOperatorHelper.ACTION_SET;
        // isAliasAction is left unset here, which marks this bean as a tag request rather than an
        // alias request.
        value.tags = tags;
        TagAliasOperatorHelper.getInstance().handleAction(context, SIGN_TAGS, value);
    }

    @SuppressWarnings("unchecked")
    public static void removeJPushTag(@NonNull Context context) {
        Set<String> tags = SPUtil.getStringArray("TAGS");
        LogUtil.i("移除前: tags:"+tags);
        // Null means no set was stored, so no request is sent and nothing is written; an empty
        // stored set still goes through as a delete.
        if (tags != null){
            TagAliasOperatorHelper.TagAliasBean value = new TagAliasOperatorHelper.TagAliasBean();
            value.action = TagAliasOperatorHelper.ACTION_DELETE;
            value.tags = tags;
            TagAliasOperatorHelper.getInstance().handleAction(context, DELETE_TAGS, value);
            // An empty set is written after the delete is queued, so a repeat call sends no old
            // tags.
            SPUtil.put("TAGS",new HashSet<>());
            LogUtil.i("移除了推送: tags:"+SPUtil.getStringArray("TAGS"));
        }
    }

}
