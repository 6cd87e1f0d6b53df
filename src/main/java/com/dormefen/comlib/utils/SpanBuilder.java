/*
 * Collects plain text and span requests, then turns them into a SpannableString in one step. Text
 * only ever grows at the end, so the character offsets stored in each SpanModule when a span is
 * requested stay valid after later appends. build copies the current text and attaches the
 * recorded spans in request order. apply puts that result into a TextView, replacing its text and
 * any spans set on it before.
 */
package com.dormefen.comlib.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TextView辅助工具, 追加文字, 或者给指定文字应用Span, 例如加下划线、文字颜色等.
 * apply方法会覆盖之前程序设置的Span
 */
public class SpanBuilder {

    private StringBuilder allString = new StringBuilder();

    private ArrayList<SpanModule> spanModuleList = new ArrayList<>();

    private SpanBuilder() {
    }

    private SpanBuilder(String string) {
        allString.append(string);
    }

    /**
     * 创建SpanBuilder对象
     */
    public static SpanBuilder newInstance() {
        return new SpanBuilder();
    }

    /**
     * 创建SpanBuilder对象
     */
    public static SpanBuilder newInstance(String string) {
        return new SpanBuilder(string);
    }

    /**
     * 为指定文字设置多个span<br>
     * 默认spanFlag: begin ≤ x < end
     *
     * @param text 已存在的文字
     * @param what 不定项Span对象
     */
    public SpanBuilder setSpan(String text, Object... what) {
        setSpan(text, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, what);
        return this;
    }

    /**
     * 为指定文字设置多个span
     *
     * @param text 已存在的文字
     * @param spanFlags Spanned.SPAN_EXCLUSIVE_EXCLUSIVE / Spanned.SPAN_EXCLUSIVE_INCLUSIVE ...
     * @param what 不定项Span对象
     */
    public SpanBuilder setSpan(String text, int spanFlags, Object... what) {
        if(TextUtils.isEmpty(text)){
            return this;
        }

        // Only the first occurrence is styled: with text "abcab" and target "ab", begin is 0 and
        // end is 2, and the second "ab" is left alone. A target that is not yet in the text is
        // ignored.
        int begin = allString.indexOf(text);
        if (begin < 0) {
            return this;
        }
        int end = begin + text.length();

        addSpanModule(begin, end, what, spanFlags);

        return this;
    }

    /**
     * 追加文字
     */
    public SpanBuilder append(String string) {
        allString.append(string);
        return this;
    }

    /**
     * 追加文字, 并且为追加的文字设置多个span<br>
     * 默认spanFlag: begin ≤ x < end
     * @param what 不定项Span对象
     */
    public SpanBuilder append(String text, Object... what) {
        append(text, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, what);
        return this;
    }

    /**
     * 追加文字, 并且为追加的文字设置多个span
     * @param spanFlags Spanned.SPAN_EXCLUSIVE_EXCLUSIVE / Spanned.SPAN_EXCLUSIVE_INCLUSIVE ...
     * @param what 不定项Span对象
     */
    public SpanBuilder append(String text, int spanFlags, Object... what){
        if(TextUtils.isEmpty(text)){
            return this;
        }

        // The offset is taken before appending: after "Hi", appending "there" gives begin 2 and
        // end 7.
        int begin = allString.length();
        allString.append(text);

        addSpanModule(begin, allString.length(), what, spanFlags);

        return this;
    }

    /**
     * 为区间内的文字逐个添加span
     */
    private void addSpanModule(int begin, int end, Object[] what, int spanFlags){
        // Records one module per span object, all sharing the same range and flags; an empty span
        // list records nothing.
        for(Object item : what){
            SpanModule module = new SpanModule();
            module.start = begin;
            module.end = end;
            module.span = item;
            module.spanFlag = spanFlags;
            spanModuleList.add(module);
        }
    }

    public SpannableString build(){
        SpannableString spannableString = new SpannableString(allString);
        for(SpanModule module : spanModuleList){
            // Setting a span object that is already attached only moves it, so one span instance
            // reused for two ranges ends up on the last range only.
            spannableString.setSpan(module.span, module.start, module.end, module.spanFlag);
        }
        return spannableString;
    }

    /**
     * 将结果应用到TextView
     */
    public <T extends TextView> void apply(T textView){
        textView.setText(build());
    }

    /**
     * A movement method such as LinkMovementMethod is what lets ClickableSpan areas respond to
     * taps.
     */
    public <T extends TextView> void apply(T textView, MovementMethod movementMethod){
        textView.setText(build());
        textView.setMovementMethod(movementMethod);
    }

    // *****************************   内部类    *******************************
    public static class SpanModule {

        /**
         * Offsets into allString, with start inclusive and end exclusive.
         */
        int start;

        int end;

        Object span;

        int spanFlag;

    }

}
