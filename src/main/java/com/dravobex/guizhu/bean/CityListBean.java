/*
 * Holds a list of address entries, each with a code, a name, a level and a selected flag.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class CityListBean {


    public List<CityBean> addressList;


    public static class CityBean {

        public String addressCode;

        public String addressName;

        public String level;

        public boolean selected;

    }
}
