/*
 * Shows a result screen whose title carries a percent passed in the launching intent, with two
 * buttons that both lead to MainActivity. onCreate sets the window style, then the content, then
 * reads the percent before building the views because the title text needs it.
 */
package com.eldeno.volumebooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldeno.volumebooster.R;

public class ResultActivity extends Activity {

    private TextView titleView;
    private TextView visualizerButton;
    private TextView equalizerButton;
    private int percent;

    /**
     * A missing PERCENT extra gives 10, while a null intent leaves the field at its default 0.
     */
    public void readPercent() {
        Intent intent = getIntent();
        if (intent != null) {
            percent = intent.getIntExtra("PERCENT", 10);
        }
    }

    public void setupViews() {
        // The percent is turned into a string before being put into the sum_rate_rs resource text,
        // e.g. 35 goes in as "35".
        String text = String.format(getResources().getString(R.string.sum_rate_rs), "" + this.percent);

        titleView = findViewById(R.id.tittle_result);
        visualizerButton = findViewById(R.id.btn_enable_visualizer);
        equalizerButton = findViewById(R.id.btn_enable_equalizer);

        titleView.setText(text);

        visualizerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens MainActivity and leaves this screen on the back stack.
                startActivity(new Intent(ResultActivity.this, MainActivity.class));
            }
        });

        equalizerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                // Marks the launch as coming from this screen, then closes it.
                intent.putExtra("FROM", "RSActivity");
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar colour is only set on API 21 and above, where the call exists.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(ResultActivity.this, R.color.color_nagava));
        }
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        readPercent();
        setupViews();
    }
}
