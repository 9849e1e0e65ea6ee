/*
 * Debug screen that shows a dump of logcat output in a scrollable text view and scrolls to the
 * newest line. Each load runs "logcat -d -v time" on a worker thread and reads its standard
 * output. The text is then posted back to the UI thread. The options menu either clears the buffer
 * with "logcat -c" and reloads, or just reloads.
 */
package com.youku.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youku.tv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Debug log viewer that the home screen's crazy clicker opens: shows the log buffer of this
 * process (logcat -d), newest lines at the bottom. The menu reloads or clears it.
 */
public class LogcatActivity extends Activity {

    private ScrollView mScrollView;
    private TextView mLogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built in code: one TextView inside a ScrollView, so long dumps can be
        // scrolled.
        mScrollView = new ScrollView(this);
        mLogView = new TextView(this);
        mLogView.setTextSize(12);
        mScrollView.addView(mLogView);
        setContentView(mScrollView);
        load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lib_logcat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logcat_clear) {
            // Clears first, then reloads, so the view shows only what was logged after the clear.
            run("logcat", "-c");
            load();
            return true;
        } else if (item.getItemId() == R.id.logcat_refresh) {
            load();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void load() {
        // exec and reading until the process ends block, so they run off the UI thread. Each load
        // starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String log = LogcatActivity.this.run("logcat", "-d", "-v", "time");
                // Views may only be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLogView.setText(log);
                        // Posted so the scroll runs after the new text has been laid out;
                        // scrolling earlier would use the old height.
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Runs a command and returns its standard output, one line per "\n". An IOException appends
     * its text instead, so failures show up in the view. The finally block closes both output
     * streams and destroys the process.
     */
    private String run(String... command) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // readLine returns null once the process closes its output. For "logcat -d" that
            // happens after the dump.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            sb.append(e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }
        return sb.toString();
    }
}
