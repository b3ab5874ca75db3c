/*
 * Shows a grid of desktop cells in a RecyclerView, one per AppEntry. An entry with null appInfo is
 * an empty slot, and each cell is sized so the grid fills the screen beside the dock. A long press
 * on a filled cell can start a drag and opens an app menu. A long press on an empty cell opens a
 * desktop menu whose submenus write preferences for icon size, arrangement, sort order, visibility
 * and wallpaper, then ask LauncherActivity to rebuild or reload. Drag support works through
 * swapItems, moveItem, showDropShadow, hideDropShadows and showItemAt; these need recyclerView,
 * which is set when the first view holder is built. The open dialogs are kept in fields so
 * dismissAllDialogs can close all of them at once, and the context must be a LauncherActivity
 * because it is cast to one throughout.
 */
package com.jaldavia.ubuntulauncher.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaldavia.ubuntulauncher.R;
import com.jaldavia.ubuntulauncher.helpers.AppCache;
import com.jaldavia.ubuntulauncher.helpers.ColorHelper;
import com.jaldavia.ubuntulauncher.helpers.DialogHelper;
import com.jaldavia.ubuntulauncher.helpers.LauncherHelpers;
import com.jaldavia.ubuntulauncher.helpers.PreferenceHelper;
import com.jaldavia.ubuntulauncher.helpers.PremiumSettings;
import com.jaldavia.ubuntulauncher.listeners.DeleteListener;
import com.jaldavia.ubuntulauncher.listeners.DesktopItemsListener;
import com.jaldavia.ubuntulauncher.models.AppEntry;
import com.jaldavia.ubuntulauncher.ui.AppPreferences;
import com.jaldavia.ubuntulauncher.ui.LauncherActivity;
import com.jaldavia.ubuntulauncher.ui.SettingsActivity;
import com.jaldavia.ubuntulauncher.utils.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive untyped and are cast to AppViewHolder
 * before binding.
 */
public class DesktopAdapter extends RecyclerView.Adapter {
    /**
     * Cast to both Activity and LauncherActivity in many places, so passing any other Context
     * fails with a ClassCastException.
     */
    private Context context;
    /**
     * Shared by showAppOptions and showDesktopOptions; each call replaces it with a new dialog, so
     * only the latest menu can be dismissed through this field.
     */
    private Dialog optionsDialog;
    /**
     * Sub-dialogs opened from the desktop menu are kept in fields so dismissAllDialogs can close a
     * submenu together with the menu under it.
     */
    private Dialog sortDialog;
    private Dialog viewDialog;
    private Dialog arrangeDialog;
    private Dialog wallpaperDialog;
    private View hostView;
    /**
     * Receives the whole item list when showItemAt finishes a drag.
     */
    DesktopItemsListener desktopStore;
    /**
     * Indexed by adapter position. Entries with null appInfo are empty desktop slots, not missing
     * apps.
     */
    private ArrayList<AppEntry> items;
    /**
     * Reported as the adapter size instead of items.size(). bindItem calls items.get(position) for
     * every position, so the list must hold at least this many entries.
     */
    private int itemCount;
    /**
     * The default of 32 is replaced in the constructor by the stored dp size converted to pixels.
     */
    private int iconSize = 32;
    private final DeleteListener listener;
    /**
     * Null until buildViewHolder first runs. The drop-shadow methods and showItemAt dereference
     * it, so they must not be called before the grid has created a view.
     */
    private RecyclerView recyclerView;
    private String desktopTag = "DESKTOPTAG";
    /**
     * A value of 1 selects height-based cell sizing in buildViewHolder; any other value sizes
     * cells by width.
     */
    private int layoutMode;

