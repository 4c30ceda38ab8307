/*
 * Weekday picker for a schedule: it preselects the days passed in the "data" string array and
 * returns the checked days' labels and tags. Checkbox tags identify each day, and the returned
 * "indexs" string is those tags joined in child order.
 */
package cn.lanvelio.doctor.business.studio.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

/**
 * 排班星期选择
 */
public class SelectWeekActivity extends BaseActivity {

  ViewGroup checkGroup;
  Button confirmButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_week);

    checkGroup = findViewById(R.id.check_group);
    confirmButton = findViewById(R.id.confirm);

  }

  @Override
  protected void onStart() {
    super.onStart();
    Intent intent = getIntent();
    if(intent != null) {
      // Tag "7" has no trailing comma, while every other day is tagged with its index plus ","; so
      // index "3" matches tag "3,".
      String[] indexs = intent.getStringArrayExtra("data");
      if(indexs != null && indexs.length > 0){
        String index;
        for(int i = 0; i<indexs.length; i++){
          index = indexs[i];
          if(index.equals("7")){
            ((CheckBox)checkGroup.findViewWithTag(index)).setChecked(true);
          }
          else{
            ((CheckBox)checkGroup.findViewWithTag(index+",")).setChecked(true);
          }

        }
        // A non-empty preset already counts as a choice, so confirm starts enabled.
        confirmButton.setEnabled(true);
      }
    }
  }

  public void onClick(View v) {

    StringBuilder content = new StringBuilder();
    StringBuilder tags = new StringBuilder();
    CheckBox check;
    // Steps by two, reading only even-indexed children, each expected to be a CheckBox.
    for (int i = 0; i < checkGroup.getChildCount(); i = i + 2) {
      check = (CheckBox) checkGroup.getChildAt(i);
      if (check.isChecked()) {
        content.append(check.getText());
        // Tags are joined directly, so checking days 1, 3 and 7 gives "1,3,7", while days 1 and 3
        // give "1,3,".
        tags.append(check.getTag());
      }
    }

    switch (v.getId()) {

      case R.id.confirm:
        Intent data = new Intent();
        data.putExtra("texts", content.toString());
        data.putExtra("indexs",tags.toString());
        setResult(100, data);
        finish();
        break;
      default:
        // Any other click, such as a checkbox toggle, only enables confirm while at least one day
        // is checked.
        confirmButton.setEnabled(content.length() > 0);
        break;
    }
  }

}
