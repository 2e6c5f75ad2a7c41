/*
 * Declares the adapter of the portrait device list. It counts the items of
 * PortraitRecyclerViewAdapter plus one add tile, and it stores three listeners, for a device's
 * click, the add tile's click and a refresh request, each null until set.
 */
package com.norsatra.frontier.activity.portrait;

import android.view.View;

import com.norsatra.frontier.activity.DeviceActivity;

/** The device list in portrait. */
public abstract class PortraitDeviceActivity extends DeviceActivity {

    /** Devices after an "add device" tile at position 0. */
    public abstract static class DeviceRecycleViewAdapter<T> extends PortraitRecyclerViewAdapter<DeviceActivity, T> {
        public interface OnItemClickListener {
            void onItemClick(View view, int position, int viewType);
        }

        public interface OnAddItemClickListener {
            void onAddItemClick(View view, int viewType);
        }

        public interface ShouldRefreshListener {
            void shouldRefresh();
        }

        /**
         * Plain fields with getters and setters, so setting one replaces the earlier listener.
         */
        private OnItemClickListener itemClickListener;
        private OnAddItemClickListener addItemClickListener;
        private ShouldRefreshListener shouldRefreshListener;

        @Override
        public int getItemCount() {
            // One more than the list for the add tile: three devices give 4, and an empty list
            // still gives 1, the tile alone.
            return getItems().size() + 1;
        }

        public OnItemClickListener getItemClickListener() {
            return itemClickListener;
        }

        public void setItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public OnAddItemClickListener getAddItemClickListener() {
            return addItemClickListener;
        }

        public void setAddItemClickListener(OnAddItemClickListener listener) {
            addItemClickListener = listener;
        }

        public ShouldRefreshListener getShouldRefreshListener() {
            return shouldRefreshListener;
        }

        public void setShouldRefreshListener(ShouldRefreshListener listener) {
            shouldRefreshListener = listener;
        }
    }
}
