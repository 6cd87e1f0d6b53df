/*
 * Shows a full-width dialog that asks for a verification code sent to a phone number, and runs a
 * 60-second resend countdown on its get-code button. showVerifyDialog builds the dialog once and
 * reuses it. On later shows it resets the entered code, the message, the button and any running
 * countdown. The get-code and submit buttons call the caller's callbacks. After requesting a code,
 * the caller calls startCountDown; this disables the button, and CodeCountDownTimer then rewrites
 * the button label each second until it enables the button again. Dismissing the dialog cancels
 * the timer.
 */
package com.dravobex.guizhu.ui.settleIn.dialog

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog
import com.dravobex.guizhu.widget.roundView.RoundTextView
import kotlin.jvm.internal.Ref

class VerifyCodeDialogs {

    companion object

    class VerifyCodeController(
        private val context: Context
    ) {

        private val enabledBackgroundColor by lazy { Color.parseColor("#1AFE7E41") }

        private val enabledTextColor by lazy { Color.parseColor("#fffe7e41") }

        private val disabledBackgroundColor by lazy { Color.parseColor("#1A999999") }

        private val disabledTextColor by lazy { Color.parseColor("#999999") }

        private var dialog: SizedDialog? = null
        private var codeView: RoundTextView? = null

        private var countDownTimer: CountDownTimer? = null

        /**
         * The IntRef is shared with startCountDown and holds the number of seconds left to
         * display; each tick shows the value and then lowers it by one.
         */
        private inner class CodeCountDownTimer(private val ref: Ref.IntRef, millis: Long) :
            CountDownTimer(millis, 1000L) {

            override fun onTick(p0: Long) {
                // The button is re-enabled here, on the tick where the counter reaches 0, and in
                // onFinish, for a last tick that is skipped.
                if (ref.element == 0) {
                    updateCodeButton(true)
                } else {
                    codeView?.text = "${ref.element}秒后重试"
                    ref.element--
                }
            }

            override fun onFinish() {
                updateCodeButton(true)
                // Clearing the field turns a later cancelCountDown into a no-op.
                countDownTimer = null
            }
        }

        fun showVerifyDialog(
            phone: String,
            getCode: () -> Unit,
            commit: (codeStr: String, phoneStr: String) -> Unit
        ) {
            // Only the length is checked here, so any 11-character string passes; for other input
            // a toast is shown and no dialog appears.
            if (TextUtils.isEmpty(phone) || phone.length != 11) {
                ToastUtil.showShort("电话号码不正确")
                return
            }

            val content =
                " 开通账户需校验您的银行预留手机号信息，验证码已发送到手机：${FormatUtil.encryptPhone(phone)}"
            // First show: create the dialog, cache the button view, and attach the close and
            // dismiss listeners, which never need replacing.
            if (dialog == null) {
                dialog = SizedDialog(
                    context,
                    R.style.BaseDialog,
                    R.layout.dialog_settle_verification_code,
                    width = DisplayUtil.getScreenWidth()
                )

                // Whatever closes the dialog stops the countdown, but the button keeps its
                // disabled look until the next show resets it.
                dialog?.setOnDismissListener {
                    cancelCountDown()
                }

                dialog?.findViewById<TextView>(R.id.tv_content)?.text = content

                codeView = dialog?.findViewById(R.id.tv_get_code)

                dialog?.findViewById<ImageView>(R.id.iv_close)
                    ?.setOnClickListener { dialog?.dismiss() }

            } else {
                // On reuse, the views keep their old state, so the code field, message, button and
                // any earlier timer are reset here.
                dialog?.findViewById<TextView>(R.id.et_v_code)?.text = ""
                dialog?.findViewById<TextView>(R.id.tv_content)?.text = content
                updateCodeButton(true)
                cancelCountDown()
            }
            // Set on every show, so a reused dialog acts for this phone and these callbacks.
            // A click only calls getCode; the countdown starts only when the caller calls
            // startCountDown.
            codeView?.setOnClickListener {
                getCode()
            }

            val etCode = dialog?.findViewById<TextView>(R.id.et_v_code)
            // This listener is reassigned on every show, so it uses this call's phone and commit
            // callback; the code is trimmed, and empty input only shows a toast.
            dialog?.findViewById<TextView>(R.id.tv_commit)?.setOnClickListener {
                val codeStr = etCode?.text.toString().trim()
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtil.showShort("请填写验证码")
                    return@setOnClickListener
                }

                commit(codeStr, phone)
            }

            dialog?.show()
        }

        fun dismiss() {
            dialog?.dismiss()
        }

        fun startCountDown() {
            val ref = Ref.IntRef()
            ref.element = 60

            updateCodeButton(false)
            //总时间 + 1，这样倒计时间到0就结束
            val totalSecond: Long = (ref.element + 1) * 1000L
            countDownTimer = CodeCountDownTimer(ref, totalSecond)
            countDownTimer?.start()
        }

        /**
         * Enabling also restores the label; disabling leaves the current text until the first tick
         * replaces it.
         */
        private fun updateCodeButton(enable: Boolean) {
            val delegate = codeView?.delegate
            if (enable) {
                delegate?.backgroundColor = enabledBackgroundColor
                codeView?.setTextColor(enabledTextColor)
                codeView?.isEnabled = true
                codeView?.text = "获取验证码"
            } else {
                codeView?.isEnabled = false
                delegate?.backgroundColor = disabledBackgroundColor
                codeView?.setTextColor(disabledTextColor)
            }
        }

        private fun cancelCountDown() {
            countDownTimer?.cancel()
        }
    }
}
