/*
 * Holds app setting flags as strings. fromMap copies each from the map key of the same name,
 * except _3g_sync, which reads key "3g_sync".
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;

import java.util.Map;

public class AppSettingsWrapper extends Mappable {
    public String email_noti;

    public String login, exer_noti;
    public String app_noti, _3g_sync, adv_noti, share_result;

    @Override
    public Mappable fromMap(Map m) {
        email_noti = getStringValue(m, "email_noti");
        login = getStringValue(m, "login");
        exer_noti = getStringValue(m, "exer_noti");
        app_noti = getStringValue(m, "app_noti");
        // A Java identifier can't start with a digit, so the field gets a leading underscore while
        // the map key stays "3g_sync".
        _3g_sync = getStringValue(m, "3g_sync");
        adv_noti = getStringValue(m, "adv_noti");
        share_result = getStringValue(m, "share_result");
        return this;
    }

}
