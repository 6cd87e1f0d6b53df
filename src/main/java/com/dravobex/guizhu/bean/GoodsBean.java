/*
 * Holds a list of goods entries, each with names, codes, storage and price texts, plus a list of
 * media items. Flag fields arrive as strings, and helper methods turn them into booleans by
 * comparing them with fixed values. getMainPicUrl looks for a main picture in the media list first
 * and falls back to spuListPicUrl.
 */
package com.dravobex.guizhu.bean;

import android.text.TextUtils;

import com.dormefen.comlib.utils.CollectionUtil;

import java.util.Iterator;
import java.util.List;

public class GoodsBean {


    public List<GoodsDTO> list;

    public static class GoodsDTO {

        public String spuId;
        /**
         * 商品的名字
         */
        public String spuName;

        /**
         * 是否是视觉货柜
         * 1 是视觉货柜
         */
        public String isVisualDevice;

        /**
         * 是否是容易识别错的
         * 1=>是
         */
        public String isEasyIdentifyError;

        /**
         * 条码
         */
        public String barcode;

        /**
         * 商品图片地址
         */
        public String spuListPicUrl;

        public List<SpuModelDTO> spuMediaList;

        /**
         * 存储方式，如冷冻品
         */
        public String storageStyle;

        /**
         * 指导价
         */
        public String guidePrice;

        /**
         * 是否是视觉货柜
         */
        public boolean isViCounter() {
            // Only the exact string "1" counts as true; null or any other value gives false.
            return "1".equals(isVisualDevice);
        }

        /**
         * 是否是容易识别错的
         */
        public boolean isEasyErr() {
            return "1".equals(isEasyIdentifyError);
        }

        /**
         * 是否是冷冻品
         */
        public boolean isStorage() {
            return "冷冻品".equals(storageStyle);
        }

        /**
         * 获取商品的图片url，优先获取主图，无则返回spuListPicUrl
         *
         * @return pic url
         */
        public String getMainPicUrl() {
            // Starts empty, so an empty list or a list with no main item falls through to
            // spuListPicUrl.
            String mediaUrl = "";
            if (!CollectionUtil.isEmpty(spuMediaList)) {
                Iterator<SpuModelDTO> iterator = spuMediaList.iterator();
                while (iterator.hasNext()) {
                    SpuModelDTO spuModelDTO = iterator.next();
                    // Takes the first item marked as main and stops; for example, mediaType values
                    // "1", "2", "2" pick the second item.
                    if (spuModelDTO.isMain()) {
                        mediaUrl = spuModelDTO.mediaUrl;
                        break;
                    }
                }
            }

            // A main item whose mediaUrl is null or empty also falls back to spuListPicUrl, which
            // may itself be null.
            if (!TextUtils.isEmpty(mediaUrl)) {
                return mediaUrl;
            } else {
                return spuListPicUrl;
            }
        }

        public static class SpuModelDTO {

            public String mediaUrl;
            /**
             * 媒体类型，2 为主图
             */
            public String mediaType;

            public boolean isMain() {
                return "2".equals(mediaType);
            }

        }
    }
}
