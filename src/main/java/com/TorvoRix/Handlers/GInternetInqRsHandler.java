/*
 * Parses SAX events into vo_GInternetInqRs records in the inherited dataSet. Flags set per element
 * in startElement choose which dataText fields collect text in characters, and endElement clears
 * them. On RECORD, endElement also stores the record and starts another. Text fields grow by
 * string concatenation, while LogoData receives bytes converted from the characters.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_GInternetInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GInternetInqRsHandler extends SaxRequestHeaderHandler
{
   private boolean get_ActivityId = false;
   private boolean get_StartDate  = false;
   private boolean get_EndDate  = false;
   private boolean get_SubTypeId  = false;
   private boolean get_ActivityName  = false;
   private boolean get_LogoData  = false;
   
   public vo_GInternetInqRs dataText;
   
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      // Fields are not cleared at their start tag, so chunks join onto what the record already
      // holds: ActivityId delivered as "A7" then "01" ends as "A701", and a second ActivityId in
      // the same record would be appended too.
      if (get_ActivityId)
         dataText.ActivityId += new String(ch, start, length);
      
      if (get_StartDate)
         dataText.StartDate += new String(ch, start, length);
      
      if (get_EndDate)
         dataText.EndDate += new String(ch, start, length);

      if (get_SubTypeId)
         dataText.SubTypeId += new String(ch, start, length);
      
      if (get_ActivityName)
         dataText.ActivityName += new String(ch, start, length);
      
      if (get_LogoData)
      {
         // An exception from ConvertToBytes or write is caught and discarded, so that chunk is
         // lost but parsing continues.
         try
         {
            dataText.LogoData.write(ConvertToBytes(ch, start, length));
         }
         catch (Exception ex)
         {
         }
      }
   }
   
   public void endDocument()
   {
      super.endDocument();
   }

   public void endElement(String uri, String localName, String qName)
   {
      super.endElement(uri, localName, qName);
      
      if (localName.equals("ActivityId"))
         get_ActivityId = false;
      else if (localName.equals("StartDate"))
         get_StartDate = false;
      else if (localName.equals("EndDate"))
         get_EndDate = false;
      else if (localName.equals("SubTypeId"))
         get_SubTypeId = false;
      else if (localName.equals("ActivityName"))
         get_ActivityName = false;
      else if (localName.equals("LogoData"))
         get_LogoData = false;
      else if (localName.equals("RECORD"))
      {
         // Stores the object and replaces dataText, so the stored record gets no further text.
         dataSet.add(dataText);
         dataText = new vo_GInternetInqRs();
      }
   }

   public void startDocument()
   {
      // Created before super.startDocument because characters uses dataText without a null check.
      dataText = new vo_GInternetInqRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      super.startElement(uri, localName, qName, atts);

      if (localName.equals("ActivityId"))
         get_ActivityId = true;
      else if (localName.equals("StartDate"))
         get_StartDate = true;
      else if (localName.equals("EndDate"))
         get_EndDate = true;
      else if (localName.equals("SubTypeId"))
         get_SubTypeId = true;
      else if (localName.equals("ActivityName"))
         get_ActivityName = true;
      else if (localName.equals("LogoData"))
         get_LogoData = true;
   }
}
