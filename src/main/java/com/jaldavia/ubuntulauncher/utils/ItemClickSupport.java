/*
 * Sends every touch the RecyclerView sees into one GestureDetector, finds the child under a
 * detected tap or long press, and forwards that child and its adapter position to a single
 * listener. The instance is stored as a view tag, so addTo returns it on later calls instead of
 * adding another touch listener. Gestures that occur before a listener is set are dropped.
 */
package com.jaldavia.ubuntulauncher.utils;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavia.ubuntulauncher.R;

/**
 * Reports taps and long presses on a RecyclerView's items. It watches the list's touches, so the
 * items keep their own long-click listeners. One instance per list, however often addTo is called.
 */
public class ItemClickSupport {

    /**
     * Read on every gesture, so a replacement takes effect from the next tap, and null silences
     * events.
     */
    private OnItemClickListener listener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The event's coordinates are relative to the RecyclerView, as findChildViewUnder
                // expects; a touch between items finds no child and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION for a child that
                    // is being removed, and that value is passed on unchanged.
                    listener.onItemClick(recyclerView, recyclerView.getChildAdapterPosition(child), child);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(recyclerView, recyclerView.getChildAdapterPosition(child), child);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every event goes to the detector, but false is returned so the list never
                // intercepts the touch, and scrolling and the items' own listeners keep working.
                detector.onTouchEvent(e);
                return false;
            }
        });
        // addTo looks for this tag. Without it, each addTo call would add another touch listener
        // and every callback would fire once per listener.
        recyclerView.setTag(R.id.item_click_support, this);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);

        void onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
