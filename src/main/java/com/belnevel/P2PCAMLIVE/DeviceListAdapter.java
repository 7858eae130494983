/*
 * Builds the rows of the camera list: each shows a device's snapshot, nickname, connection address
 * and status, plus an arrow that opens the advanced-settings menu. The row count and getItem come
 * from the adapter's own list. getView, however, reads the device and camera at the same position
 * from the application's DeviceList and CameraList. Those lists must therefore stay aligned by
 * position and be at least as long as the adapter's list. Before the arrow starts
 * AdvacedSetClassifyActivity, it stores the chosen pair in the application's selectedDevice and
 * selectedCamera fields.
 */
package com.belnevel.P2PCAMLIVE;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private List<DeviceInfo> List;
    private Context mCxt;
    private IVTCameraApp app;

    @Override
    public int getCount() {
        // Counts the list given to the constructor or setList, not app.DeviceList, even though
        // getView reads from app.DeviceList.
        return List.size();
    }

    @Override
    public Object getItem(int position) {
        return List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final class ViewHolder {
        private ImageView img;
        private TextView title;
        private TextView status;
        private TextView info;
        private ImageView arrow;
        private Button delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Throws IndexOutOfBoundsException if app.DeviceList or app.CameraList is shorter than the
        // adapter's list.
        final DeviceInfo dev = app.DeviceList.get(position);
        final MyCamera cam= app.CameraList.get(position);
        if (dev == null || cam == null) {
            return null;
        }
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mCxt).inflate(
                    R.layout.monitor_item_layout, null);
            viewHolder.img = convertView.findViewById(R.id.caream_pic);
            viewHolder.title = convertView
                    .findViewById(R.id.caream_name);
            viewHolder.status = convertView
                    .findViewById(R.id.caream_stutas);
            viewHolder.info = convertView.findViewById(R.id.caream_info);
            viewHolder.arrow = convertView.findViewById(R.id.arrow);
            viewHolder.delete = convertView.findViewById(R.id.delet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder != null) {
            // This image is replaced below by dev.Snapshot when that is non-null; otherwise the
            // adapter list's snapshot stays.
            viewHolder.img.setImageBitmap(List.get(position).Snapshot);
            viewHolder.title.setText(dev.NickName);
            // Connection type: 0 shows the UID, 1 and 2 show the IP/DDNS address
            if (dev.mConnType == 0) {
                viewHolder.info.setText(dev.UID);
            }else if(dev.mConnType == 1) {
                viewHolder.info.setText(dev.IP_DDNS);
            } else if (dev.mConnType == 2) {
                // For any other mConnType the info text is left untouched, so a recycled view
                // keeps its previous text.
                viewHolder.info.setText(dev.IP_DDNS);
            }

            viewHolder.status.setText(dev.Status);
            if(dev.Snapshot != null)
            	viewHolder.img.setImageBitmap(dev.Snapshot);

            // A fresh listener is attached on every bind so a recycled view acts on the device and
            // camera of its current position.
            viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.selectedDevice = dev;
                    app.selectedCamera = cam;
                    Intent intent = new Intent();
                    intent.setClass(mCxt, AdvacedSetClassifyActivity.class);
                    mCxt.startActivity(intent);

                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the backing list and tells the attached view to rebuild all of its rows.
     */
    public void setList(List<DeviceInfo> camList) {
        this.List = camList;
        this.notifyDataSetInvalidated();
    }

    /**
     * cxt must be a CameraListActivity, or the cast here throws
     * ClassCastException.
     */
    public DeviceListAdapter(Context cxt, List<DeviceInfo> List) {
        mCxt = cxt;
        this.List = List;
        app = (IVTCameraApp) ((CameraListActivity) mCxt).getApplication();
    }
}
