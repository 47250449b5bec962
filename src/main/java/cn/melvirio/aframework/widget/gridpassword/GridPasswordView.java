/*
 * Shows a fixed row of password cells: only cell 0 is a real EditText, and every other cell is a
 * TextView that only displays one character. passwordArr holds one entry per cell, with null
 * meaning empty, and it is the state that the views follow. The text watcher, the delete-key
 * listener and setPassword edit the array. Then setInputViewText puts cell 0's character back into
 * the EditText, refreshCells copies the rest into the TextViews, and notifyTextChanged reports the
 * joined password. selfChange stops these programmatic writes from re-entering the watcher.
 */
package cn.melvirio.aframework.widget.gridpassword;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.R;

/**
 * 格子密码输入框（如6位支付密码）：第一格是接收输入的EditText，其余格显示后面的字符；
 * 输入变化时回调onTextChanged，填满时回调onInputFinish
 */
public class GridPasswordView extends LinearLayout {

    private static final int DEFAULT_PASSWORD_LENGTH = 6;
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    private static final String DEFAULT_TRANSFORMATION = "●";

    private int textColor;
    private float textSize;
    private int lineColor;
    private int gridColor;
    private int lineWidth;
    private int passwordLength;
    private String passwordTransformation;
    /**
     * 1 to 3 select text password keyboards, and 0 or any other value selects a numeric password
     * keyboard; see getInputType.
     */
    private int passwordType;

