/*
 * Holds a user's profile and token as strings, which fromMap fills from a map of values.
 */
package com.altator.sweedan_trainers.wrapper;

import com.altator.sweedan_trainers.Mappable;

import java.util.Map;

public class UserWrapper extends Mappable {
    
    public String id;
    public String userName;
    public String token;
    public String fullName;
    public String birth_date;
    public String gender;
    public String mobile;
    public String email;
    public String photo;

    @Override
    public Mappable fromMap(Map data) {
        id=getStringValue(data,"id");
        userName=getStringValue(data,"user_name");
        token=getStringValue(data,"token");
        fullName=getStringValue(data,"full_name");
        birth_date=getStringValue(data,"birth_date");
        gender=getStringValue(data,"gender");
        mobile=getStringValue(data,"mobile");
        email=getStringValue(data,"email");
        photo=getStringValue(data,"photo");
        return this;
    }
    
    
}
