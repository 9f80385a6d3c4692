/*
 * Decodes one attempt record from Gson JSON into three strings and renders a fixed message that
 * carries the attempt number.
 */
package com.altator.sweedan_trainers.wrapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ReportsTriesWrapper {
    /// رقم المحاولة للتمرين
    public String time;
    /// التاريخ
    public  String date;
    /// نتيجة المحاولة
    public String exer_result;

    public void decodeJson(JsonElement jsonElement) {
        // Throws if the element is not an object or if a key is absent, since get then returns
        // null.
        JsonObject asJsonObject= jsonElement.getAsJsonObject();
        time=asJsonObject.get("time").getAsString();
        date=asJsonObject.get("date").getAsString();
        exer_result=asJsonObject.get("exer_result").getAsString();
    }

    @Override
    public String toString() {
        return "قمت بإنهاء المحاولة رقم "+time+" للتمرين";
    }
}
