/*
 * Holds one exercise result with its book and exercise ids; fromMap fills it from a map and
 * getters read it back.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;

import java.util.Map;

public class ResWrapper extends Mappable {
    String exer_result;
    String book_id;
    String exer_id;

    @Override
    public Mappable fromMap(Map data) {
        // Each field comes from the map key of the same name, and this is returned.
        exer_result=getStringValue(data,"exer_result");
        book_id=getStringValue(data,"book_id");
        exer_id=getStringValue(data,"exer_id");
        return this;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getResult() {
        return exer_result;
    }

    public String getExerId() {
        return exer_id;
    }
}
