/*
 * Carries a mobile number, a SecretKey and a list of StudentsBean records, and can be written to
 * and restored from an Android Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Each
 * StudentsBean in the list is flattened by its own writeToParcel and rebuilt through
 * StudentsBean.CREATOR. StudentsBean also gives value equality over its ten string fields.
 */
package com.aldemex.msedu.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoginResponse implements Parcelable {

    private String mobile;
    private String SecretKey;
    /**
     * May be null. writeTypedList then writes a count of -1, which createTypedArrayList reads back
     * as null, so a null list survives the round trip.
     */
    private List<StudentsBean> students;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String SecretKey) {
        this.SecretKey = SecretKey;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors, which matches the fact that
     * only strings and typed objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: mobile, SecretKey, then the typed list.
        // Parcel stores no field names, so if the constructor read these in a different order it
        // would silently swap the two strings.
        dest.writeString(this.mobile);
        dest.writeString(this.SecretKey);
        // Writes the element count and then each element through StudentsBean.writeToParcel, with
        // no class name per element, so reading requires StudentsBean.CREATOR to be named
        // explicitly.
        dest.writeTypedList(this.students);
    }

    /**
     * Builds an empty instance with every field null, to be filled through the setters.
     */
    public LoginResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Being protected, it is reachable only from
     * the package and subclasses, so other code rebuilds instances through CREATOR.
     */
    protected LoginResponse(Parcel in) {
        this.mobile = in.readString();
        this.SecretKey = in.readString();
        this.students = in.createTypedArrayList(StudentsBean.CREATOR);
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparcelling a Parcelable, so it
     * must stay public static final under this name.
     */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        // Returns an array of the requested length filled with nulls.
        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    /**
     * One student entry of ten strings, with value equality and its own parcel format, nested so
     * that LoginResponse can parcel a typed list of them.
     */
    public static class StudentsBean implements Parcelable {

        private String family_id;
        private String family_name;
        private String student_id;
        private String student_name;
        private String student_ename;
        private String user_image;
        private String company_id;
        private String school_name;
        private String school_ename;
        private String class_name;

        /**
         * Compares field by field in the same null-safe way: two entries are equal only when all
         * ten fields match, a null matches only null, and only the exact same class qualifies.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StudentsBean that = (StudentsBean) o;

            if (family_id != null ? !family_id.equals(that.family_id) : that.family_id != null)
                return false;
            if (family_name != null ? !family_name.equals(that.family_name) : that.family_name != null)
                return false;
            if (student_id != null ? !student_id.equals(that.student_id) : that.student_id != null)
                return false;
            if (student_name != null ? !student_name.equals(that.student_name) : that.student_name != null)
                return false;
            if (student_ename != null ? !student_ename.equals(that.student_ename) : that.student_ename != null)
                return false;
            if (user_image != null ? !user_image.equals(that.user_image) : that.user_image != null)
                return false;
            if (company_id != null ? !company_id.equals(that.company_id) : that.company_id != null)
                return false;
            if (school_name != null ? !school_name.equals(that.school_name) : that.school_name != null)
                return false;
            if (school_ename != null ? !school_ename.equals(that.school_ename) : that.school_ename != null)
                return false;
            return class_name != null ? class_name.equals(that.class_name) : that.class_name == null;

        }

        @Override
        public int hashCode() {
            // A 31-based polynomial over the same ten fields, in the order equals uses. All fields
            // null gives 0, and only class_name = "a" gives 97, because the last field is never
            // multiplied.
            int result = family_id != null ? family_id.hashCode() : 0;
            result = 31 * result + (family_name != null ? family_name.hashCode() : 0);
            result = 31 * result + (student_id != null ? student_id.hashCode() : 0);
            result = 31 * result + (student_name != null ? student_name.hashCode() : 0);
            result = 31 * result + (student_ename != null ? student_ename.hashCode() : 0);
            result = 31 * result + (user_image != null ? user_image.hashCode() : 0);
            result = 31 * result + (company_id != null ? company_id.hashCode() : 0);
            result = 31 * result + (school_name != null ? school_name.hashCode() : 0);
            result = 31 * result + (school_ename != null ? school_ename.hashCode() : 0);
            result = 31 * result + (class_name != null ? class_name.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "StudentsBean{" +
                    "family_id='" + family_id + '\'' +
                    ", family_name='" + family_name + '\'' +
                    ", student_id='" + student_id + '\'' +
                    ", student_name='" + student_name + '\'' +
                    ", student_ename='" + student_ename + '\'' +
                    ", user_image='" + user_image + '\'' +
                    ", company_id='" + company_id + '\'' +
                    ", school_name='" + school_name + '\'' +
                    ", school_ename='" + school_ename + '\'' +
                    ", class_name='" + class_name + '\'' +
                    '}';
        }

        public String getFamily_id() {
            return family_id;
        }

        public void setFamily_id(String family_id) {
            this.family_id = family_id;
        }

        public String getFamily_name() {
            return family_name;
        }

        public void setFamily_name(String family_name) {
            this.family_name = family_name;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getStudent_ename() {
            return student_ename;
        }

        public void setStudent_ename(String student_ename) {
            this.student_ename = student_ename;
        }

        public String getUser_image() {
            return user_image;
        }

        public void setUser_image(String user_image) {
            this.user_image = user_image;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getSchool_ename() {
            return school_ename;
        }

        public void setSchool_ename(String school_ename) {
            this.school_ename = school_ename;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These ten writes fix the format. Every field is a String, so reordering them without
            // changing the constructor would raise no error but would load values into the wrong
            // fields.
            dest.writeString(this.family_id);
            dest.writeString(this.family_name);
            dest.writeString(this.student_id);
            dest.writeString(this.student_name);
            dest.writeString(this.student_ename);
            dest.writeString(this.user_image);
            dest.writeString(this.company_id);
            dest.writeString(this.school_name);
            dest.writeString(this.school_ename);
            dest.writeString(this.class_name);
        }

        public StudentsBean() {
        }

        /**
         * Mirrors writeToParcel, so the reads must stay in the same ten-field order.
         */
        protected StudentsBean(Parcel in) {
            this.family_id = in.readString();
            this.family_name = in.readString();
            this.student_id = in.readString();
            this.student_name = in.readString();
            this.student_ename = in.readString();
            this.user_image = in.readString();
            this.company_id = in.readString();
            this.school_name = in.readString();
            this.school_ename = in.readString();
            this.class_name = in.readString();
        }

        /**
         * Used by LoginResponse's createTypedArrayList as well as whenever a StudentsBean is
         * unparcelled on its own.
         */
        public static final Parcelable.Creator<StudentsBean> CREATOR = new Parcelable.Creator<StudentsBean>() {
            @Override
            public StudentsBean createFromParcel(Parcel source) {
                return new StudentsBean(source);
            }

            @Override
            public StudentsBean[] newArray(int size) {
                return new StudentsBean[size];
            }
        };
    }
}
