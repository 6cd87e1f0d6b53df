/*
 * Pairs an end index with a current index; the constructor sets both.
 */
package com.dravobex.guizhu.bean;

public class SpuAddCompatibleImgBean {

    public int endIndex;

    public int currentIndex;

    public SpuAddCompatibleImgBean(int endIndex, int currentIndex) {
        this.endIndex = endIndex;
        this.currentIndex = currentIndex;
    }
}
