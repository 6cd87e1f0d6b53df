/*
 * A six-dot PIN row. A hidden EditText that opens no soft keyboard receives the characters. Each
 * non-empty change is appended to a buffer, and the next empty dot gets a filled drawable. The
 * setup order is fixed: center the dot row, hide the cursor, collect the six ImageViews, then
 * attach the watcher. The field is cleared after every change, so callers read the entry with
 * getTextContent or getTextCount, not from the EditText.
 */
package com.dravobex.guizhu.widget;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormefen.comlib.utils.DisplayUtil;
import com.dravobex.guizhu.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordWithdrawView extends RelativeLayout {
    EditText passwordInput;
    private List<ImageView> pinViews = new ArrayList<>();
    /**
     * Keeps every string the watcher receives, in order. getTextCount reports its length in
     * characters, whatever the number of filled dots.
     */
    private StringBuffer textContent = new StringBuffer();

    private int boxSize;
    private int marginLeft = 0;
    RelativeLayout dotRow;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    ImageView pinDot5;
    ImageView pinDot6;

    private OnInputCompleteListener completeListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        centerDotRow();

        passwordInput.setCursorVisible(false);
        // The order matters: setText walks pinViews by index, so dot 1 fills first and dot 6 last.
        collectViews(pinViews, pinDot1, pinDot2, pinDot3, pinDot4, pinDot5, pinDot6);

        addTextWatcher();

        passwordInput.setInputType(InputType.TYPE_NULL);//不会弹出软键盘
    }

    /**
     * 中间
     */
    private void centerDotRow() {
        LayoutParams lp = (LayoutParams) dotRow.getLayoutParams();
        // Splits the leftover width evenly: screen width minus six boxes and five 1dp gaps,
        // halved. Example: a 1080px screen, boxSize 150 and 1dp = 3px give (1080 - 900 - 15) / 2 =
        // 82 after integer division.
        lp.leftMargin = lp.rightMargin = (DisplayUtil.getScreenWidth() - 6 * this.boxSize - 5 * DisplayUtil.dp2px(1.0F)) / 2;
        marginLeft = lp.leftMargin;
        dotRow.setLayoutParams(lp);
    }

    private void collectViews(List<ImageView> list, ImageView... views) {
        for (ImageView view : views)
            list.add(view);
    }

    /**
     * 接收输入EditText item
     */
    private void addTextWatcher() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String sotText = editable.toString();
                // Clearing the field below fires afterTextChanged again with empty text. This
                // check stops that second call from appending or filling a dot.
                if (!TextUtils.isEmpty(sotText)) {
                    textContent.append(sotText);
                    setText(sotText);
                    passwordInput.setText("");
                }
            }
        });
    }

    public void setText(String s) {
        // Fills only the first dot that has no drawable and returns, so each call marks at most
        // one dot. Once all six have drawables, the loop ends without doing anything.
        for (int position = 0; position < pinViews.size(); position++) {
            ImageView view = pinViews.get(position);
            if (view.getDrawable() != null) {
                continue;
            }
            view.setImageDrawable(getResources().getDrawable(R.drawable.bg_round_point));
            // Called once for each dot this method fills, from the first through the sixth.
            if (completeListener != null) {
                completeListener.onInputComplete();
            }
            return;
        }
    }

    public String getTextContent() {
        return textContent.toString();
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getTextCount() {
        return textContent.length();
    }

    public void setInputCompleteListener(OnInputCompleteListener clickListner) {
        this.completeListener = clickListner;
    }

    public EditText getEt() {
        return passwordInput;
    }

    protected PasswordWithdrawView() {
        super(null);
    }

    public interface OnInputCompleteListener {
        void onInputComplete();
    }
}
