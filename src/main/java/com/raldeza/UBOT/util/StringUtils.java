package com.raldeza.UBOT.util;

import android.content.Context;

import com.raldeza.UBOT.MiscUtils;

import java.io.UnsupportedEncodingException;

public class StringUtils
{
   /**
    * Returns null for null or empty input and for any exception raised while encrypting.
    */
   public static String encryptField(Context context, String fieldText)
   {
      if (isEmpty(fieldText)) return null;
      else
      {
         try
         {
            String passwordKey = MiscUtils.getSecondEmbeddedValue();

            return CryptoUtil.encrypt(fieldText, passwordKey);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            return null;
         }
      }
   }

   public static String stripSlashes(String lastDigits)
   {
      // Removes every "/", so "12/25" becomes "1225". Null or empty input gives null.
      return isEmpty(lastDigits) ? null : lastDigits.replace("/", "");
   }

   /**
    * Pads with '0' until totalLength is reached. charPosition 0 appends, and any other value
    * prepends: ("7",3,1) gives "007", ("7",3,0) gives "700". Longer input is returned unchanged.
    */
   public static String padLeft(String value, int totalLength, int charPosition)
   {
      while (value.length() < totalLength)
      {
         value = (charPosition == 0)
                 ? String.format("%s0", value)
                 : String.format("0%s", value);
      }

      return value;
   }

   /**
    * True for any non-ASCII character. "中" is 3 UTF-8 bytes but 1 char. Null input throws.
    */
   public static boolean hasMultibyteChars(String string)
   {
      try
      {
         int bytes = string.getBytes("UTF-8").length;
         int chars = string.length();

         return (bytes != chars);
      }
      catch (UnsupportedEncodingException e)
      {
         e.printStackTrace();
      }

      return false;
   }

   /**
    * Whitespace-only strings count as non-empty.
    */
   public static boolean isEmpty(String string)
   {
      return (string == null || string.equals(""));
   }

   public static class IdentityInfo
   {
      private String idNumber;
      private String passportNumber;
      private String dateOfBirth;

      IdentityInfo(IdentityInfoBuilder builder)
      {
         this.idNumber = builder.idNumber;
         this.passportNumber = builder.passportNumber;
         this.dateOfBirth = builder.dateOfBirth;
      }

      public boolean hasPassport()
      {
         // Two uppercase letters then eight digits, e.g. "AB12345678".
         return !StringUtils.isEmpty(passportNumber) && passportNumber.matches("[A-Z]{2}\\d{8}");
      }

      public boolean hasIdNumber()
      {
         // One uppercase letter then nine digits, e.g. "A123456789".
         return !StringUtils.isEmpty(idNumber) && idNumber.matches("[A-Z]\\d{9}");
      }

      public boolean hasAnyId()
      {
         return hasIdNumber() || hasPassport();
      }

      public boolean hasDateOfBirth()
      {
         // Exactly eight digits. The calendar date itself is not checked.
         return !StringUtils.isEmpty(dateOfBirth) && dateOfBirth.matches("\\d{8}");
      }

      public static class IdentityInfoBuilder
      {
         private String idNumber;
         private String passportNumber;
         private String dateOfBirth;

         public IdentityInfoBuilder withPassportNumber(String passportNo)
         {
            this.passportNumber = passportNo;
            return this;
         }

         public IdentityInfo build()
         {
            return new IdentityInfo(this);
         }

         public IdentityInfoBuilder withIdNumber(String idNo)
         {
            this.idNumber = idNo;
            return this;
         }

         /**
          * Stores the value in both fields, so hasAnyId accepts either format.
          */
         public IdentityInfoBuilder withIdAndPassport(String idPptNo)
         {
            this.idNumber = idPptNo;
            this.passportNumber = idPptNo;
            return this;
         }

         public IdentityInfoBuilder withDateOfBirth(String dob)
         {
            this.dateOfBirth = dob;
            return this;
         }
      }
   }
}
