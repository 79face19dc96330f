// Stand-in for the location SDK's client: reports the device's last known fix and its Geocoder address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * startLocation looks up the last known fix (GPS, then network) and, if asked, its address on a
 * worker thread, then calls the listener on the main looper. Without a fix the result has
 * errorCode 12. Until stopLocation, the lookup repeats every option interval.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locateAgain = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        locate();
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locateAgain);
    }

    private void locate() {
        final boolean needAddress = option.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = lookUp(needAddress);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        if (listener != null) {
                            listener.onLocationChanged(result);
                        }
                        if (started && option.interval > 0) {
                            mainHandler.postDelayed(locateAgain, option.interval);
                        }
                    }
                });
            }
        }, "location-standin").start();
    }

    private AMapLocation lookUp(boolean needAddress) {
        // Only the cached fix from GPS, then network, is read, and no new fix is requested. A
        // device with no cached fix gets error 12 every round, unlike the SDK, which actively
        // locates.
        Location fix = lastKnownFix();
        if (fix == null) {
            AMapLocation none = new AMapLocation(LocationManager.GPS_PROVIDER);
            none.setError(ERROR_NO_FIX, "没有可用的定位结果，请检查定位权限和定位服务是否开启");
            return none;
        }
        AMapLocation result = new AMapLocation(fix);
        // Addresses come from Android's Geocoder rather than the SDK's own service, so they can be
        // missing where no geocoder backend is present.
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                // No address service reachable: the fix is reported with empty address fields.
            }
        }
        return result;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Permission not granted or provider missing: try the next provider.
            }
        }
        return null;
    }
}
