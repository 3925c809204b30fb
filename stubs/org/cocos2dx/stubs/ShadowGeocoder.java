// Stand-in for Android's geocoding service (a server that is not here), as a Robolectric shadow
// listed in robolectric.properties: it answers one address, named by its coordinates.
package org.cocos2dx.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, String.format(Locale.US, "%.4f,%.4f", latitude, longitude));
        return Collections.singletonList(address);
    }
}
