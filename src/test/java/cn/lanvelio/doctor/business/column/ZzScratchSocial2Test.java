package cn.lanvelio.doctor.business.column;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.home.Start;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ZzScratchSocial2Test {
    @Test
    public void shots() throws Exception {
        TestServer server = TestServer.start(Start.replies(Columns.entries(ColumnIntroTest.DETAIL)));
        Bundle args = new Bundle();
        args.putLong("columnId", 51);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnIntroductionActivity.class).putExtra(BaseActivity.FRAGMENT_KEY, args);
        Activity intro = Robolectric.buildActivity(ColumnIntroductionActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> Columns.text(intro.getWindow().getDecorView(), R.id.tv_column_name).length() > 0);
        Launch.save(intro.getWindow().getDecorView(), new File("/tmp/social2/intro.png"));
        intro.findViewById(R.id.qrcode_layout).performClick();
        Activity card = Launch.next(intro);
        Launch.save(card.getWindow().getDecorView(), new File("/tmp/social2/qr.png"));
        Start.login();
        intro.findViewById(R.id.tv_subscribe).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Launch.save(popup.getContentView(), new File("/tmp/social2/popup.png"));
        intro.findViewById(R.id.tv_free_look).performClick();
        TestServer.idleUntil(() -> true);
        Launch.save(intro.getWindow().getDecorView(), new File("/tmp/social2/free.png"));
        server.stop();
    }
}
