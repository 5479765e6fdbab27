/*
 * Holds one news item as seven text fields: photo URL, content id, content URL, title, publish
 * time, publisher and content type name. The class has getters only, with no setters and no
 * constructor taking arguments, so nothing in it assigns the fields. A field that is never filled
 * from outside returns null.
 */
package com.aldemex.msedu.model.bean;

public class NewsBean {

    /**
     * photo_url : string 图片
     * content_id : string 内容的ID
     * content_url : string 网站地址url
     * content_title : string 标题
     * publish_time : string 发布时间
     * publish_by : string 发布者
     * content_type_name : string 自定义内容名称-中文
     */

    private String photo_url;
    private String content_id;
    private String content_url;
    private String content_title;
    /**
     * publish_time is kept as raw text and never parsed here, so its format is whatever was
     * received.
     */
    private String publish_time;
    private String publish_by;
    private String content_type_name;

    public String getPhoto_url() {
        return photo_url;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getContent_title() {
        return content_title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPublish_by() {
        return publish_by;
    }

    public String getContent_type_name() {
        return content_type_name;
    }

    @Override
    public String toString() {
        // Every field is rendered inside quotes, so a null one prints as the text null between
        // quotes.
        return "{" +
                "\"photo_url\":\"" + photo_url + '\"' +
                ",\"content_id\":\"" + content_id + '\"' +
                ",\"content_url\":\"" + content_url + '\"' +
                ",\"content_title\":\"" + content_title + '\"' +
                ",\"publish_time\":\"" + publish_time + '\"' +
                ",\"publish_by\":\"" + publish_by + '\"' +
                ",\"content_type_name\":\"" + content_type_name + '\"' +
                '}';
    }
}
