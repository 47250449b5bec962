/*
 * A reusable one-field text editor. The caller passes the starting text, a hint and a title, and
 * gets the entered text back. The title sets both the title bar text and, for certain labels, the
 * keyboard type and input filtering. Saving from the title bar menu or from tv_save goes through
 * the same saveText method. saveText returns RESULT_OK with the extra "text", or stays open when
 * the field is empty.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;

public class InputTextActivity extends BaseActivity {

    private String text, title, hint;
    private TextView tv_nick, tv_save;
    private EditText et_text;

    @Override
    public void initIntent(Intent intent) {
        text = intent.getStringExtra("text");
        hint = intent.getStringExtra("hint");
        title = intent.getStringExtra("title");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle(title).setTitleBold().setBackImage(R.drawable.back_black)
                .setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View view) {
                        saveText();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_input_text);
    }

    @Override
    public void initView() {
        et_text = (EditText) findViewById(R.id.et_text);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveText();
            }
        });
    }

    @Override
    public void initData() {
        et_text.setHint(hint);
        et_text.setText(text);
        // The extra label next to the field is shown only for the username title. INVISIBLE rather
        // than GONE keeps its space in the layout.
        tv_nick.setVisibility(TextUtils.equals(title, "用户名") ? View.VISIBLE : View.INVISIBLE);
        // The two price titles switch to decimal number input and attach the framework's
        // Edit2PointTextWatcher to the field.
        if (TextUtils.equals("技能售价", title) || TextUtils.equals("人均价", title)) {
            et_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_text.addTextChangedListener(new Edit2PointTextWatcher(et_text));
        }
        if (TextUtils.equals("联系方式", title)) {// 联系方式
            // This combines the number and phone input classes as flags for the contact-details
            // title.
            et_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
        }
    }

    private void saveText() {
        String inputText = AtyUtils.getText(et_text);
        // An empty field shows the hint as a short message and leaves the screen open. No result
        // is set in that case.
        if (TextUtils.isEmpty(inputText)) {
            AtyUtils.showShort(mActivity, hint, false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("text", inputText);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
