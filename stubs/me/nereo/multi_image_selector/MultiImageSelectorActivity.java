/*
 * Stand-in for the MultiImageSelector library's picker screen (me.nereo.multi_image_selector).
 * Plain: it shows no gallery or camera and hands back the paths it is given in "default_list"
 * (at most "max_select_count" of them, one for single mode) as "select_result"; with none it
 * is cancelled.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        ArrayList<String> given = in.getStringArrayListExtra("default_list");
        int max = in.getIntExtra("select_count_mode", 1) == 1 ? in.getIntExtra("max_select_count", 9) : 1;
        if (given == null || given.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> result = new ArrayList<>(given.subList(0, Math.min(max, given.size())));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        }
        finish();
    }
}
