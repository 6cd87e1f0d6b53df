/*
 * Binds a list of photo URL strings, in which the marker string "EmptyUrl" stands for an empty
 * slot that shows placeholderRes instead of an image. Real URLs are loaded with Glide, and their
 * clear button shows only when deletable is true. Tapping a row reports its position and URL to
 * the listener. Tapping clear removes the entry from the backing list in place, may append a new
 * empty slot, and redraws every row.
 */
package com.dravobex.guizhu.ui.paycollect.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.roundImg.RoundedImageView

class UploadPayCollectPhotoAdapter  : SimpleRecycleListAdapter<Any> {
    private  var maxCount:Int          = 0
    private var deletable:Boolean      = false
    private var placeholderRes:Int     = 0
    private var listener : OnPhotoSelectListener? = null


    protected constructor():super(0){}

    override fun fillData(
        holder: SimpleRecycleViewHolder?,
        position: Int,
        item: Any?,
        list: List<Any>?
    ) {
        bindPhoto(holder,position,item as String?,list as? List<String>)
    }

    protected fun bindPhoto(holder: SimpleRecycleViewHolder?,
                            position: Int,
                            item: String?,
                            list:List<String> ?
    ){
        val photo = holder?.findViewById<RoundedImageView>(R.id.iv_photo)
        val clear  = holder?.findViewById<ImageView>(R.id.iv_clear_photo)
        if(item != null){
            if(isEmptyUrl(item)){
                photo?.setImageResource(placeholderRes)
                clear?.visibility = View.GONE
            }else{
                holder?.itemView?.context?.let {
                    photo?.let { it1 ->
                        Glide.with(it).load(item).into(it1)
                        if(deletable){
                            clear?.visibility = View.VISIBLE
                        }else{
                            clear?.visibility = View.GONE
                        }
                    }
                }

            }
        }

        holder?.itemView?.setOnClickListener() {
            listener?.onSelect(position,item)
        }

        // Removes the photo and restores the empty placeholder slot while below the limit
        clear?.setOnClickListener {
            // The list must be an ArrayList here, because it is cast and changed in place. For
            // example, with maxCount 3 and deletable true, clearing position 0 of [a, b] leaves
            // [b]. That list is under 3 and has no marker, so it becomes [b, EmptyUrl] and the
            // last slot shows the placeholder.
            if(list != null){
                (list as ArrayList<String>).removeAt(position)
                clear.visibility = View.GONE
                if(list.size < maxCount&&!list.contains("EmptyUrl")&&deletable){
                    (list as ArrayList<String>).add("EmptyUrl")
                }
                // Rebinding every row also refreshes the positions captured by the click
                // listeners, which the removal shifted.
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Only an exact match of the marker counts as an empty slot, and a null-safe comparison is
     * used.
     */
    fun isEmptyUrl(url:String):Boolean{
        return TextUtils.equals("EmptyUrl",url)
    }

   fun setListener(listener: OnPhotoSelectListener){
       this.listener = listener
   }

    interface OnPhotoSelectListener{
        fun onSelect(position: Int, url: String?)
    }

}
