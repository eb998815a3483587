// Stand-in for the chart library's PieRadarChartTouchListener (MPAndroidChart), written from the
// app's calls: turns the chart by dragging when its rotation is enabled.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;

public class PieRadarChartTouchListener implements View.OnTouchListener {
    private final PieChart mChart;
    private float startAngle;

    public PieRadarChartTouchListener(PieChart chart) {
        mChart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isRotationEnabled()) {
            return true;
        }
        float touchAngle = mChart.getAngleForPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAngle = touchAngle - mChart.getRotationAngle();
                break;
            case MotionEvent.ACTION_MOVE:
                mChart.setRotationAngle(touchAngle - startAngle);
                break;
        }
        return true;
    }
}
