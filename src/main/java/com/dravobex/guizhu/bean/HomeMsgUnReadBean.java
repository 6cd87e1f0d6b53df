/*
 * Holds one page of notice entries together with total count and total page values, all kept as
 * strings; each entry carries a title, a category, an icon and a read status.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class HomeMsgUnReadBean {


    public List<HomeMsgUnReadDTO> list;
    public String totalCount;
    public String totalPage;

    public static class HomeMsgUnReadDTO {

        public String noticeId;
        public String noticeTitle;
        public String startTime;
        public String noticeCategory;
        public String noticeCategoryName;
        public String noticeType;
        public String iconUrl;
        public String readStatus;


    }
}
