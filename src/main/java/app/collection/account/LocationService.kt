/*
 * Reads a one-time device position when constructed with a Context. It records whether the GPS and
 * network providers are enabled. If GPS is on and a location permission is granted, it registers
 * this object for GPS updates and copies the last known GPS fix into latitude and longitude. If
 * neither provider is enabled it shows a toast instead. The listener callbacks are empty, so the
 * coordinates change only in init and stay 0.0 without a fix, permission or GPS.
 */
package app.collection.account

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import androidx.core.content.ContextCompat

class LocationService(val context: Context) : Service(),
    LocationListener {

    // The minimum distance to change Updates in meters
    val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // 10 meters

    // The minimum time between updates in milliseconds
    val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong() // 1 minute

    var locationManager: LocationManager? = null

    // flag for GPS status
    var isGPSEnabled = false

    // flag for network status
    var isNetworkEnabled = false

    var location: Location? = null
    var latitude = 0.0
    var longitude = 0.0

    init
    {
        // Any exception is printed and dropped, leaving latitude and longitude at 0.0.
        try {
            // The LocationManager comes from the Context passed in, not from the service's own
            // context.
            val locationManager = context
                .getSystemService(LOCATION_SERVICE) as LocationManager
            this.locationManager = locationManager

            // getting GPS status
            isGPSEnabled = this.locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            isNetworkEnabled = this.locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (isGPSEnabled || isNetworkEnabled) {
                // Only the GPS provider is ever requested; with just the network provider enabled
                // nothing is registered and the coordinates stay 0.0.
                if (isGPSEnabled) {
                    // The request goes ahead if either fine or coarse location is granted; it is
                    // skipped only when both are denied.
                    if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Without a location permission nothing is requested and the coordinates
                        // stay 0.0.
                    } else {
                        this.locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                            this)

                        if (this.locationManager != null) {
                            // getLastKnownLocation may return null when the GPS provider has no
                            // cached fix; the coordinates then keep their previous values.
                            this.location = this.locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)

                            if (this.location != null) {
                                this.latitude = this.location!!.latitude
                                this.longitude = this.location!!.longitude
                            }
                        }
                    }

                }
            } else {
                Toast.makeText(context,"No Service Provider is available", Toast.LENGTH_LONG).show()
            }
        }
        catch (e: Exception) {
        e.printStackTrace()
    }
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onProviderDisabled(provider: String) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    /**
     * Returning null means clients cannot bind to this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
