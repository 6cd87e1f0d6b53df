/*
 * Describes one list entry with display text, an icon string, a Gson route array and an optional
 * remark. It reads its color through the remark and writes itself for Java serialization with the
 * route carried as JSON text.
 */
package com.dravobex.guizhu.bean.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CommonListItemKeyAndValueBean implements Serializable{

    public String text;
    public String icon;

    public JsonArray route;

    public ReMarkBean remark;


    /**
     * Returns defaultColor when there is no remark; otherwise ReMarkBean decides, and it also
     * falls back to defaultColor for an empty or unparsable color.
     */
    public int getColor(int defaultColor){
        if(remark == null)
            return defaultColor;

        return remark.getColor(defaultColor);
    }

    /** JsonArray is not Serializable, so route travels as its JSON text. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(text);
        out.writeObject(icon);
        out.writeObject(route == null ? null : route.toString());
        out.writeObject(remark);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        text = (String) in.readObject();
        icon = (String) in.readObject();
        String routeJson = (String) in.readObject();
        route = routeJson == null ? null : new JsonParser().parse(routeJson).getAsJsonArray();
        remark = (ReMarkBean) in.readObject();
    }


}
