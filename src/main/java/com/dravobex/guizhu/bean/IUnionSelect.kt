package com.dravobex.guizhu.bean

/**
 * 联合选择框基础接口
 */
interface IUnionSelect<T> {
    /**
     * 当前文字
     */
    val content:String
    /**
     * 选中状态
     */
    var state:Boolean

    /**
     * 子props
     */
    val child:List<T>?

    fun deepCopy():T
}
