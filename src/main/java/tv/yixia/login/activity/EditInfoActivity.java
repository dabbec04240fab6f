package tv.yixia.login.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;

/**
 * Edits one profile text (nickname, signature). Extras: "title", "maxLength", "hint", "value";
 * the save button returns RESULT_OK with the trimmed text as "value".
 */
public class EditInfoActivity extends BaseActivity {

    private EditText valueEdit;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void findView() {
        valueEdit = (EditText) findViewById(R.id.edit_info_value);
    }

    @Override
    protected boolean initData() {
        int maxLength = getIntent().getIntExtra("maxLength", 0);
        if (maxLength > 0) {
            valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        valueEdit.setHint(getIntent().getStringExtra("hint"));
        String value = getIntent().getStringExtra("value");
        if (value != null) {
            valueEdit.setText(value);
            valueEdit.setSelection(valueEdit.getText().length());
        }
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_info_save) {
            Intent data = new Intent();
            data.putExtra("value", valueEdit.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
