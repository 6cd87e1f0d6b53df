/*
 * Carries two lists of notices, one for popups and one for scrolling, and each notice holds its
 * own list of content parts.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class HomeNewMsgBean {


    public List<MsgDTO> popupNoticeList;
    public List<MsgDTO> scrollNoticeList;

    public static class MsgDTO {

        public String noticeId;
        public String noticeTitle;
        public String startTime;
        public String noticeCategory;
        public String noticeType;
        public String noticeCategoryName;
        public String readStatus;
        public String iconUrl;
        public List<ContentDTO> noticeContentList;

        public static class ContentDTO {
            /**
             * 2 弹窗图片
             */
            public String type;
            public String content;


            /**
             * Returns true only when type is exactly "2"; null or any other value gives false.
             */
            public boolean isImgDialog() {
                return "2".equals(type);
            }
        }
    }
}
