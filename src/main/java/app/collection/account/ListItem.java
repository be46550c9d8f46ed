/*
 * Mutable pair of a display name and an image resource id that makes up one row of
 * ListItemAdapter. Equality is by value over both fields.
 */
package app.collection.account;

import kotlin.jvm.internal.Intrinsics;

public final class ListItem {
    public String serviceName;
    /**
     * Holds a drawable resource id, which the adapter passes to setImageResource.
     */
    public int serviceImage;

    public ListItem(String ServiceName, int ServiceImage) {
        Intrinsics.checkNotNullParameter(ServiceName, "ServiceName");
        serviceName = ServiceName;
        serviceImage = ServiceImage;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ListItem) {
                ListItem listItem = (ListItem) other;
                if (Intrinsics.areEqual(this.serviceName, listItem.serviceName)
                        && (serviceImage == listItem.serviceImage))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = serviceName;
        // Example: the name "a" (hash 97) with image 5 gives 97*31 + 5 = 3012. Both fields are
        // public and mutable, so changing either one changes the hash.
        return ((name != null ? name.hashCode() : 0) * 31) + serviceImage;
    }

    @Override
    public String toString() {
        return "ListItem(ServiceName=" + serviceName + ", " +
                "ServiceImage=" + serviceImage + ")";
    }
}
