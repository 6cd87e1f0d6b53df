/*
 * Turns a row of single-digit numeric EditText boxes into one verification-code input. Children 0
 * to codeLength - 1 are the boxes and the last child is a plain View covering them all, so taps go
 * to focusLastField instead of the tapped box. Each box reports its edits and key presses back to
 * this view: beforeTextChanged records the last box's state, onTextChanged spreads pasted text
 * across boxes, and afterTextChanged and the delete key lead to updateState. updateState reports
 * the joined text and moves focus to the first empty box. Once every box is filled, it disables
 * them all and hides the keyboard.
 */
package com.dravobex.guizhu.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.dravobex.guizhu.R

/**
 * The view is itself the TextWatcher and key listener for every box, so callbacks cannot tell
 * which box changed except through the box's tag.
 */
class VerificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), TextWatcher, View.OnKeyListener {
    /** 最后一个输入框有内容时，文本变动前的内容，粘贴时用于去掉旧内容 */
    private var lastText: String = ""
    /**
     * 文本变动前，最后一个输入框是否为空
     */
    private var lastEmpty: Boolean = true

    /**
     * 屏幕密度
     */
    private val density: Float = resources.displayMetrics.density
    /**
     * 文本大小
     */
    private var textSize = 0f
    /**
     * 文本框数量
     */
    private var codeLength = 0
    /**
     * 边框背景
     */
    private var boxBackgroundRes = 0

    /**
     * 边框背景，颜色
     */
    private var boxBackgroundColor = 0

    /**
     * 字体颜色
     */
    private var textColor = 0

    /**
     * 是否自动获取焦点弹起键盘
     */
    private var autoFocus = false

    /**
     * 光标
     */
    private var cursorRes = 0

    /**
     * 每个输入框的宽度，为0时使用自身高度
     */
    private var ruleSpace = 0f

    /**
     * 宽度比例，不为1时按自身宽度计算ruleSpace
     */
    private var ruleSpaceRatio = 0f

    /**
     * 下划线颜色
     */
    private var lineColor = 0

    /**
     * 下划线宽度
     */
    private var lineWidth = 0f

    /**
     * 自身宽度
     */
    private var width = 0

    /**
     * 自身高度
     */
    private var height = 0

    /**
     * 画笔
     */
    private val mPaint: Paint

    /**
     * 输入结束回调
     */
    var finish: ((String) -> Unit)? = null

    /**
     * 监听器
     */
    var listener: ((String, Boolean) -> Unit)? = null

    /**
     * The hard-coded values match the attribute defaults read below: 18 dp text (18 × density px),
     * 4 boxes, black colours and auto focus on.
     */
    init {
        //默认备用值
        val sizeDefault = 18
        //先初始化，再赋值
        textSize = sizeDefault * density
        codeLength = 4
        boxBackgroundColor = Color.BLACK
        textColor = Color.BLACK
        autoFocus = true
        //获取属性们
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerificationView)
        textSize = array.getDimension(
                R.styleable.VerificationView_vv_textSize,
                sizeDefault * density
        )
        codeLength = array.getInteger(R.styleable.VerificationView_vv_length, 4)
        boxBackgroundRes = array.getResourceId(R.styleable.VerificationView_vv_box_background_res, 0)
        boxBackgroundColor =
                array.getColor(R.styleable.VerificationView_vv_box_background_color, Color.BLACK)
        textColor = array.getColor(R.styleable.VerificationView_vv_text_color, Color.BLACK)
        cursorRes = array.getResourceId(R.styleable.VerificationView_vv_cursorRes, 0)
        autoFocus = array.getBoolean(R.styleable.VerificationView_vv_auto_focus, true)
        // A value of 0 means each box is as wide as the view's measured height, which gives square
        // boxes in onLayout.
        ruleSpace = array.getDimension(R.styleable.VerificationView_vv_rule_space, 0f)
        ruleSpaceRatio = array.getFloat(R.styleable.VerificationView_vv_rule_space_ratio, 1f)
        lineColor = array.getColor(R.styleable.VerificationView_vv_line_color, Color.BLACK)
        // The default of 1f is used as raw pixels because getDimension returns its default
        // unscaled.
        lineWidth = array.getDimension(R.styleable.VerificationView_vv_line_width, 1f)
        array.recycle()
        mPaint = Paint()
        // A ViewGroup skips onDraw by default, and the underlines in onDraw need it.
        setWillNotDraw(false)
        //初始化的时候，添加子控件
        for (i in 0 until codeLength) {
            val editText = EditText(context)
            //居中
            editText.gravity = Gravity.CENTER
            editText.includeFontPadding = false
            // Black is treated as "not set", so a background colour attribute of exactly
            // Color.BLACK leaves the EditText's own background.
            if (boxBackgroundColor != Color.BLACK) {
                editText.background = ColorDrawable(boxBackgroundColor)
            }
            editText.includeFontPadding = false
            // This is applied after the colour, so when both attributes are given the resource
            // wins.
            if (boxBackgroundRes != 0) {
                //设置边框的背景
                editText.setBackgroundResource(boxBackgroundRes)
            }

            //宽度为1个em
            editText.setEms(1)
            //设置光标的样式
            if (cursorRes != 0) {
                try {
                    // This writes a private TextView field by reflection, and any failure is
                    // swallowed, so the default cursor is left in place.
                    val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                    f.isAccessible = true
                    f[editText] = cursorRes
                } catch (ignored: Throwable) {
                }

            }

            //仅允许输入数字
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            //设置文本颜色
            editText.setTextColor(textColor)
            //设置文本大小
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            //文本变动后进行校验与跳转
            editText.addTextChangedListener(this)
            editText.setOnKeyListener(this)
            // onKey compares this index with codeLength - 1 to detect the last box.
            editText.tag = i
            // Allowing up to 40 characters lets pasted text land whole in one box, and
            // onTextChanged detects a paste by length > 1.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
            addView(editText)
        }

