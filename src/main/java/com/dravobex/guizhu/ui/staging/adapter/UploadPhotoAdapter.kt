/*
 * Shows payment-proof photo URLs in item_upload_pay_prove cells, where the entry "EmptyUrl" marks
 * the add-photo slot. bindPhoto draws that slot with placeholderRes and no delete icon, loads
 * other URLs with Glide, and shows the delete icon only when deletable is set. Tapping a cell
 * reports its position and URL to OnPhotoClickListener. Deleting removes the entry from the bound
 * list, may append a new "EmptyUrl" slot, and refreshes the whole adapter.
 */
package com.dravobex.guizhu.ui.staging.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.roundImg.RoundedImageView

class UploadPhotoAdapter(list: MutableList<String>?) : SimpleRecycleListAdapter<Any>(R.layout.item_upload_pay_prove, list) {

    private var photoClickListener: OnPhotoClickListener? = null
    private var deletable: Boolean = false
    private var placeholderRes: Int = R.drawable.img_add
    /**
     * This caps the list size at which onDeleteClick re-adds the add slot; it defaults to 9 and is
     * changed through setPlaceholderAndMaxCount.
     */
    private var maxPhotoCount: Int = 9

    override fun fillData(
        simpleRecycleViewHolder: SimpleRecycleViewHolder?,
        i: Int,
        o: Any?,
        list: List<Any?>?
    ) {
        bindPhoto(simpleRecycleViewHolder, i, o as String?, list as MutableList<String>?)
    }

    protected fun bindPhoto(holder: SimpleRecycleViewHolder?, position: Int, url: String?, list: MutableList<String>?) {
        val deleteIV = holder?.findViewById(R.id.iv_clear_photo) as ImageView?
        val photoIV = holder?.findViewById(R.id.iv_photo) as RoundedImageView?

        url?.let {
            // A null URL skips both branches, leaving the image and delete icon as the recycled
            // cell had them, but the cell's click handler is still attached.
            if (isPlaceholder(it)) {
                photoIV?.setImageResource(placeholderRes)
                deleteIV?.visibility = View.GONE
            } else {
                holder?.itemView?.context?.let {
                    if (photoIV != null) {
                        Glide.with(it).load(url).into(photoIV)
                        if (deletable) {
                            deleteIV?.visibility = View.VISIBLE
                        } else {
                            deleteIV?.visibility = View.GONE
                        }
                    }
                }
            }
        }
        holder?.itemView?.setOnClickListener { view -> onPhotoClick(position, url, view) }

        deleteIV?.let {
            it.setOnClickListener { view -> onDeleteClick(list, position, it, view) }
        }
    }

    fun setPhotoClickListener(photoClickListener: OnPhotoClickListener?) {
        this.photoClickListener = photoClickListener
    }

    fun isPlaceholder(url: String): Boolean {
        return TextUtils.equals("EmptyUrl", url)
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    fun setPlaceholderAndMaxCount(placeholderRes: Int, maxPhotoCount: Int) {
        this.placeholderRes = placeholderRes
        this.maxPhotoCount = maxPhotoCount
    }

    private fun onPhotoClick(position: Int, url: String?, view: View) {
        photoClickListener?.onPhotoClick(position, url)
    }

    private fun onDeleteClick(
        list: MutableList<String>?,
        position: Int,
        deleteIV: ImageView,
        view: View
    ) {
        // The list must be an ArrayList for the removal. For example, with maxPhotoCount 9,
        // deleting one of nine photos leaves eight and no "EmptyUrl", so the add slot is appended
        // as the ninth entry; with deletable false nothing is appended.
        list?.let {
            (list as ArrayList<String>).removeAt(position)
            deleteIV.visibility = View.GONE
            if (it.size < maxPhotoCount && !it.contains("EmptyUrl") && deletable) {
                it.add("EmptyUrl")
            }
            notifyDataSetChanged()
        }
    }

    interface OnPhotoClickListener {
        fun onPhotoClick(position: Int, url: String?)
    }
}
