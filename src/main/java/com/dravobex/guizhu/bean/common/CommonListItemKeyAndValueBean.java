package com.dravobex.guizhu.bean.common;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class CommonListItemKeyAndValueBean implements Serializable{

    public String text;
    public String icon;

    public JsonArray route;

    public ReMarkBean remark;


    /**
     * Falls back to defaultColor when no remark is attached; otherwise the remark decides,
     * including its own fallback.
     */
    public int getColor(int defaultColor){
        if(remark == null)
            return defaultColor;

        return remark.getColor(defaultColor);
    }


}
