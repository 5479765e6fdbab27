/*
 * Identifies one like by who gave it; Gson fills both fields and nothing sets them afterwards.
 */
package com.aldemex.msedu.model.bean;

/**
 * A like on a post: the liker's id and name.
 */
public class LikeBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LikeBean bean = (LikeBean) o;
        // Two likes are equal only when both id and name match, a null matching only a null.
        return (id != null ? id.equals(bean.id) : bean.id == null)
                && (name != null ? name.equals(bean.name) : bean.name == null);
    }

    @Override
    public int hashCode() {
        // Combines both hashes, e.g. id hash 5 and name hash 7 give 31*5+7 = 162, so equal beans
        // always hash the same.
        return 31 * (id != null ? id.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }
}