        //覆盖在输入框上的View，点击时聚焦到对应的输入框
        val view = View(context)
        // The overlay is added after the boxes, so it sits at index codeLength and above them for
        // touches.
        view.setOnClickListener { focusLastField() }
        addView(view)
    }

    /**
     * 弹软键盘
     * @param editText
     */
    fun showKeyboard(editText: EditText) {
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        val inputManager =
                this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up is handled, so one press of delete removes at most one extra digit.
        if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_UP) {
            // If delete cleared the last box's digit, beforeTextChanged has set lastEmpty false,
            // so nothing more is removed. The reset to true makes the next delete on the now-empty
            // box clear the previous box.
            if (v != null && v.tag == codeLength - 1) {//最后一个输入框
                if (lastEmpty) {//删除前内容为空的话，要删除上一个
                    deleteLastChar()
                }
                lastEmpty = true
            } else {
                deleteLastChar()
            }
        }
        // Returning false lets the EditText still apply the key itself.
        return false
    }

    override fun afterTextChanged(s: Editable?) {
        synchronized(this) {
            // Multi-character text is a paste handled by onTextChanged, which refills one
            // character per box, and each of those refills comes back here with length 1.
            if (s!!.length <= 1) {
                //只有一个的话，就直接更新状态
                updateState()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // This always inspects the last box, whichever box is changing, and lastText holds the
        // changing box's old text only when the last box was filled.
        val lastETC = getChildAt(codeLength - 1) as EditText
        val lastEt = lastETC.text
        lastEmpty = lastEt.isEmpty()
        if (!lastEmpty) {
            //先保存起来
            lastText = s.toString()
        } else {
            lastText = ""
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //长度大于1，即为粘贴
        if (s!!.length > 1) {
            //清空所有值
            clearAllFields()
            //判断长度
            if (s.length >= codeLength + 1) {
                for (i in 0 until codeLength) {
                    val editText = getChildAt(i) as EditText
                    //一个个赋值
                    editText.setText(s[i].toString())
                }
            } else {
                val newS = s.toString()
                // When the last field held text before the change, only the inserted characters
                // are kept. Example: old "7", now "712", so "12" fills fields 0 and 1. replaceS
                // is never longer than s, which is at most codeLength here, so every index is a
                // field.
                val replaceS = if (lastText.isEmpty()) newS else newS.substring(start, start + count)//去掉上次的内容
                //只获取改变的那个
                for (i in 0 until replaceS.length) {
                    val editText = getChildAt(i) as EditText
                    //一个个赋值
                    editText.setText(replaceS[i].toString())
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoFocus) {
            // On a fresh view this focuses box 0 and opens the keyboard.
            postDelayed({ updateState() }, 200)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // ruleSpace may have been recomputed by onLayout from ruleSpaceRatio, so the lines use the
        // box width from the last layout. Each line sits lineWidth above the bottom edge, under
        // its box.
        if (ruleSpace != 0f) {
            mPaint.isAntiAlias = true
            mPaint.color = lineColor
            mPaint.strokeWidth = lineWidth

            val width = if (ruleSpace != 0f) ruleSpace.toInt() else height
            val horSpace = (this.width - width * codeLength) / (codeLength - 1)
            for (i in 0 until codeLength) {
                var startX = (width + horSpace) * i
                canvas?.drawLine(
                        startX.toFloat(),
                        height - lineWidth,
                        (startX + width).toFloat(),
                        height - lineWidth,
                        mPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // These private fields take the spec sizes whatever the spec mode, and they, not View's
        // own size, drive layout and drawing.
        width = View.MeasureSpec.getSize(widthMeasureSpec)
        height = View.MeasureSpec.getSize(heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 更新EditText的状态
     */
    private fun updateState() {
        // The second argument is true only when the joined length equals codeLength, so "12" with
        // 4 boxes reports false.
        val currentView = this
        val text = StringBuffer()
        for (i in 0 until codeLength) {
            val editText = currentView.getChildAt(i) as EditText
            text.append(editText.text.toString())
        }
        listener?.invoke(text.toString(), text.length == codeLength)
        val localVerificationView = currentView
        for (i in 0 until localVerificationView.codeLength) {
            val editText = localVerificationView.getChildAt(i) as EditText
            //先全部启用
            //遇到第一个空的，就给它弹起键盘，然后退出
            editText.isEnabled = true
            // Boxes before the first empty one are re-enabled, while boxes after it keep their
            // current enabled state.
            if (editText.text.isEmpty()) {
                showKeyboard(editText)
                editText.isCursorVisible = true
                return
            }
        }
        //最后一个也有内容时，全部禁用
        val et = currentView.getChildAt(codeLength - 1) as EditText
        if (et.text.isNotEmpty()) {
            for (i in 0 until codeLength) {
                val view = currentView.getChildAt(i) as EditText
                view.isEnabled = false
            }
            //全都输入完毕了，要隐藏键盘
            val inputManager =
                currentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The last box's window token is used to close the keyboard for the whole view.
            inputManager.hideSoftInputFromWindow(et.windowToken, 0)
            et.isCursorVisible = false
            et.clearFocus()
        }
    }

    /**
     * 布局子控件
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (ruleSpaceRatio != 1f) {
            // The ratio is applied on every layout and divided by codeLength. Example: width 400,
            // ratio 0.8, codeLength 4 gives 80 px boxes. The default ratio 1 keeps vv_rule_space.
            ruleSpace = (width * ruleSpaceRatio) / codeLength
        }
        val width = if (ruleSpace != 0f) ruleSpace.toInt() else height
        // The leftover width is split into codeLength - 1 equal gaps with integer division. With
        // width 400 and four 80 px boxes, (400 - 320) / 3 = 26, so boxes start at 0, 106, 212 and
        // 318, and the last one ends at 398.
        val horSpace = (this.width - width * codeLength) / (codeLength - 1)

        for (i in 0 until codeLength) {
            val mChild = getChildAt(i) as EditText
            // Child 0's LayoutParams object is resized and assigned to every box, so all boxes
            // share one instance.
            val params = getChildAt(0).layoutParams
            params.width = width
            params.height = height
            getChildAt(i).layoutParams = params

            //放置各个输入框
            val startX = (width + horSpace) * i
            mChild.layout(startX, 0, startX + width, height)
        }
        getChildAt(codeLength).layout(0, 0, this.width, height)
    }

    /**
     * 清除所有输入框的值
     */
    fun clearAllFields() {
        //从后往前清空
        for (i in codeLength - 1 downTo 0) {
            // Clearing runs from the end with the watcher detached, so no per-box updateState
            // runs. The single call afterwards focuses box 0.
            val editText = getChildAt(i) as EditText
            //先移除监听器，避免触发文本回调
            editText.removeTextChangedListener(this)
            //赋值为空（或者说删除值）
            editText.setText("")
            //重新添加监听器
            editText.addTextChangedListener(this)
        }
        //刷新状态，让第一个空的输入框获取焦点
        updateState()
    }

    fun setText(text: String) {
        // An empty string clears the boxes and returns without calling updateState, so focus and
        // the listener are left untouched.
        if (TextUtils.isEmpty(text)) {
            //清空所有输入框
            for (i in 0 until codeLength) {
                val editText = getChildAt(i) as EditText
                //先移除监听器，避免触发文本回调
                editText.removeTextChangedListener(this)
                //赋值为空（或者说删除值）
                editText.setText("")
                //重新添加监听器
                editText.addTextChangedListener(this)
            }
            return
        } else {
            val length = text.length
            //长度大于0，才会赋值
            if (length > 0) {
                // Characters go into boxes from index 0, and boxes beyond the text's length keep
                // their old contents.
                for (i in 0 until length) {
                    val editText = getChildAt(i) as EditText
                    //先移除监听器，避免触发文本回调
                    editText.removeTextChangedListener(this)
                    //逐个赋值
                    editText.setText("" + text[i])
                    //重新添加监听器
                    editText.addTextChangedListener(this)
                }
            }
        }
        //刷新状态，让第一个空的输入框获取焦点
        updateState()
    }

    /**
     * 删除最后一个字符
     */
    private fun deleteLastChar() {
        //倒序查找
        for (i in codeLength - 1 downTo 0) {
            // Only a box holding exactly one character is cleared. Its watcher then runs
            // updateState, so with boxes 0 to 2 filled, clearing box 2 moves focus to box 2.
            val editText = getChildAt(i) as EditText
            //找到了内容不为空的，就赋值为空
            if (editText.text.length == 1) {
                editText.setText("")
                break
            }
        }
    }

    /**
     * 获取焦点到最后一个EditView
     */
    private fun focusLastField() {
        val lastETC = getChildAt(codeLength - 1) as EditText
            // After completion every box is disabled. Re-enabling only the last one lets the
            // delete key start removing digits from the end, and otherwise updateState focuses the
            // first empty box.
            if (lastETC.text.isNotEmpty()) {
                //先使能，然后弹起键盘，最后设置光标可见
                lastETC.isEnabled = true
                showKeyboard(lastETC)
                lastETC.isCursorVisible = true
            } else {
                updateState()
            }

    }
}
