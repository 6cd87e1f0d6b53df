/*
 * Holds a remark's text and color string and turns the color into an Android color int, falling
 * back to a caller's default.
 */
package com.dravobex.guizhu.bean.common;

import android.graphics.Color;

import com.dormefen.comlib.utils.StringUtil;

import java.io.Serializable;

public class ReMarkBean implements Serializable {
    public String color = "";
    public String text = "";

    private int getColor(){
        return Color.parseColor(color);
    }


    /**
     * An empty color skips parsing, and a string that Color.parseColor rejects, such as
     * "blue-ish", is caught and also yields defaultColor.
     */
    public int getColor(int defaultColor){
        if(StringUtil.isEmpty(color))
            return defaultColor;

        int resultColor = defaultColor;
        try{
            resultColor = getColor();
        }catch (Exception e){
            // unparsable color string: keep the default
        }
        return resultColor;
    }

}
