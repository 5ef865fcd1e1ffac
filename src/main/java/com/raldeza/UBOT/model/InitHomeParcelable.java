/*
 * Carries home-screen strings and one image byte array between Android components through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel stores no field names; a new field has to go into both at the same position.
 */
package com.raldeza.UBOT.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InitHomeParcelable implements Parcelable{
    public String uid;
    public String RedundantId;
    public String RedundantActivitiesId;
    public String RedundantContent;
    public String BannerId;
    public String BannerActivitiesId;
    public String ImagePath;
    /**
     * Starts as an empty array rather than null, since writeToParcel reads its length without a
     * check.
     */
    public byte[] Image = new byte[0];

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uid);
        parcel.writeString(RedundantId);
        parcel.writeString(RedundantActivitiesId);
        parcel.writeString(RedundantContent);
        parcel.writeString(BannerId);
        parcel.writeString(BannerActivitiesId);
        parcel.writeString(ImagePath);

        // The explicit length lets the reader allocate an array of exactly this size before
        // readByteArray, which fills a preallocated array and fails when the size stored in the
        // parcel differs. For example, a 3-byte image writes 3 and then the array.
        parcel.writeInt(Image.length);
        parcel.writeByteArray(Image);
    }

    public static final Creator<InitHomeParcelable> CREATOR = new Creator<InitHomeParcelable>() {
        @Override
        public InitHomeParcelable createFromParcel(Parcel parcel) {
            InitHomeParcelable initHomeParcelable = new InitHomeParcelable();
            // Strings come back in write order, and a null written by writeString reads back as
            // null.
            initHomeParcelable.uid = parcel.readString();
            initHomeParcelable.RedundantId = parcel.readString();
            initHomeParcelable.RedundantActivitiesId = parcel.readString();
            initHomeParcelable.RedundantContent = parcel.readString();
            initHomeParcelable.BannerId = parcel.readString();
            initHomeParcelable.BannerActivitiesId = parcel.readString();
            initHomeParcelable.ImagePath = parcel.readString();

            initHomeParcelable.Image = new byte[parcel.readInt()];
            parcel.readByteArray(initHomeParcelable.Image);

            return initHomeParcelable;
        }

        @Override
        public InitHomeParcelable[] newArray(int size) {
            return new InitHomeParcelable[size];
        }
    };
}
