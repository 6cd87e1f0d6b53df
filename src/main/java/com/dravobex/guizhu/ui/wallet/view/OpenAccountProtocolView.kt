/*
 * Renders an agreement line with a tappable check image and protocol titles that open in a web
 * view. The init block and the public setters each put text into protocolText and then call
 * applyProtocolText. That method rebuilds a SpannableString from the text, finds each protocol
 * title by position, and attaches a ProtocolClickSpan that routes to the "webView" path with an
 * agreement URL. isChecked reports the check image's selected state, which taps toggle.
 */
package com.dravobex.guizhu.ui.wallet.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.webview.UrlConfig

class OpenAccountProtocolView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Picks which agreement text setProtocolType shows; both values lead to the same span rebuild.
     */
    enum class ProtocolType {
        OPEN_ACCOUNT,  //协议类型:开户
        BIND_CARD  //协议类型:绑卡
    }

    private val checkBox: ImageView
    private val protocolText: TextView

    init {
        val view = inflate(context, R.layout.view_open_account_protocol, this)
        checkBox = view.findViewById(R.id.iv_protocol)
        protocolText = view.findViewById(R.id.tv_protocol)
        applyProtocolText();
    }

    //点击事件
    class ProtocolClickSpan(
        private val action: () -> Unit,
        val view: OpenAccountProtocolView
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            action()
        }

        /**
         * Sets only the colour from the owning view, without calling super, so the link is drawn
         * in linkColor with no underline. linkColor is read at draw time, after construction has
         * assigned it, even though its declaration comes after init.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = view.linkColor
        }
    }

    /**
     * Reads whatever text is in protocolText now, so callers must set the text first; starting
     * from a plain-string copy drops spans from any earlier call. indexOf finds only the first
     * occurrence of each title, and a title that is absent is skipped without error.
     */
    private fun applyProtocolText() {
        checkBox.setOnClickListener { checkBox.isSelected = !checkBox.isSelected }
        val str = protocolText.text.toString()
        val spannableString = SpannableString(str)
        //开通钱包协议
        val protocolOpen = context.getString(R.string.wallet_protocol_register)
        val indexOfOpen = str.indexOf(protocolOpen)
        if (indexOfOpen >= 0) {
            setClickSpan(spannableString, protocolOpen, indexOfOpen) {

                ARouter.getInstance().build("webView").withString("url", UrlConfig.wallet3AgreementUrl).navigation()
            }
        }
        //CFCA钱包服务协议
        val protocolOpenCfca = context.getString(R.string.wallet_protocol_cfca)
        val indexOfOpenCfca = str.indexOf(protocolOpenCfca)
        if (indexOfOpenCfca >= 0) {
            setClickSpan(spannableString, protocolOpenCfca, indexOfOpenCfca) {

                ARouter.getInstance().build("webView").withString("url", UrlConfig.wallet1AgreementUrl).navigation()
            }
        }
        //扣款授权协议
        val protocolOpenDeduct = context.getString(R.string.wallet_protocol_deduct)
        val indexOfOpenDeduct = str.indexOf(protocolOpenDeduct)
        if (indexOfOpenDeduct >= 0) {
            setClickSpan(spannableString, protocolOpenDeduct, indexOfOpenDeduct) {
                ARouter.getInstance().build("webView").withString("url", UrlConfig.wallet2AgreementUrl).navigation()
            }
        }

        protocolText.text = spannableString
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the tap background.
        protocolText.movementMethod = LinkMovementMethod.getInstance()
        protocolText.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
    }

    private fun setClickSpan(
        spannableString: SpannableString,
        url: String,
        indexOf: Int,
        action: () -> Unit
    ) {
        // The span covers the label from indexOf to indexOf plus its length, exclusive at both
        // ends; a label of 8 characters found at index 5 covers characters 5 to 12.
        val clickSpan = ProtocolClickSpan(action, this)
        spannableString.setSpan(clickSpan, indexOf, indexOf + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setProtocolType(type: ProtocolType) {
        when (type) {
            ProtocolType.OPEN_ACCOUNT -> {
                protocolText.text = context.getString(R.string.wallet_protocol)
                applyProtocolText()
            }
            ProtocolType.BIND_CARD -> {
                protocolText.text = context.getString(R.string.wallet_protocol_card)
                applyProtocolText()
            }
        }
    }

    /**
     * Returns the selected flag that the check image's click listener flips on each tap.
     */
    fun isChecked(): Boolean {
        return checkBox.isSelected
    }


    private val linkColor = Color.parseColor("#FE7E41")

    /**
     * true loads the same string as OPEN_ACCOUNT and false loads wallet_protocol_public; either
     * way the spans are rebuilt over the new text.
     */
    fun setPublicMode(publicMode: Boolean) {
        if (publicMode) {
            protocolText.text = context.getString(R.string.wallet_protocol)
        } else {
            protocolText.text = context.getString(R.string.wallet_protocol_public)
        }
        applyProtocolText()
    }
}
