/*
 * A ViewPager adapter that shows each Tab in the list as a page with a WebView preview of that
 * tab's current URL, a title holding the URL and a close button. Close and title or layout taps
 * report the page position to the InterfaceClass listener. getItemPosition returns POSITION_NONE,
 * so each notifyDataSetChanged from updateAdapter rebuilds every page. updateCurrentItemAdapter
 * instead finds one live page by its position tag and reloads it in place.
 */
package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanlevio.freevideo.hdvideodownloader.R;
import com.lanlevio.freevideo.hdvideodownloader.Tab;
import com.lanlevio.freevideo.hdvideodownloader.interfaces.InterfaceClass;

import java.util.ArrayList;

public class FragmentAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Tab> tabs;
    public InterfaceClass listener;
    /**
     * The container last passed to instantiateItem; updateCurrentItemAdapter searches it for
     * pages.
     */
    private ViewGroup viewGroup;

    public FragmentAdapter(Context context, ArrayList<Tab> tabs, InterfaceClass listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;

    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached and then added by hand, so the page root itself can be returned as
        // the key that isViewFromObject compares.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.fragment_webview, container, false);
        container.addView(viewGroup);
        createView(viewGroup, position);
        this.viewGroup = container;
        return viewGroup;

    }


    private void createView(ViewGroup container, final int position) {
        WebView tab = container.findViewById(R.id.item_webview);
        TextView title = container.findViewById(R.id.title);
        LinearLayout mainView = container.findViewById(R.id.mainView);
        // The position tag is what findViewWithTag(pos) in updateCurrentItemAdapter matches
        // against.
        container.setTag(position);

        WebSettings ws = tab.getSettings();
        // File URLs get no cross-origin access, while JavaScript and DOM storage are on so
        // previews render like normal pages.
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDisplayZoomControls(false);
        ws.setLoadWithOverviewMode(true);
        // Both the title and the preview come from the tab's own WebView URL.
        title.setText(tabs.get(position).webview.getUrl());
        loadUrl(tabs.get(position).webview.getUrl(), tab);

        tab.setVerticalScrollBarEnabled(false);
        tab.setHorizontalScrollBarEnabled(false);
        tab.setScrollContainer(false);
        tab.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        ImageView crossBtn = container.findViewById(R.id.closeTab);

        crossBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCloseTab(position);
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClickTab(position);
            }
        });
        RelativeLayout layout = container.findViewById(R.id.layout);

        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClickTab(position);
            }
        });
        // Returning true consumes every touch, so the preview can't be scrolled or its links
        // followed by the user.
        tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        tab.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                // Redirects and link loads stay inside this WebView instead of going to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }


    private void loadUrl(String url, WebView item_webview) {
        // A null URL is loaded as an empty string rather than passed on as null.
        if (url == null)
            url = "";
        item_webview.loadUrl(url);

    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed and its WebView destroyed, so a closed page stops loading and frees
        // its resources.
        container.removeView((View) object);
        ((WebView) ((View) object).findViewById(R.id.item_webview)).destroy();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public CharSequence getPageTitle(int position) {
        return tabs.get(position).webview.getUrl();
    }

    public void updateAdapter(ArrayList<Tab> list) {
        tabs = list;
        notifyDataSetChanged();
    }

    public void updateCurrentItemAdapter(Tab tab, int pos) {
        // Precondition: the page at pos must currently be instantiated, or findViewWithTag returns
        // null and the next line throws.
        View page = viewGroup.findViewWithTag(pos);
        ((TextView) page.findViewById(R.id.title)).setText(tab.webview.getUrl());
        ((WebView) page.findViewById(R.id.item_webview)).loadUrl(tab.webview.getUrl());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so after a tab closes all pages are re-created and their
        // click handlers capture the new positions.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its own root view.
        return object != null && view == object;
    }
}
