/*
 * Holds one book record as strings that fromMap copies from map keys of the same names, and
 * exposes some of them through getters and flag checks. The flag checks compare stored codes with
 * string literals: type "0" or "1", and landscape "1". toString yields app_name, so converting a
 * book to text shows its app name.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;

import java.util.Map;

public class BookWrapperr extends Mappable {
    String id;
    String photo;
    String course_id;
    String exer_num;
    String icon;
    String cover;
    String price;
    String app_name;
    String num;
    String max;
    String pdf;
    String min;
    String app_num;
    String book_code;
    String product_id;
    String type;
    String status;
    String landscape;

    public String getId() {
        return id;
    }


    @Override
    public Mappable fromMap(Map m) {

        this.id = getStringValue(m, "id");
        this.course_id = getStringValue(m, "course_id");
        this.app_name = getStringValue(m, "app_name");
        this.exer_num = getStringValue(m, "exer_num");
        this.price = getStringValue(m, "price");
        this.icon = getStringValue(m, "icon");
        this.num = getStringValue(m, "num");
        this.cover = getStringValue(m, "cover");
        this.max = getStringValue(m, "max");
        this.min = getStringValue(m, "min");
        this.app_num = getStringValue(m, "app_num");
        this.photo = getStringValue(m, "photo");
        this.pdf = getStringValue(m, "pdf");
        this.book_code = getStringValue(m, "book_code");
        this.type = getStringValue(m, "type");
        this.product_id = getStringValue(m, "product_id");
        this.status = getStringValue(m, "status");
        this.landscape = getStringValue(m, "landscape");
        return this;
    }

    @Override
    public String toString() {
        return app_name;
    }

    /**
     * Returns the value that fromMap read from the "pdf" key.
     */
    public String getFileUrl() {
        return pdf;
    }

    /**
     * Calls equals on type, so fromMap must have set type to a non-null value first; the same
     * holds for isAnsDet.
     */
    public boolean isMain() {
        return type.equals("0");
    }

    public boolean isAnsDet() {
        return type.equals("1");
    }

    /**
     * True only when landscape is exactly "1"; any other text, such as "0" or "", gives false.
     * Like the type checks, it needs a non-null value.
     */
    public boolean isLand() {
        return landscape.equals("1");
    }

    public String getCourseId() {
        return course_id;
    }

}