    /**
     * The cast holds because onCreateViewHolder only ever returns AppViewHolder instances.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Copies the list reference rather than the entries, so later edits through getItems or
     * moveItem change the caller's list too.
     */
    public DesktopAdapter(ArrayList<AppEntry> items, Context context, View hostView, DeleteListener listener, DesktopItemsListener desktopStore, int itemCount, int layoutMode) {
        this.items = items;
        this.context = context;
        this.hostView = hostView;
        this.itemCount = itemCount;
        this.layoutMode = layoutMode;
        this.desktopStore = desktopStore;
        this.listener = listener;
        // The size is converted once here, so a later change to the preference does not reach this
        // instance.
        iconSize = SizeConverter.toPixels(AppPreferences.getDesktopIconSizeInDp(context));
        float margin = ((LauncherActivity) context).getDockWidth();
        // A dock width of zero leaves whatever inset AppCache already holds unchanged.
        if (margin != 0) {
            AppCache.getInstance().setDesktopInset(margin);
        }
    }

    /**
     * Returns the adapter's own list, so changes made by the caller affect what is bound next.
     */
    public ArrayList<AppEntry> getItems() {
        return items;
    }

    /**
     * Captures the parent as recyclerView, inflates one cell, sizes it from the screen size and
     * the GridLayoutManager span count, then makes the icon a square of iconSize pixels. The
     * parent must be a RecyclerView with a GridLayoutManager, or the casts fail.
     */
    public AppViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        this.recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(context).inflate(R.layout.pc_item_grid_layout_view, parent, false);
        // In this mode "columns" divides the screen height, so it acts as the row count. For
        // example, with itemCount 24 and getSpanCount() returning 4, columns is 6: each cell is a sixth of
        // the screen height, and its width is (screen width minus inset) divided by 24 / 6 = 4.
        if (layoutMode == 1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int columns = getItemCount() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            int height = ColorHelper.getScreenHeight(context);
            layoutParams.height = height / columns;
            layoutParams.width = (ColorHelper.getScreenWidth(context) - (int) ((LauncherActivity) context).getDockWidth()) / (getItemCount() / columns);
            view.setLayoutParams(layoutParams);
        } else {
            // Here "columns" divides the width. With itemCount 24 and getSpanCount() returning 6, columns is
            // 4: each cell is a quarter of (screen width minus inset) and a sixth of the screen
            // height, since 24 / 4 = 6 rows. Integer division drops any leftover pixels.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int columns = getItemCount() / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            // columns is 0 when itemCount is smaller than getSpanCount(). This branch then uses the full
            // width and splits the height by itemCount, so itemCount must be nonzero.
            if (columns != 0) {
                layoutParams.width = (ColorHelper.getScreenWidth(context) - (int) ((LauncherActivity) context).getDockWidth()) / columns;
                layoutParams.height = ColorHelper.getScreenHeight(context) / (getItemCount() / columns);
            } else {
                layoutParams.width = (ColorHelper.getScreenWidth(context) - (int) ((LauncherActivity) context).getDockWidth());
                layoutParams.height = ColorHelper.getScreenHeight(context) / (getItemCount());
            }
            view.setLayoutParams(layoutParams);
        }
        // The icon keeps the same pixel size however large the cell is, so small cells can clip
        // large icons.
        ViewGroup.LayoutParams lp = view.findViewById(R.id.icon).getLayoutParams();
        lp.width = lp.height = iconSize;
        view.findViewById(R.id.icon).setLayoutParams(lp);
        return new AppViewHolder(view);
    }

    /**
     * Uses getApplicationInfo as a probe: a NameNotFoundException means the package is absent, and
     * any other outcome counts as installed.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * -1 in either position means there is no valid target, so nothing is swapped or saved. The
     * swap is symmetric, so the order of the arguments does not matter. Unlike moveItem, this
     * persists the order without refreshing any views.
     */
    public void swapItems(int fromPosition, int toPosition) {
        if (fromPosition != -1 && toPosition != -1) {
            Collections.swap(items, toPosition, fromPosition);
            PreferenceHelper.saveDesktopItems(context, items);
        }
    }


    /**
     * Removing and then inserting shifts the entries in between. For example, [A,B,C,D] with 0 to
     * 2 becomes [B,C,A] after the remove and then [B,C,A,D]. An index out of range throws before
     * anything is saved.
     */
    public void moveItem(int fromPosition, int toPosition) {
        AppEntry movedEntry = items.remove(fromPosition);
        items.add(toPosition, movedEntry);
        PreferenceHelper.saveDesktopItems(context, items);
        // Rebinds every cell, because each position between the two indices now holds a different
        // entry.
        notifyDataSetChanged();
    }

    /**
     * Starts a platform drag whose local state is the dragged view itself, and hides that view so
     * only the shadow moves. showItemAt makes it visible again.
     */
    private void startDrag(View view) {
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        // The clip data is empty; the drag carries its meaning through the local-state view and
        // the drag source stored in AppCache.
        ClipData data = ClipData.newPlainText("", "");
        view.startDrag(data, shadowBuilder, view, 0);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds a filled cell as an app icon with a drag and options long press, or an empty cell as a
     * blank target whose long press opens the desktop menu.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindItem(AppViewHolder holder, int position) {
        if (items.get(position).appInfo != null) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Filled cells are resized again from the stored column count, which must be nonzero;
            // empty cells keep the size set in buildViewHolder.
            int columns = PreferenceHelper.getDesktopColumns(context);
            layoutParams.width = (ColorHelper.getScreenWidth(context) - (int) ((LauncherActivity) context).getDockWidth()) / columns;
            holder.itemView.setLayoutParams(layoutParams);
            holder.appName.setText(items.get(position).appInfo.label);
            DialogHelper.loadIcon(context, LauncherHelpers.getAppIcon(context, context.getPackageManager(), items.get(position).appInfo.packageName), holder.icon);
            // Captures the position at bind time. After moveItem, notifyDataSetChanged rebinds the
            // cells, so the listeners receive the new positions.
            final int finalPosition = position;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When dragging is enabled, one long press both starts the drag and opens the
                    // app options. Returning false reports the long click as not consumed.
                    if (AppPreferences.isDraggingEnabled(context) && AppPreferences.isDesktopIconsVisible(context)) {
                        AppCache.getInstance().setDragSource("desktop");
                        startDrag(v);
                    }
                    if (AppPreferences.isDesktopIconsVisible(context)) {
                        showAppOptions(items.get(finalPosition));
                    }
                    return false;
                }
            });
            // INVISIBLE rather than GONE keeps each cell's space, so the grid layout stays the
            // same while icons are hidden.
            if (AppPreferences.isDesktopIconsVisible(context)) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.appName.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.appName.setVisibility(View.INVISIBLE);
            }
        } else {
            // A recycled holder may have shown an app before, so its icon and label are cleared
            // and its long-press listener is replaced.
            holder.icon.setImageDrawable(null);
            holder.appName.setText("");
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDesktopOptions();
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing if no menu has been created yet or the current one is already closed.
     */
    public void dismissOptionsDialog() {
        if (optionsDialog != null) {
            if (optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        }
    }

    /**
     * Closes the launcher's menus and popups, then builds a new app menu for this entry with
     * launch, remove shortcut, uninstall, properties and desktop-menu actions.
     */
    private void showAppOptions(final AppEntry entry) {
        ((LauncherActivity) context).closeMenus();
        LauncherHelpers.closePopups(context);
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.desktop_app_options);

        DialogHelper.loadIcon(context, LauncherHelpers.getAppIcon(context, context.getPackageManager(), entry.appInfo.packageName), (ImageView) optionsDialog.findViewById(R.id.appImage));

        TextView name = (TextView) optionsDialog.findViewById(R.id.appName);
        name.setText(entry.appInfo.label);

        // Without the premium unlock, four fixed package names have their remove-shortcut button
        // hidden, so those shortcuts stay on the desktop.
        if (!PremiumSettings.isPremiumUnlocked(context)) {
            if (entry.appInfo.packageName.equals("com.sweetsplash.smartfinderpro")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (entry.appInfo.packageName.equals("com.savestatus.savestatusforwhatsapp")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (entry.appInfo.packageName.equals("com.indianteamdevelop.largefilesfinder")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            } else if (entry.appInfo.packageName.equals("com.jaldavia.ubuntulauncher.getproversionactivity")) {
                optionsDialog.findViewById(R.id.removeshortcut).setVisibility(View.GONE);
            }
        }

        optionsDialog.findViewById(R.id.launchapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // getLaunchIntentForPackage returns null for packages without a launchable
                // activity, and resolveActivity returns null when nothing can handle the intent;
                // both cases show the same toast.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(entry.appInfo.packageName);
                if (launchIntent != null) {
                    if (launchIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(launchIntent);
                    } else {
                        Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "There's an error while opening the app.Please refresh and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        optionsDialog.findViewById(R.id.removeshortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // Removes the entry from stored preferences rather than from items, then the
                // activity reloads the desktop from what was stored.
                PreferenceHelper.removeDesktopItem(context, entry);
                ((LauncherActivity) context).reloadDesktopItems();
            }
        });

        optionsDialog.findViewById(R.id.uninstallApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // Any failure is printed and dropped; the dialog is already dismissed, so the user
                // gets no message.
                try {
                    LauncherHelpers.uninstallPackage((Activity) context, entry.appInfo.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        optionsDialog.findViewById(R.id.properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                try {
                    LauncherHelpers.openAppSettings(context, entry.appInfo.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        optionsDialog.findViewById(R.id.openDeskTopDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the app menu to the desktop menu; showDesktopOptions replaces
                // optionsDialog with the new dialog.
                optionsDialog.dismiss();
                showDesktopOptions();
            }
        });

        showDialog(optionsDialog);
        // Gravity is set after showing; START places the app menu at the leading edge of the
        // screen.
        optionsDialog.getWindow().setGravity(Gravity.START);
    }

    private void showDialog(final Dialog dialog) {
        // Show unfocusable first so the dialog can take over the activity's system UI flags
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // A finishing activity cannot show windows, so the dialog is skipped, while the window
        // changes below still run.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Copies the activity's system UI visibility flags, so showing the dialog does not bring
        // back bars the launcher has hidden.
        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        // Clearing the flag after show makes the dialog focusable again, so its buttons receive
        // touches and key input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds the desktop menu with six entries: view, arrange, sort, refresh, settings and
     * wallpaper. Each submenu opens on top of this menu, which stays showing until a choice calls
     * dismissAllDialogs.
     */
    private void showDesktopOptions() {
        ((LauncherActivity) context).closeMenus();
        LauncherHelpers.closePopups(context);
        optionsDialog = new Dialog(context);
        optionsDialog.setContentView(R.layout.desktop_options);

        optionsDialog.findViewById(R.id.viewIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewDialog = new Dialog(context);
                viewDialog.setContentView(R.layout.view_desktop_options);
                // This local value shadows the iconSize field and is in dp. Only exact matches of
                // 56, 48 and 32 highlight the large, medium or small option; any other stored size
                // leaves all three unmarked.
                float iconSize = AppPreferences.getDesktopIconSizeInDp(context);
                if (iconSize == 56) {
                    ((TextView) viewDialog.findViewById(R.id.largeIconsView)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                    ((TextView) viewDialog.findViewById(R.id.mediumIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) viewDialog.findViewById(R.id.smallIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    viewDialog.findViewById(R.id.largeIconsViewSelectedIV).setVisibility(View.VISIBLE);
                    viewDialog.findViewById(R.id.mediumIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                    viewDialog.findViewById(R.id.smallIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                } else if (iconSize == 48) {
                    ((TextView) viewDialog.findViewById(R.id.largeIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) viewDialog.findViewById(R.id.mediumIconsView)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                    ((TextView) viewDialog.findViewById(R.id.smallIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    viewDialog.findViewById(R.id.largeIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                    viewDialog.findViewById(R.id.mediumIconsViewSelectedIV).setVisibility(View.VISIBLE);
                    viewDialog.findViewById(R.id.smallIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                } else if (iconSize == 32) {
                    ((TextView) viewDialog.findViewById(R.id.largeIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) viewDialog.findViewById(R.id.mediumIconsView)).setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) viewDialog.findViewById(R.id.smallIconsView)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                    viewDialog.findViewById(R.id.largeIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                    viewDialog.findViewById(R.id.mediumIconsViewSelectedIV).setVisibility(View.INVISIBLE);
                    viewDialog.findViewById(R.id.smallIconsViewSelectedIV).setVisibility(View.VISIBLE);
                }
                // The checkmarks show the current stored values for auto-arrange and icon
                // visibility each time the submenu opens.
                if (AppPreferences.isAutoArrangeDesktopIcons(context)) {
                    viewDialog.findViewById(R.id.autoArrangeIconsSelectedIV).setVisibility(View.VISIBLE);
                } else {
                    viewDialog.findViewById(R.id.autoArrangeIconsSelectedIV).setVisibility(View.INVISIBLE);
                }
                if (AppPreferences.isDesktopIconsVisible(context)) {
                    viewDialog.findViewById(R.id.showDesktopIconsSelectedIV).setVisibility(View.VISIBLE);
                } else {
                    viewDialog.findViewById(R.id.showDesktopIconsSelectedIV).setVisibility(View.INVISIBLE);
                }
                viewDialog.findViewById(R.id.largeIconsView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each size choice stores the dp value and then rebuilds the desktop,
                        // because this adapter converts the size to pixels only in its
                        // constructor.
                        AppPreferences.setDesktopIconSizeInDp(context, 56);
                        dismissAllDialogs();
                        ((LauncherActivity) context).rebuildDesktop();
                    }
                });
                viewDialog.findViewById(R.id.mediumIconsView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPreferences.setDesktopIconSizeInDp(context, 48);
                        dismissAllDialogs();
                        ((LauncherActivity) context).rebuildDesktop();
                    }
                });
                viewDialog.findViewById(R.id.smallIconsView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPreferences.setDesktopIconSizeInDp(context, 32);
                        dismissAllDialogs();
                        ((LauncherActivity) context).rebuildDesktop();
                    }
                });
                viewDialog.findViewById(R.id.autoArrangeIcons).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the stored flag; the new value takes effect through
                        // rebuildDesktop.
                        if (AppPreferences.isAutoArrangeDesktopIcons(context)) {
                            AppPreferences.setAutoArrangeDesktopIcons(context, false);
                        } else {
                            AppPreferences.setAutoArrangeDesktopIcons(context, true);
                        }
                        dismissAllDialogs();
                        ((LauncherActivity) context).rebuildDesktop();
                    }
                });
                viewDialog.findViewById(R.id.showDesktopIcons).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both branches close every dialog before flipping the visibility flag, so
                        // the rebuild runs with no menus open.
                        if (AppPreferences.isDesktopIconsVisible(context)) {
                            dismissAllDialogs();
                            AppPreferences.setDesktopIconsVisible(context, false);
                        } else {
                            dismissAllDialogs();
                            AppPreferences.setDesktopIconsVisible(context, true);
                        }
                        ((LauncherActivity) context).rebuildDesktop();
                    }
                });
                showDialog(viewDialog);
                viewDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        optionsDialog.findViewById(R.id.arrangeIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arrangeDialog = new Dialog(context);
                arrangeDialog.setContentView(R.layout.arrange_desktop_options);

                // The stored arrangement is one of default, top, bottom or right, with default as
                // the fallback. An unknown value leaves no option highlighted.
                String order = PreferenceHelper.getString(context, "desktop_arrange_icons", "default");
                switch (order) {
                    case "default":
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtDefault)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtTop)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtBottom)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtRight)).setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "top":
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtDefault)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtTop)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtBottom)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtRight)).setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "bottom":
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtDefault)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtTop)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtBottom)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtRight)).setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "right":
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtDefault)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtTop)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtBottom)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) arrangeDialog.findViewById(R.id.iconsAtRight)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }

                arrangeDialog.findViewById(R.id.iconsAtDefault).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Arrangement choices reload the desktop items rather than rebuilding the
                        // desktop.
                        PreferenceHelper.putString(context, "desktop_arrange_icons", "default");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                arrangeDialog.findViewById(R.id.iconsAtTop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceHelper.putString(context, "desktop_arrange_icons", "top");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                arrangeDialog.findViewById(R.id.iconsAtBottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceHelper.putString(context, "desktop_arrange_icons", "bottom");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                arrangeDialog.findViewById(R.id.iconsAtRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllDialogs();
                        PreferenceHelper.putString(context, "desktop_arrange_icons", "right");
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                showDialog(arrangeDialog);
                arrangeDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        optionsDialog.findViewById(R.id.sortIcons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog = new Dialog(context);
                sortDialog.setContentView(R.layout.sort_desktop_options);

                // The primary sort key is default, name or installeddate. A separate key holds the
                // name direction, nameaz or nameza, and its arrow is shown only while sorting by
                // name.
                String order = PreferenceHelper.getString(context, "desktop_sort_icons", "default");
                switch (order) {
                    case "default":
                        ((TextView) sortDialog.findViewById(R.id.defaultSort)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        ((TextView) sortDialog.findViewById(R.id.name)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) sortDialog.findViewById(R.id.installedDate)).setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "name":
                        ((TextView) sortDialog.findViewById(R.id.defaultSort)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) sortDialog.findViewById(R.id.name)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        ((TextView) sortDialog.findViewById(R.id.installedDate)).setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "installeddate":
                        ((TextView) sortDialog.findViewById(R.id.defaultSort)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) sortDialog.findViewById(R.id.name)).setTextColor(context.getResources().getColor(R.color.white));
                        ((TextView) sortDialog.findViewById(R.id.installedDate)).setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                }

                String sort = PreferenceHelper.getString(context, "desktop_sort_icons_order", "nameaz");
                if (order.equals("name")) {
                    if (sort.equals("nameza")) {
                        ((TextView) sortDialog.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_upward_white_18dp), null);
                    } else if (sort.equals("nameaz")) {
                        ((TextView) sortDialog.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_downward_white_18dp), null);
                    }
                }

                sortDialog.findViewById(R.id.defaultSort).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceHelper.putString(context, "desktop_sort_icons", "default");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                sortDialog.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rereads both keys at click time. The direction flips only when name is
                        // already the active sort, so the first click selects name and keeps the
                        // stored direction. For example, name with nameaz stores nameza.
                        String order = PreferenceHelper.getString(context, "desktop_sort_icons", "default");
                        String sort = PreferenceHelper.getString(context, "desktop_sort_icons_order", "nameaz");
                        if (order.equals("name")) {
                            if (sort.equals("nameaz")) {
                                ((TextView) sortDialog.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_upward_white_18dp), null);
                                PreferenceHelper.putString(context, "desktop_sort_icons_order", "nameza");
                            } else if (sort.equals("nameza")) {
                                ((TextView) sortDialog.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_downward_white_18dp), null);
                                PreferenceHelper.putString(context, "desktop_sort_icons_order", "nameaz");
                            }
                        }
                        // Name is written as the active sort after the direction check, so that
                        // check sees the previous choice.
                        PreferenceHelper.putString(context, "desktop_sort_icons", "name");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                sortDialog.findViewById(R.id.installedDate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceHelper.putString(context, "desktop_sort_icons", "installeddate");
                        dismissAllDialogs();
                        ((LauncherActivity) context).reloadDesktopItems();
                    }
                });

                showDialog(sortDialog);
                sortDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        optionsDialog.findViewById(R.id.refreshDesktop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menus, asks the activity to refresh, then clears Glide's memory cache
                // so icons are loaded again instead of being served from memory.
                dismissAllDialogs();
                ((LauncherActivity) context).refreshDesktop();
                Glide.get(context).clearMemory();
                Toast.makeText(context, "Refreshed", Toast.LENGTH_SHORT).show();
            }
        });

        optionsDialog.findViewById(R.id.appSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllDialogs();
                context.startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        optionsDialog.findViewById(R.id.wallpaperIntent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallpaperDialog = new Dialog(context);
                wallpaperDialog.setContentView(R.layout.set_wallpaper_options);
                wallpaperDialog.findViewById(R.id.defaultWallpaper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records "default" as the wallpaper path and uses the system wallpaper
                        // drawable. Any exception while reading it falls back to a solid color.
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
                        AppPreferences.setWallpaperPath(context, "default");
                        try {
                            Drawable wallpaperDrawable = myWallpaperManager.getDrawable();
                            ((LauncherActivity) context).setWallpaperDrawable(wallpaperDrawable);
                        } catch (Exception ee) {
                            ColorDrawable cd = new ColorDrawable(context.getResources().getColor(R.color.blue_500));
                            ((LauncherActivity) context).setWallpaperDrawable(cd);
                        }
                        dismissAllDialogs();
                    }
                });
                wallpaperDialog.findViewById(R.id.selectFromGallery).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking from the gallery is subject to the storage permission check in
                        // pickFromGallery.
                        pickFromGallery();
                    }
                });
                showDialog(wallpaperDialog);
                wallpaperDialog.getWindow().setGravity(Gravity.CENTER);
            }
        });

        showDialog(optionsDialog);
        // The desktop menu sits at the leading edge and is centered vertically, unlike the app
        // menu, which uses START only.
        optionsDialog.getWindow().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * On API 23 and later the gallery opens only if the permission is already held. Otherwise a
     * permission request is made and the user must choose the option again. Every dialog is closed
     * either way.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission()) {
                ((LauncherActivity) context).pickWallpaperFromGallery();
            }
        } else {
            ((LauncherActivity) context).pickWallpaperFromGallery();
        }
        dismissAllDialogs();
    }

    /**
     * Below API 23 the permission is granted at install time, so this returns true. Otherwise it
     * returns true if the permission is granted; if not, it requests it under the code shown and
     * returns false, and the answer goes to the activity's permission callback.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6213);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Each dialog is checked for null because it may never have been created, and for isShowing so
     * only open dialogs are dismissed. The order does not matter.
     */
    private void dismissAllDialogs() {
        if (sortDialog != null) {
            if (sortDialog.isShowing()) {
                sortDialog.dismiss();
            }
        }
        if (viewDialog != null) {
            if (viewDialog.isShowing()) {
                viewDialog.dismiss();
            }
        }
        if (arrangeDialog != null) {
            if (arrangeDialog.isShowing()) {
                arrangeDialog.dismiss();
            }
        }
        if (optionsDialog != null) {
            if (optionsDialog.isShowing()) {
                optionsDialog.dismiss();
            }
        }
        if (wallpaperDialog != null) {
            if (wallpaperDialog.isShowing()) {
                wallpaperDialog.dismiss();
            }
        }
    }

    /**
     * A fixed count set in the constructor that does not follow items.size(); it also drives the
     * cell-size arithmetic in buildViewHolder.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns the raw entry, which may be an empty slot; an index out of range throws.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up the cell's views once per holder, so binding does not search the view tree again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public ImageView icon;
        /**
         * Drop-target marker that showDropShadow and hideDropShadows toggle during a drag.
         */
        public ImageView iconDropShadow;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            appName = (TextView) itemView.findViewById(R.id.appName);
            iconDropShadow = (ImageView) itemView.findViewById(R.id.iconDropShadow);
        }
    }

    /**
     * Walks every position, but only holders that currently exist in the RecyclerView are changed,
     * because off-screen ones return null. For example, position 3 shows cell 3's shadow and hides
     * the rest, and a position outside the range hides all of them.
     */
    public void showDropShadow(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (i == position) {
                if (holder != null) {
                    holder.iconDropShadow.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder != null) {
                    holder.iconDropShadow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same walk as showDropShadow with no target, so every attached cell's marker is hidden.
     */
    public void hideDropShadows() {
        for (int i = 0; i < getItemCount(); i++) {
            AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.iconDropShadow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes startDrag's INVISIBLE on the cell at this position. -1 returns early without saving,
     * and a missing holder is skipped, but the list is still saved through desktopStore.
     */
    public void showItemAt(int position) {
        if (position == -1) {
            return;
        }
        try {
            AppViewHolder holder = (AppViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        desktopStore.saveDesktopItems(items);
    }

    /**
     * Counts only filled slots. For example, 24 cells holding 5 apps return 5, however many
     * entries are empty.
     */
    public int countAppItems() {
        int size = 0;
        for (AppEntry entry : items) {
            if (entry.appInfo != null) {
                size += 1;
            }
        }
        return size;
    }
}
