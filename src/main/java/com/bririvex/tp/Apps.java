/*
 * Lists installed applications as a grid of tiles, launches the selected one and offers removal
 * through a small overlay. onCreate inflates the layout, registers an install/uninstall receiver
 * that onDestroy unregisters, and builds the grid with populateTiles, which onPackageRemoved
 * reruns. The selection is held in selectedTag as "a-<index>" and parsed back on each key press.
 * dialogState records whether the removal overlay is open; while it is, any D-pad direction, Menu
 * or Back only closes it. Enter or center uninstalls the selected package when the overlay is open
 * and launches it otherwise.
 */
package com.bririvex.tp;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.view.AppTile;
import com.bririvex.tp.view.Tab;

import java.util.List;

import my.app.engine.BaseActivity;
import my.app.engine.c.StoragePaths;
import my.app.engine.a.LayoutInflation;
import my.app.engine.utils.AppInstallOrUnInstallReceiver;
import my.app.engine.d.LayoutParamsFactory;
import my.app.engine.utils.AppUtils;
import my.app.engine.utils.DimenUtils;

public class Apps extends BaseActivity {

    RelativeLayout rootLayout;
    private RelativeLayout tileContainer;
    View dialogView;

    /**
     * Kept across grid rebuilds, so after a removal the highlight stays near where it was.
     */
    String selectedTag = "a-0";

    List<PackageInfo> packages;

    private AppInstallOrUnInstallReceiver receiver;

    private void populateTiles() {
        // Clearing first lets a rebuild from onPackageRemoved replace the old tiles instead of
        // stacking new ones on top of them.
        tileContainer.removeAllViews();

        packages = AppUtils.getInstalledApps(this);

        // Four columns: x steps by 406 from 148, and y steps by 206 after every fourth tile, so
        // index 4 starts the second row at (148, 206).
        int x = 148;
        int y = 0;

        // four tiles per row
        for (int i = 0; i < packages.size(); i++) {
            AppTile appTile = new AppTile(this);
            appTile.setOnClickListener(new AppClickListener(this));
            appTile.setTag("a-" + i);
            appTile.setApp(packages.get(i));
            tileContainer.addView(appTile,
                    LayoutParamsFactory.createScaledRelativeParams(x, y, 456, 256, true));
            if (i % 4 == 3) {
                y += 206;
                x = 148;
            } else {
                x += 406;
            }
        }
        // The old selectedTag is kept across rebuilds; when the grid has shrunk below it, the last
        // tile is selected, and an empty grid has no tile to select.
        if (packages.size() == 0) {
            selectedTag = "a-0";
            return;
        }
        // Example: a selectedTag of "a-7" with six packages left becomes "a-5".
        if (Integer.parseInt(selectedTag.split("-")[1]) >= packages.size()) {
            selectedTag = "a-" + (packages.size() - 1);
        }
        selectTile(selectedTag);
    }

    private String dialogTag;
    /**
     * Set to 1 while the removal overlay is shown and 0 otherwise. Each key branch that closes the
     * overlay resets it and also removes dialogView.
     */
    int dialogState;

    private void showDialog() {
        dialogView = LayoutInflation.inflate(this, R.layout.app_list_dialog);
        Tab removeTab = (Tab) dialogView.findViewById(R.id.remove_btn);
        // The Remove tab starts highlighted because, while the overlay is open, Enter means
        // removal.
        removeTab.setHighlight(true);
        removeTab.setOnClickListener(new AppRemoveListener(this));
        // Centers a 600 by 300 overlay; on a 1920 by 1080 screen its origin is (660, 390).
        rootLayout.addView(dialogView, LayoutParamsFactory.createScaledRelativeParams(
                (StoragePaths.screenWidth - 600) / 2,
                (StoragePaths.screenHeight - 300) / 2, 600, 300, true));

        dialogTag = "m-0";
        dialogState = 1;
    }

    /**
     * Unhighlights the tile for the old tag first. Both the old and the new tag must name tiles
     * currently in tileContainer.
     */
    private void selectTile(String tag) {
        AppTile appTile = (AppTile) tileContainer.findViewWithTag(selectedTag);
        appTile.setHighlighted(false);
        selectedTag = tag;
        appTile = (AppTile) tileContainer.findViewWithTag(selectedTag);
        appTile.setHighlighted(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.app_list);
        tileContainer = (RelativeLayout) rootLayout.findViewById(R.id.app_tile_container);
        super.setContentView(rootLayout);
        // Registered before the first populateTiles, and paired with the unregister in onDestroy.
        receiver = new AppInstallOrUnInstallReceiver();
        receiver.register(this);
        populateTiles();
    }

    @Override
    protected void onDestroy() {
        receiver.unregister(this);
        super.onDestroy();
    }

    /**
     * A removed package rebuilds the tile grid from the current installed-package list.
     */
    @Override
    public void onPackageRemoved(String packageName) {
        populateTiles();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int index = Integer.parseInt(selectedTag.split("-")[1]);
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // An open overlay swallows the key, so the grid selection does not move behind it.
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
            if (index >= 4) {
                index -= 4;

                selectTile("a-" + index);

                View view = rootLayout.findViewWithTag(selectedTag);
                if (view != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    View header = rootLayout.findViewById(R.id.top_menu_bar);
                    int[] locationOfHeader = new int[2];
                    header.getLocationOnScreen(locationOfHeader);

                    // scroll up one row when the selected tile moves above the header
                    if (location[1] < locationOfHeader[1]) {
                        tileContainer
                                .scrollBy(0, -DimenUtils.scale(206));
                    }
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
            // With 10 packages, index 5 moves down to 9 while index 6 stays put.
            if (index < packages.size() - 4) {
                index += 4;

                selectTile("a-" + index);

                View view = rootLayout.findViewWithTag(selectedTag);
                if (view != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    View header = rootLayout.findViewById(R.id.top_menu_bar);
                    int[] locationOfHeader = new int[2];
                    header.getLocationOnScreen(locationOfHeader);

                    // scroll down one row when the selected tile leaves the visible area
                    if (location[1] >= locationOfHeader[1] + DimenUtils.scale(920 - 96))
                        tileContainer.scrollBy(0, DimenUtils.scale(206));
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
            if (index > 0) {
                index--;
                selectTile("a-" + index);
            }

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
            if (index < packages.size() - 1) {
                index++;
                selectTile("a-" + index);
            }
            return true;
        }
        // Menu toggles the overlay: it closes the overlay if open, otherwise opens it over the
        // selected tile.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
            } else {
                showDialog();
            }
            return true;
        }
        // With no overlay open, Back falls through to the base class handling at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogState > 0) {
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

            // An empty grid has nothing to launch or remove.
            if (index >= packages.size()) {
                return true;
            }
            // An open overlay turns Enter into an uninstall of the selected package, and the
            // overlay closes right after the request is made.
            if (dialogState == 1) {
                AppUtils.uninstallApp(this,
                        packages.get(index).packageName);
                dialogState = 0;
                rootLayout.removeView(dialogView);
                dialogView = null;
                return true;
            }
            AppUtils.launchApp(this, packages.get(index).packageName);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
