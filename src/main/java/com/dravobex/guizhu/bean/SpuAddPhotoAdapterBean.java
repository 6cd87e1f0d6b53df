package com.dravobex.guizhu.bean;

import java.util.ArrayList;

/**
 * parentIndex starts at -1, while imgRealIndex and the resource ids start at 0.
 */
public class SpuAddPhotoAdapterBean {


    //图片的path
    public String path;

    //photoType 的名称
    public String content;

    //图片类型
    public String type;

    //example show icon
    public int simpleResId;

    //photoType resid
    public int exResId;

    //更多选项
    public boolean more;

    //下标 父布局下标
    public int parentIndex = -1;

    //下标 图片的真实下标
    public int imgRealIndex;

    //更多列表
    public ArrayList<SpuAddPhotoAdapterBean> moreList;
}
