/*
 * Runs a screen-width dialog for entering a verification code sent to a masked phone number, with
 * a get-code button that counts down between requests. It creates one SizedDialog on the first
 * show and reuses it afterwards, resetting the input, content and button on later shows. Each show
 * rebinds the get-code and commit listeners to the new callbacks. The caller starts the countdown
 * through startCountDown, and dismissing the dialog cancels it.
 */
package com.dravobex.guizhu.ui.wallet.view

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

class VerificationCodeController(private val context: Context) {

    /**
     * Lazy colours: accent text over a faint accent background when the button is enabled, and the
     * gray pair when it is disabled.
     */
    private val accentColor by lazy { Color.parseColor("#fffe7e41") }
    private val accentFaintColor by lazy { Color.parseColor("#1AFE7E41") }

    private val grayColor by lazy { Color.parseColor("#999999") }
    private val grayFaintColor by lazy { Color.parseColor("#1A999999") }

    /**
     * dialog and getCodeButton live as long as the controller once they are created;
     * countDownTimer holds the current countdown, and onFinish clears it.
     */
    private var dialog: SizedDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private var getCodeButton: RoundTextView? = null

    fun show(phone: String, getCode: () -> Unit, commit: (code: String, phone: String) -> Unit) {
        val content = "验证码已发送到手机：" + FormatUtil.encryptPhone(phone)
        // First show: builds the dialog and binds close and dismiss handling once, so these
        // listeners do not stack when the dialog is reused.
        if (dialog == null) {
            dialog = SizedDialog(
                context, R.style.BaseDialog, R.layout.dialog_settle_verification_code,
                width = DisplayUtil.getScreenWidth()
            )
            dialog?.setOnDismissListener { cancelCountDown() }

            val tvContent = dialog?.findViewById<TextView>(R.id.tv_content)
            tvContent?.text = content
            getCodeButton = dialog?.findViewById(R.id.tv_get_code)
            dialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dialog?.dismiss() }
        } else {
            dialog?.findViewById<TextView>(R.id.et_v_code)?.text = ""
            dialog?.findViewById<TextView>(R.id.tv_content)?.text = content
            setGetCodeState(true)
            cancelCountDown()
        }
        // Set on every show, so a reused dialog acts for this phone and these callbacks.
        getCodeButton?.setOnClickListener { getCode() }

        val codeView = dialog?.findViewById<TextView>(R.id.et_v_code)
        // Rebinding here means commit receives the phone given to this show; an input that is
        // empty after trimming only shows a toast.
        dialog?.findViewById<TextView>(R.id.tv_commit)?.setOnClickListener {
            val code = codeView?.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort("请填写验证码")
                return@setOnClickListener
            }
            commit(code, phone)
        }

        dialog?.show()
    }

    /**
     * show never calls this, and the get-code button only invokes getCode, so the label counts
     * down only after the caller starts it. Disabling the button first stops repeat requests
     * during the wait.
     */
    fun startCountDown() {
        var countDownSeconds = 60
        setGetCodeState(false)
        // This runs 61 s with 1 s ticks. The label counts 60 down to 1, and the extra second
        // leaves a tick at 0 that re-enables the button; onFinish does too, for a skipped last tick.
        countDownTimer = object : CountDownTimer((countDownSeconds + 1) * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (countDownSeconds == 0) {
                    setGetCodeState(true)
                    return
                }
                getCodeButton?.text = "${countDownSeconds}秒后重试"
                countDownSeconds--
            }

            override fun onFinish() {
                setGetCodeState(true)
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    private fun setGetCodeState(enable: Boolean) {
        val delegate = getCodeButton?.delegate
        if (enable) {
            delegate?.backgroundColor = accentFaintColor
            getCodeButton?.setTextColor(accentColor)
            getCodeButton?.isEnabled = true
            getCodeButton?.text = "获取验证码"
        } else {
            getCodeButton?.isEnabled = false
            delegate?.backgroundColor = grayFaintColor
            getCodeButton?.setTextColor(grayColor)
        }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the button state is left as it was; show
     * resets it on the next reuse.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }
}
