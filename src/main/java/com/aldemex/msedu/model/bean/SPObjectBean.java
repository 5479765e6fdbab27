/*
 * Wraps a list of LoginResponse.StudentsBean, readable by getter only; toString embeds the list's
 * own text under students.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

public class SPObjectBean {
    private List<LoginResponse.StudentsBean> students;

    public List<LoginResponse.StudentsBean> getStudents() {
        return students;
    }

    @Override
    public String toString() {
        return "{" +
                "\"students\":" + students +
                '}';
    }
}
