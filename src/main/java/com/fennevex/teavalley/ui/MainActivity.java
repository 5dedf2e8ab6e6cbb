package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.network.SyncManager;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        final SyncManager syncManager = SyncManager.getInstance();
        syncManager.initialize((SoloApplication) getApplication());
        syncManager.startSyncing();


        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(3);

        // Set callback to handle task completion
        syncManager.setProgressCallback(new SyncManager.ProgressCallback() {
            @Override
            public void onTaskCompleted(int completedTasks) {
                pd.setProgress(completedTasks);
                if (completedTasks == pd.getMax()) {
                    pd.dismiss();
                }
            }
        });

        pd.show();
    }

    @Override
    protected void onDestroy() {
        // The sync manager outlives this screen; it no longer reports to this screen's dialog.
        SyncManager.getInstance().setProgressCallback(null);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

}
