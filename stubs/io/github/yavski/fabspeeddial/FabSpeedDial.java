// Stand-in for the fab-speed-dial library: a FAB that opens its menu as a column of buttons.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenu;
import com.lanlevio.freevideo.hdvideodownloader.R;

/**
 * The menu comes from the layout attribute app:fabMenu. Tapping the FAB asks the listener's
 * onPrepareMenu and, if it returns true, shows the visible items above the FAB; tapping an item
 * closes them and passes the item to onMenuItemSelected.
 */
public class FabSpeedDial extends LinearLayout {
    private final NavigationMenu menu;
    private final LinearLayout itemsLayout;
    private MenuListener menuListener;

    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);
    }

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);

        menu = new NavigationMenu(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        // Only app:fabMenu is read; the library's other attributes, such as fabGravity, have no
        // effect in this stub.
        int menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setGravity(Gravity.END);
        itemsLayout.setVisibility(GONE);
        addView(itemsLayout);

        FloatingActionButton fab = new FloatingActionButton(context);
        // The icon is fixed here, where the library takes it from app:fabDrawable.
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(v -> toggleMenu());
        addView(fab);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void toggleMenu() {
        if (itemsLayout.getVisibility() == VISIBLE) {
            itemsLayout.setVisibility(GONE);
            return;
        }
        if (menuListener != null && !menuListener.onPrepareMenu(menu)) {
            return;
        }
        itemsLayout.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Items show as plain buttons with text and icon, where the library shows labelled
            // mini FABs.
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            button.setOnClickListener(v -> {
                itemsLayout.setVisibility(GONE);
                if (menuListener != null) {
                    menuListener.onMenuItemSelected(item);
                }
            });
            itemsLayout.addView(button);
        }
        itemsLayout.setVisibility(VISIBLE);
    }
}