    private EditText inputView;
    /**
     * 每一格的View，第0格为inputView
     */
    private TextView[] viewArr;
    /**
     * One single-character string per cell, or null when the cell is empty; the code below fills
     * cells from index 0 forward and clears them from the end, so the filled entries form a
     * prefix.
     */
    private String[] passwordArr;
    /**
     * 代码修改inputView时不处理TextWatcher
     */
    private boolean selfChange;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView, defStyleAttr, 0);
        textColor = ta.getColor(R.styleable.gridPasswordView_gpvTextColor, Color.BLACK);
        // The fallback is 16sp converted to pixels through the display metrics; for example, a
        // scaled density of 2 gives 32 px.
        textSize = ta.getDimensionPixelSize(R.styleable.gridPasswordView_gpvTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        lineColor = ta.getColor(R.styleable.gridPasswordView_gpvLineColor, 0xFFCCCCCC);
        gridColor = ta.getColor(R.styleable.gridPasswordView_gpvGridColor, Color.WHITE);
        // By default the line is the display density truncated to an int, but never below 1 px;
        // for example, density 1.5 gives 1 and density 2.75 gives 2.
        lineWidth = ta.getDimensionPixelSize(R.styleable.gridPasswordView_gpvLineWidth, Math.max(1, (int) density));
        passwordLength = ta.getInt(R.styleable.gridPasswordView_gpvPasswordLength, DEFAULT_PASSWORD_LENGTH);
        passwordTransformation = ta.getString(R.styleable.gridPasswordView_gpvPasswordTransformation);
        passwordType = ta.getInt(R.styleable.gridPasswordView_gpvPasswordType, 0);
        ta.recycle();
        // A missing or empty attribute falls back to the dot; PasswordTransformation uses only the
        // first character of this string.
        if (TextUtils.isEmpty(passwordTransformation)) {
            passwordTransformation = DEFAULT_TRANSFORMATION;
        }
        // Both arrays are sized from passwordLength before initViews runs, because initViews fills
        // viewArr by index.
        passwordArr = new String[passwordLength];
        viewArr = new TextView[passwordLength];
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(gridColor);
        background.setStroke(lineWidth, lineColor);
        // The background's stroke draws the outer frame, while the lines between cells are
        // separate divider views added below.
        setBackgroundDrawable(background);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout is attached to this view and must contain an EditText with the id
        // inputView, which becomes cell 0.
        inflater.inflate(R.layout.gridpasswordview, this);
        inputView = (EditText) findViewById(R.id.inputView);
        setupTextView(inputView);
        inputView.setInputType(getInputType());
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnKeyListener(onDelKeyListener);
        viewArr[0] = inputView;

        // Each further cell adds a divider lineWidth wide, then a TextView with width 0 and weight
        // 1, so the cells share the remaining width equally.
        for (int i = 1; i < passwordLength; i++) {
            View divider = inflater.inflate(R.layout.gridpasswordview_divider, this, false);
            LayoutParams dividerParams = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
            divider.setBackgroundColor(lineColor);
            addView(divider, dividerParams);

            TextView textView = (TextView) inflater.inflate(R.layout.gridpasswordview_textview, this, false);
            setupTextView(textView);
            addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            viewArr[i] = textView;
        }
        // This must run after viewArr is full, because setPasswordVisibility sets the
        // transformation on every cell.
        setPasswordVisibility(false);

        // A click on this layout moves focus to the input cell and asks for the soft keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setForceInputViewGetFocus();
            }
        });
    }

    private void setupTextView(TextView textView) {
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private int getInputType() {
        switch (passwordType) {
            case 1:// textPassword
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case 2:// textVisiblePassword
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            case 3:// textWebPassword
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            default:// numberPassword
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
    }

    /**
     * inputView里只保留第一格的字符，新输入的字符依次填到后面的空格中
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText inside setInputViewText calls this watcher synchronously; skipping here
            // stops that written text from being treated as new input.
            if (selfChange) {
                return;
            }
            String text = s.toString();
            // The EditText is meant to hold only cell 0's character, so comparing lengths with it
            // tells a deletion, an insertion or a replacement apart.
            String first = passwordArr[0] == null ? "" : passwordArr[0];
            if (text.length() < first.length()) {
                // 软键盘的删除不一定走按键事件：删掉的是最后一格
                deleteLast();
                return;
            }
            if (text.length() > first.length()) {
                // 去掉原第一格的字符，剩下的是新输入的
                String added = text;
                // Removes one occurrence of the old first character from the typed text; for
                // example, first "3" with text "35" or "53" gives added "5". If it is not found,
                // all of the text counts as new.
                int index = first.length() == 0 ? -1 : text.indexOf(first);
                if (index != -1) {
                    added = text.substring(0, index) + text.substring(index + 1);
                }
                // Each new character goes into the first empty cell, and characters that find no
                // empty cell are dropped. For example, with "12" filled, typing "3" makes text
                // "13", and "3" lands in cell 2. Pasting "3456789" into six cells fills "3456" and
                // drops "789".
                for (int i = 0; i < added.length(); i++) {
                    int empty = firstEmptyIndex();
                    if (empty == -1) {
                        break;
                    }
                    passwordArr[empty] = String.valueOf(added.charAt(i));
                }
            } else if (!text.equals(first)) {
                passwordArr[0] = text;
            }
            // Cuts the EditText back to cell 0's single character, even after several characters
            // were typed into it, before the other cells and the listener are updated.
            setInputViewText(passwordArr[0]);
            refreshCells();
            notifyTextChanged();
        }
    };

    /**
     * 删除键删掉最后一格的字符
     */
    private OnKeyListener onDelKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the down event of the delete key is consumed, so each press removes exactly one
            // cell; returning true keeps the EditText from handling that event itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                deleteLast();
                return true;
            }
            return false;
        }
    };

    private void deleteLast() {
        // Scans from the end for the last filled cell. With every cell empty nothing is cleared,
        // but the views are still resynced and the listener is still notified.
        for (int i = passwordArr.length - 1; i >= 0; i--) {
            if (passwordArr[i] != null) {
                passwordArr[i] = null;
                break;
            }
        }
        setInputViewText(passwordArr[0]);
        refreshCells();
        notifyTextChanged();
    }

    private int firstEmptyIndex() {
        // Returns -1 when every cell is filled, which is how the insert loop knows to stop.
        for (int i = 0; i < passwordArr.length; i++) {
            if (passwordArr[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private void setInputViewText(String text) {
        // The flag is raised only around setText, so the watcher ignores this one write; the
        // cursor is then placed after the text.
        selfChange = true;
        inputView.setText(text == null ? "" : text);
        inputView.setSelection(inputView.getText().length());
        selfChange = false;
    }

    private void refreshCells() {
        // Starts at 1 because cell 0 is the EditText, which setInputViewText updates.
        for (int i = 1; i < passwordLength; i++) {
            viewArr[i].setText(passwordArr[i] == null ? "" : passwordArr[i]);
        }
    }

    private void notifyTextChanged() {
        if (listener == null) {
            return;
        }
        String password = getPassWord();
        listener.onTextChanged(password);
        // onInputFinish fires after onTextChanged on every change that leaves all cells filled,
        // not just the first time they fill, for example when the first character of a full
        // password is overtyped.
        if (password.length() == passwordLength) {
            listener.onInputFinish(password);
        }
    }

    /**
     * @return 已输入的密码
     */
    private String getPassWord() {
        StringBuilder sb = new StringBuilder();
        // Joins the filled cells in order; because they form a prefix, the length of the result
        // equals the number of filled cells.
        for (String s : passwordArr) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 设置密码（如只读显示），会回调监听
     */
    public void setPassword(String password) {
        for (int i = 0; i < passwordArr.length; i++) {
            // Cell i gets the i-th character of password; extra characters are dropped and missing
            // ones leave cells empty, so "12" in six cells gives [1, 2, null, null, null, null],
            // and null clears every cell.
            passwordArr[i] = password != null && i < password.length() ? String.valueOf(password.charAt(i)) : null;
        }
        setInputViewText(passwordArr[0]);
        refreshCells();
        notifyTextChanged();
    }

    /**
     * 是否明文显示
     */
    public void setPasswordVisibility(boolean visible) {
        // A null transformation shows the raw characters; otherwise one new symbol transformation
        // is shared by every cell, the EditText included.
        PasswordTransformation transformation = visible ? null : new PasswordTransformation(passwordTransformation);
        for (TextView view : viewArr) {
            view.setTransformationMethod(transformation);
        }
        if (inputView != null) {
            inputView.setSelection(inputView.getText().length());
        }
    }

    /**
     * 每一格为空时显示的提示
     */
    public void setHint(String hint) {
        // Set on every cell, the EditText included; each cell shows the hint while its own text is
        // empty.
        for (TextView view : viewArr) {
            view.setHint(hint);
        }
    }

    /**
     * false时只显示，不能输入
     */
    public void setCanInput(boolean canInput) {
        // Disabling also turns off focus for the input cell and clicks on the row, and
        // setForceInputViewGetFocus then returns early while the input stays disabled.
        inputView.setEnabled(canInput);
        inputView.setFocusable(canInput);
        inputView.setFocusableInTouchMode(canInput);
        setClickable(canInput);
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public void setForceInputViewGetFocus() {
        if (!inputView.isEnabled()) {
            return;
        }
        // Focusability is turned back on before requestFocus, since a view that cannot take focus
        // does not get it.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it to appear.
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordChangedListener {
        /**
         * 密码变化时
         */
        void onTextChanged(String psw);

        /**
         * 所有格子都填满时
         */
        void onInputFinish(String psw);
    }

    /**
     * 把每个字符显示为指定的符号
     */
    private static class PasswordTransformation extends PasswordTransformationMethod {

        private final String symbol;

        PasswordTransformation(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Returns a live view over source: its length follows the source, and every position reads
         * as the first character of symbol, so "123" with "●" reads as "●●●". symbol must not be
         * empty.
         */
        @Override
        public CharSequence getTransformation(final CharSequence source, View view) {
            return new CharSequence() {
                @Override
                public int length() {
                    return source.length();
                }

                @Override
                public char charAt(int index) {
                    return symbol.charAt(0);
                }

                @Override
                public CharSequence subSequence(int start, int end) {
                    // Builds end minus start copies of the symbol character.
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        sb.append(symbol.charAt(0));
                    }
                    return sb;
                }

                @Override
                public String toString() {
                    // The full string is masked as well, so the raw characters do not come through
                    // toString.
                    return subSequence(0, length()).toString();
                }
            };
        }
    }
}
