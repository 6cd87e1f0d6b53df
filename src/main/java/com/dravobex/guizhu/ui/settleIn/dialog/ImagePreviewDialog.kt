/*
 * Shows a full-screen dialog with the image at url loaded by Glide; tapping the close icon or the
 * root layout dismisses it.
 */
package com.dravobex.guizhu.ui.settleIn.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dravobex.guizhu.R

object ImagePreviewDialog {
    fun show(context: Context, url: String) {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pic_preview, null)
        val imageView: ImageView = view.findViewById(R.id.image_view)
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val root : ConstraintLayout = view.findViewById(R.id.root)
        // Taps on the non-clickable image fall through to this root, so a tap anywhere closes the
        // preview.
        root.setOnClickListener{
            dialog.dismiss()
        }
        Glide.with(context).load(url).into(imageView)
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The window is stretched too and given a transparent background, so the inflated layout
        // alone fills the screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
