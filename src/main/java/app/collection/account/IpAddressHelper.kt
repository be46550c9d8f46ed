/*
 * Finds the device's current IPv4 address as a dotted string and picks the source by the type of
 * the active network. For Wi-Fi it formats the address WifiManager reports, and for mobile data it
 * scans the network interfaces. It returns "0" when nothing is connected or the type is neither,
 * and "" when a mobile scan finds nothing or throws.
 */
package app.collection.account

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

object IpAddressHelper {
    @Suppress("DEPRECATION")
    fun getIpAddress(context: Context): String {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo = connManager.activeNetworkInfo ?: return "0"

        var isWiFiAvailable = false
        var isMobileInternetAvailable = false

        // typeName is matched ignoring case; a network that is present but not connected leaves
        // both flags false and falls through to "0".
        if (networkInfo.typeName.equals("WIFI", true)) {
            if (networkInfo.isConnected) {
                isWiFiAvailable = true
            }
        } else {
            if (networkInfo.typeName.equals("MOBILE", true)) {
                if (networkInfo.isConnected) {
                    isMobileInternetAvailable = true
                }
            }
        }

        if (isWiFiAvailable) {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo

            return Formatter.formatIpAddress(wifiInfo.ipAddress) ?: "0"
        } else if (isMobileInternetAvailable) {
            try {
                // Takes the first non-loopback IPv4 address in enumeration order, whichever
                // interface lists it; IPv6 addresses are skipped.
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (networkInterface in interfaces) {
                    val addrs = Collections.list(networkInterface.inetAddresses)
                    for (address in addrs) {
                        if (!address.isLoopbackAddress) {
                            if (address is Inet4Address) {
                                return address.hostAddress
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return ""
        }
        return "0"
    }
}
