package com.raldeza.UBOT.creditcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card application form carried from screen to screen as the "cData" extra: the fields of
 * UBC102ReqBody, filled step by step (identity and card from the agreement, answers and signatures
 * from the rule screens) and sent with UBC102.
 */
public class CreditCardApplicationData implements Parcelable {
    public String iden;
    public String agree1;
    public String agree2;
    public String signature1;
    public String signature2;
    public String promoter;
    public String promoterCode;
    public String cname;
    public String ename;
    public String idNo;
    public String birthday;
    public String tel;
    public String telExt;
    public String email;
    public String sendAddress;
    public String billAddress;
    public String companyTel;
    public String companyTelExt;
    public String companyName;
    public String companyAddress;
    public String cardTypeNo;
    public String cardTypeName;
    public String giftCode;
    public String giftName;

    public CreditCardApplicationData() {
    }

    private String[] values() {
        return new String[] { iden, agree1, agree2, signature1, signature2, promoter, promoterCode, cname, ename,
                idNo, birthday, tel, telExt, email, sendAddress, billAddress, companyTel, companyTelExt, companyName,
                companyAddress, cardTypeNo, cardTypeName, giftCode, giftName };
    }

    private CreditCardApplicationData(String[] v) {
        iden = v[0]; agree1 = v[1]; agree2 = v[2]; signature1 = v[3]; signature2 = v[4]; promoter = v[5];
        promoterCode = v[6]; cname = v[7]; ename = v[8]; idNo = v[9]; birthday = v[10]; tel = v[11];
        telExt = v[12]; email = v[13]; sendAddress = v[14]; billAddress = v[15]; companyTel = v[16];
        companyTelExt = v[17]; companyName = v[18]; companyAddress = v[19]; cardTypeNo = v[20];
        cardTypeName = v[21]; giftCode = v[22]; giftName = v[23];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(values());
    }

    public static final Creator<CreditCardApplicationData> CREATOR = new Creator<CreditCardApplicationData>() {
        @Override
        public CreditCardApplicationData createFromParcel(Parcel parcel) {
            return new CreditCardApplicationData(parcel.createStringArray());
        }

        @Override
        public CreditCardApplicationData[] newArray(int size) {
            return new CreditCardApplicationData[size];
        }
    };
}
