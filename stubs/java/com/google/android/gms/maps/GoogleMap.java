/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and which
 * needs Google Play services on a device. Only the members that the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps its markers and its camera and draws no tiles: its view lists each titled marker as its
 * info window (title and snippet), and a tap on one is an info window click. A camera change is
 * reported, after the current message, once the view gets its size and after each camera move.
 */
public class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private boolean myLocationEnabled;
    private LinearLayout view;

    View createView(Context context) {
        view = new LinearLayout(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (oldw * oldh == 0 && w * h > 0)
                    reportCameraChange();
            }
        };
        view.setOrientation(LinearLayout.VERTICAL);
        render();
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                for (Iterator<Marker> it = markers.iterator(); it.hasNext(); )
                    if (it.next().isRemoved())
                        it.remove();
                render();
            }
        });
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        reportCameraChange();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    private void reportCameraChange() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null)
                    onCameraChangeListener.onCameraChange(cameraPosition);
            }
        });
    }

    private void render() {
        if (view == null)
            return;
        view.removeAllViews();
        for (final Marker marker : markers) {
            if (marker.getTitle() == null)
                continue;
            TextView info = new TextView(view.getContext());
            info.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            info.setPadding(16, 8, 16, 8);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInfoWindowClickListener != null)
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            view.addView(info);
        }
    }
}
