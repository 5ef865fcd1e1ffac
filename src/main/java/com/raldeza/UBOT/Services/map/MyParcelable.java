package com.raldeza.UBOT.Services.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One branch of a branch search, handed to the search-result map (mapY is the latitude, mapX the longitude).
 */
public class MyParcelable implements Parcelable {
    public String branchName;
    public String mapX;
    public String mapY;
    public String telephone;
    public String city;
    public String district;
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(branchName);
        parcel.writeString(mapX);
        parcel.writeString(mapY);
        parcel.writeString(telephone);
        parcel.writeString(city);
        parcel.writeString(district);
        parcel.writeString(address);
    }

    public static final Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {
        @Override
        public MyParcelable createFromParcel(Parcel parcel) {
            MyParcelable myParcelable = new MyParcelable();
            myParcelable.branchName = parcel.readString();
            myParcelable.mapX = parcel.readString();
            myParcelable.mapY = parcel.readString();
            myParcelable.telephone = parcel.readString();
            myParcelable.city = parcel.readString();
            myParcelable.district = parcel.readString();
            myParcelable.address = parcel.readString();
            return myParcelable;
        }

        @Override
        public MyParcelable[] newArray(int size) {
            return new MyParcelable[size];
        }
    };
}
