/*
 * Adapts a reason entry to IUnionSelect: stateT backs state, reasonName serves as content, and
 * children is the child list.
 */
package com.dravobex.guizhu.bean

class TestSelectBean(
    val reasonCode: String,
    val reasonName: String,
    var stateT: Boolean = false,
    private val children: List<TestSelectBean>?) : IUnionSelect<TestSelectBean> {

    override var state: Boolean
        get() = stateT
        set(isSelect) {
            stateT = isSelect
        }

    override val content: String get() = reasonName

    override val child: List<TestSelectBean>?
        get() = children

    /**
     * Copies one level deep. Each child is rebuilt with its own state but a null child list, and a
     * null children yields an empty list.
     */
    override fun deepCopy(): TestSelectBean {
        val testList = ArrayList<TestSelectBean>().apply {
            children?.forEach {
                add(TestSelectBean(it.reasonCode, it.reasonName, it.stateT, null))
            }
        }
        return TestSelectBean(reasonCode, reasonName, stateT, testList)
    }
}
