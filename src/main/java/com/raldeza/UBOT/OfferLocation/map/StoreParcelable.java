/*
 * Carries one store's record across Android Parcels, so it can travel inside Intents or Bundles:
 * an id, a name, an address, a phone number, coordinates held as strings, and an extras Bundle;
 * writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.raldeza.UBOT.OfferLocation.map;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StoreParcelable implements Parcelable {
    public String id;
    public String name;
    public String address;
    public String phone;
    public String latitude;
    public String longitude;
    public Bundle extras;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeBundle(extras);
    }

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them;
     * adding or reordering a field means changing both sides together, or values land in the wrong
     * fields.
     */
    public static final Creator<StoreParcelable> CREATOR = new Creator<StoreParcelable>() {
        @Override
        public StoreParcelable[] newArray(int size) {
            return new StoreParcelable[size];
        }

        @Override
        public StoreParcelable createFromParcel(Parcel source) {
            StoreParcelable storeData = new StoreParcelable();

            storeData.id = source.readString();
            storeData.name = source.readString();
            storeData.address = source.readString();
            storeData.phone = source.readString();
            storeData.latitude = source.readString();
            storeData.longitude = source.readString();
            storeData.extras = source.readBundle();

            return storeData;
        }
    };
}
