package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevex.teavalley.R;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.network.SyncManager;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        EditText psrtv = (EditText) findViewById(R.id.editText1);
        TextView td = (TextView) findViewById(R.id.txtDetail);
        EditText qt = (EditText) findViewById(R.id.etQty);
        DBManager db = new DBManager(this);
        final SyncManager syncManager_old = SyncManager.getInstance();
        syncManager_old.initialize((SoloApplication) getApplication());
        syncManager_old.startSyncing();


        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(3);

        // Set callback to handle task completion
        syncManager_old.setProgressCallback(new SyncManager.ProgressCallback() {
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
