/*
 * Shows photo URLs in which the entry EmptyUrl stands for an add-photo tile. bindPhoto draws that
 * tile with the upload image and no clear button, and loads any other URL with Glide. Taps are
 * reported through PhotoActionListener, and the clear button deletes an entry from the shared
 * list. After a deletion, the list gets an EmptyUrl entry back when it holds fewer than four items
 * and lacks one, and the whole adapter is redrawn.
 */
package com.dravobex.guizhu.ui.repair.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.roundImg.RoundedImageView

class UploadRepairPhotoAdapter(dataList: MutableList<String>?)
    : SimpleRecycleListAdapter<Any>(R.layout.item_upload_repair_prove, dataList) {

    private var listener: PhotoActionListener? = null

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, itemData: Any?, list: MutableList<Any>?) {
        bindPhoto(holder, position, itemData as String?, list as MutableList<String>?)
    }


    /**
     * 自定义item布局的绑定方法
     * @param holder RecyclerView.ViewHolder核心类
     * @param position item点击的位置
     * @param photo 该位置对应的图片地址
     */
    protected fun bindPhoto(holder: SimpleRecycleViewHolder?, position: Int, photo: String?, list: MutableList<String>?) {
        val photoView = holder?.findViewById<RoundedImageView>(R.id.iv_photo)
        val clearView = holder?.findViewById<ImageView>(R.id.iv_clear_photo)

        // A null photo draws nothing but still gets the click handler below.
        if (photo!=null) {
            if (isPlaceholder(photo)) {
                photoView?.setImageResource(R.drawable.img_upload)
                clearView?.visibility = View.GONE
            } else {
                val context = holder?.itemView?.context
                if (context != null) {
                    if (photoView != null) {
                        Glide.with(context).load(photo).into(photoView)
                        clearView?.visibility = View.VISIBLE
                    }
                }
            }
        }

        holder?.itemView?.setOnClickListener {
            // Taps on the add tile also arrive here with EmptyUrl, so the listener can tell them
            // apart with isPlaceholder.
            listener?.onPhotoClick(position, photo)
        }

        clearView?.setOnClickListener {
            if (list != null) {
                // The clear button needs the backing list to be an ArrayList; any other
                // MutableList type makes this cast throw.
                val list1 = list as ArrayList<String>
                list1.removeAt(position)
                clearView.visibility= View.GONE
                // Example: clearing b from [a, b, c, d] leaves [a, c, d]; three items and no
                // placeholder then add EmptyUrl, giving [a, c, d, EmptyUrl].
                if (list.size < 4) {
                    if (!list.contains("EmptyUrl")) {
                        list1.add("EmptyUrl")
                    }
                }
                // A full refresh rebinds every row, so each handler captures its row's new
                // position after the removal.
                notifyDataSetChanged()
            }
        }
    }

    public fun isPlaceholder(url: String): Boolean = TextUtils.equals("EmptyUrl", url)

    public fun setListener(listener: PhotoActionListener?) {
        this.listener = listener
    }

    interface PhotoActionListener {
        fun onPhotoClick(position: Int, url: String?)
    }
}
