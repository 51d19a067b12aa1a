package com.dramelia.map.tabs;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;

/**
 * One tab overview page. It shows the title and screenshot of the PageSnapshot at its position in
 * AppConfig.openPages and reports clicks to the adapter's listener.
 */
public class TabFragment extends Fragment
										   implements View.OnClickListener {

    final TabPagerAdapter adapter;

    private Bitmap screenshot;
    private String title;
    private int position;

    private TextView titleView;
    private ImageView screenshotView;
    private ImageView closeView;


    /**
     * Binds the click listeners to the Views that need the events
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        screenshotView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Binds the views with their respective values in tab_view.xml
     */
    private void bindViews(ViewGroup view) {
        titleView = (TextView) view.findViewById(R.id.tabView_tab_title);
        titleView.setText(title);
        screenshotView = (ImageView) view.findViewById(R.id.tab_screenshot);
        screenshotView.setImageBitmap(screenshot);
        closeView = (ImageView) view.findViewById(R.id.close_tab);
    }

    /**
     * Gets the position of the fragment returned
     */
    public int getPosition() {
        return position;
    }

    /**
     * Constructor that takes in a pager adapter as argument
     *
     * @param adapter the adapter that owns this fragment
     */
    public TabFragment(TabPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Callback that is used to create a view when needed
     *
     * @param inflater the inflater for the tab layout
     * @param container the parent view
     * @param savedInstanceState the saved state
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.tab_view, container, false);

        //set overview value
        screenshot = AppConfig.openPages.get(getArguments().getInt("position")).getScreenshot();
        title = AppConfig.openPages.get(getArguments().getInt("position")).getTitle();
        position = getArguments().getInt("position");

        // Views are looked up before listeners are attached, because bindClickListeners uses the
        // fields set by bindViews.
        bindViews(view);
        bindClickListeners();

        return view;
    }

    /**
     * Click listeners method for all the elements within the tabs
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // Title and screenshot both select the tab and the close icon deselects it; clicks on
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.tabView_tab_title:
                adapter.listener.onSelected(this);
                break;

            case R.id.tab_screenshot:
                adapter.listener.onSelected(this);
                break;

            case R.id.close_tab:
                adapter.listener.onDeselected(this);
                break;
        }
    }

    /**
     * Used for handling runtime config changes
     *
     * @param newConfig the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are given in dp and converted to pixels with rounding: at density 1.5, 25 dp
        // gives (int)(37.5 + 0.5) = 38 px. The view fields must already be set by onCreateView.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).topMargin = (int) (10 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).topMargin = (int) (20 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).bottomMargin = (int) (20 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).leftMargin = (int) (80 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).rightMargin = (int) (80 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) closeView.getLayoutParams()).topMargin = (int) (10 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) closeView.getLayoutParams()).rightMargin = (int) (65 * scale + 0.5f);
        } else {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).topMargin = (int) (20 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).topMargin = (int) (40 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).bottomMargin = (int) (40 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).leftMargin = (int) (50 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) screenshotView.getLayoutParams()).rightMargin = (int) (50 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) closeView.getLayoutParams()).leftMargin = (int) (25 * scale + 0.5f);
            ((RelativeLayout.LayoutParams) closeView.getLayoutParams()).rightMargin = (int) (35 * scale + 0.5f);
        }
    }
}
