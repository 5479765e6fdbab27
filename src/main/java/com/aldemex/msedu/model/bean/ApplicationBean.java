/*
 * Holds an application's two names and a list of menu entries, each a nested ApplicationDataBean
 * of string attributes, and renders both as JSON-shaped text. No code in the class assigns a
 * field, so every value stays null unless something outside sets it by reflection. Callers can
 * only read the values, through the getters.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

public class ApplicationBean {
    private String application_name;
    private String application_ename;
    /**
     * May be null, in which case toString prints a bare null rather than a bracketed list.
     */
    private List<ApplicationDataBean> application_data;

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_ename() {
        return application_ename;
    }

    public List<ApplicationDataBean> getApplication_data() {
        return application_data;
    }

    @Override
    public String toString() {
        // Scalar values are wrapped in quotes, so a null name prints as "null" inside quotes. The
        // list is appended through List.toString, which gives [x, y] with each entry rendered by
        // ApplicationDataBean.toString.
        return "{" +
                "\"application_name\":\"" + application_name + '\"' +
                ",\"application_ename\":\"" + application_ename + '\"' +
                ",\"application_data\":" + application_data +
                '}';
    }

    /**
     * One menu entry with thirteen string attributes, read only through getters and printed by its
     * own toString.
     */
    public static class ApplicationDataBean {
        private String menu_id;
        private String parent_menu_id;
        private String app_id;
        private String app_type;
        private String menu_code;
        private String menu_name;
        private String menu_ename;
        private String menu_type;
        private String menu_url;
        private String menu_icon_url;
        /**
         * Held as a String, so comparing two values compares text: "10" sorts before "9" unless
         * the values are parsed first.
         */
        private String menu_order;
        private String menu_desc;
        private String menu_edesc;

        public String getMenu_id() {
            return menu_id;
        }

        public String getParent_menu_id() {
            return parent_menu_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getApp_type() {
            return app_type;
        }

        public String getMenu_code() {
            return menu_code;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public String getMenu_ename() {
            return menu_ename;
        }

        public String getMenu_type() {
            return menu_type;
        }

        public String getMenu_url() {
            return menu_url;
        }

        public String getMenu_icon_url() {
            return menu_icon_url;
        }

        public String getMenu_order() {
            return menu_order;
        }

        public String getMenu_desc() {
            return menu_desc;
        }

        public String getMenu_edesc() {
            return menu_edesc;
        }

        @Override
        public String toString() {
            // Every attribute is quoted, so the output is one JSON-shaped object with thirteen
            // string members, and any null shows as "null".
            return "{" +
                    "\"menu_id\":\"" + menu_id + '\"' +
                    ",\"parent_menu_id\":\"" + parent_menu_id + '\"' +
                    ",\"app_id\":\"" + app_id + '\"' +
                    ",\"app_type\":\"" + app_type + '\"' +
                    ",\"menu_code\":\"" + menu_code + '\"' +
                    ",\"menu_name\":\"" + menu_name + '\"' +
                    ",\"menu_ename\":\"" + menu_ename + '\"' +
                    ",\"menu_type\":\"" + menu_type + '\"' +
                    ",\"menu_url\":\"" + menu_url + '\"' +
                    ",\"menu_icon_url\":\"" + menu_icon_url + '\"' +
                    ",\"menu_order\":\"" + menu_order + '\"' +
                    ",\"menu_desc\":\"" + menu_desc + '\"' +
                    ",\"menu_edesc\":\"" + menu_edesc + '\"' +
                    '}';
        }
    }
}
