/*
 * Shows the medal list in a grid, opens a detail screen for a tapped medal, and reloads the list
 * when that screen returns. The grid adapter shares the activity's medals list, so new data
 * appears by refilling that list and notifying the adapter. On a key press the activity sets its
 * result to the count of lit medals.
 */
package cn.lanvelio.doctor.business.mine.medal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.mine.medal.detail.MedalDetailActivity;
import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import java.util.ArrayList;

public class MedalActivity extends BaseActivity
        implements AdapterView.OnItemClickListener ,MedalListener {

    private MedalAdapter adapter;
    private GridView gridView;
    private ArrayList<MedalBean> medals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_layout);
        gridView = findViewById(R.id.grid);
        adapter = new MedalAdapter(this, medals);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        MedalCallback.loadMedals(this);
    }

    @Override
    public void onMedalsLoaded(ArrayList<MedalBean> list) {
        // An empty result leaves the current grid as it is rather than clearing it.
        if (list.size() > 0) {
            medals.clear();
            medals.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    private int countLightMedals(ArrayList<MedalBean> list) {
        int ret = 0;

        for (MedalBean m : list) {
            // Example: lit flags true, false, true give 2.
            ret = m.light ? ret+1 : ret;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MedalBean bean = medals.get(position);
        Intent intent = new Intent(this, MedalDetailActivity.class);
        intent.putExtra("medal_code",bean.code);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 matches the one used when opening the detail screen; the list is
            // reloaded whatever result code that screen returned.
            case 5:
                MedalCallback.reloadMedals(this);
                break;
            default:
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for any key, not only back, and sends result code 100 with the lit count under
        // "data".
        setResult(100,new Intent().putExtra("data",countLightMedals(medals)));
        return super.onKeyDown(keyCode, event);
    }
}
