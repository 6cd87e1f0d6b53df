/*
 * A LinearLayout that holds up to three image items placed ahead of an add button. addImage
 * inflates an item, loads the URL into it with Glide and keeps the URL as the item's tag. Tapping
 * the add button only reports to the ImageContentListener, which can then call addImage. Tapping
 * an item's delete icon removes it, reports its tag to the listener and brings the add button back
 * while fewer than three remain. imageCount is shared by both paths: it sets the limit and the
 * index where views are inserted.
 */
package com.dravobex.guizhu.ui.settleIn.component

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.roundImg.RoundedImageView

class ImageContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var listener: ImageContentListener? = null
    private lateinit var imgAdd: ImageView
    /**
     * Number of items shown; items fill child indexes 0 to imageCount-1, with the add button after
     * them.
     */
    private var imageCount = 0
    private var spacing = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.image_content)
        // Index 0 of the image_content attributes, default 0, becomes each item's right margin.
        spacing = typedArray.getDimension(0, 0f)
        typedArray.recycle()
        // 初始化添加按钮
        setupAddButton()
    }

    private fun setupAddButton() {
        imgAdd = ImageView(context)
        imgAdd.setImageResource(R.drawable.img_add)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, DisplayUtil.dp2px(10f), 0, 0)
        imgAdd.layoutParams = layoutParams
        // While there are no items, the add button is the only child.
        addView(imgAdd, 0)
        imgAdd.setOnClickListener {
            listener?.onAddClicked(this@ImageContentView)
        }
    }

    fun setOnContentListener(listener: ImageContentListener) {
        this.listener = listener
    }

    fun addImage(item:String?){
        // A null URL is ignored and does not count toward the limit.
        if(item == null) return;
        addImageView(item)
    }

    private fun addImageView(item:Any) {
        // Once three items are shown, further calls are silently dropped.
        if (imageCount >= 3) {
            return
        }
        val itemView = inflate(context, R.layout.img_item, null)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 0, spacing.toInt(), 0)
        itemView.layoutParams = layoutParams
        val imageView: RoundedImageView = itemView.findViewById(R.id.image_view)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        if(item is String) {
            Glide.with(context).load(item).into(imageView)
            itemView.tag = item
        }else if(item is Bitmap){
            imageView.setImageBitmap(item)
        }
        // The item view is removed first, then the listener is told. If the listener throws, the
        // exception is printed and the decrement and button restore below are skipped.
        ivDelete.setOnClickListener { v ->
            removeView(itemView)
            try {
                if (itemView.tag != null && itemView.tag is String) {
                    listener?.onImageRemoved(itemView.tag as String)
                } else {
                    listener?.onImageRemoved(null)
                }
                imageCount--
                if (imageCount < 3 && indexOfChild(imgAdd) == -1) {
                    // For example, deleting one of three items leaves imageCount 2, so the button
                    // goes back at index 2, after the two remaining items.
                    addView(imgAdd, imageCount)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The count rises before insertion, so an item added to one existing item goes at index 1,
        // just before the button. On the third item the button is removed first, then the item
        // goes at index 2.
        imageCount++
        if (imageCount >= 3 && indexOfChild(imgAdd) != -1) {
            removeView(imgAdd)
        }
        addView(itemView, imageCount - 1)
    }
}
