/*
 * Parses a response over SAX into vo_InitHomeRs records in the inherited dataSet, plus a separate
 * timeout string kept on the handler. startElement raises a flag and, for most text elements,
 * resets the matching field. characters appends chunks to the flagged fields, and endElement
 * lowers the flags. At RECORD, endElement stores the record and replaces it.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_InitHomeRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * 首頁初始化回覆DATA
 */
public class InitHomeRsHandler extends SaxRequestHeaderHandler
{
   private boolean get_Uid       = false;
   private boolean get_RedundantId     = false;
   private boolean get_RedundantActivitiesId = false;
   private boolean get_RedundantContent  = false;
   private boolean get_BannerId     = false;
   private boolean get_BannerActivitiesId  = false;
   private boolean get_ImagePath      = false;
   private boolean get_Image       = false;
   private boolean get_TimeOut     = false;
      
   public vo_InitHomeRs dataText;
   /**
    * Held on the handler, not on a record, so it survives RECORD boundaries and ends up with the
    * text of the last Timeout element; callers read it after the parse.
    */
   public String   timeout = ""; 
   
   /**
    * Fields are cleared at their start tag and appended to, so each holds the whole text of its
    * element.
    */
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      if (get_Uid)
         dataText.UidFromDB += new String(ch, start, length);
      
      if (get_RedundantId)
         dataText.RedundantId += new String(ch, start, length);
      
      if (get_RedundantActivitiesId)
         dataText.RedundantActivitiesId += new String(ch, start, length);
      
      if (get_RedundantContent)
         dataText.RedundantContent += new String(ch, start, length);
      
      if (get_BannerId)
         dataText.BannerId += new String(ch, start, length);
      
      // Built through appendText instead of +=; its start tag sets it to null rather than "",
      // unlike the other text fields.
      if (get_BannerActivitiesId)
         dataText.BannerActivitiesId = appendText(dataText.BannerActivitiesId, ch, start, length);
      
      if (get_ImagePath)
         dataText.ImagePath += new String(ch, start, length);
      
      if (get_Image)
      {
         try
         {
            // Image is not reset at its start tag, so bytes from several Image elements in one
            // record go into the same stream; any exception during conversion or write is
            // discarded.
            dataText.Image.write(ConvertToBytes(ch, start, length));
         }
         catch (Exception ex)
         {
         }
      }
      
      if(get_TimeOut)
      {
    	  
    	 timeout += new String(ch, start, length);
    	 
      }
   }
   
   public void endDocument()
   {
      super.endDocument();
   }

   public void endElement(String uri, String localName, String qName)
   {
      super.endElement(uri, localName, qName);
      
      // Two tag names differ from their flags: UidFromDB drives get_Uid and Timeout drives
      // get_TimeOut; matching is case-sensitive on localName.
      if (localName.equals("UidFromDB"))
         get_Uid = false;
      else if (localName.equals("RedundantId"))
         get_RedundantId = false;
      else if (localName.equals("RedundantActivitiesId"))
         get_RedundantActivitiesId = false;
      else if (localName.equals("RedundantContent"))
         get_RedundantContent = false;
      else if (localName.equals("BannerId"))
         get_BannerId = false;
      else if (localName.equals("BannerActivitiesId"))
         get_BannerActivitiesId = false;
      else if (localName.equals("ImagePath"))
         get_ImagePath = false;
      else if (localName.equals("Image"))
         get_Image = false;
      else if (localName.equals("Timeout"))
          get_TimeOut = false;
      else if (localName.equals("RECORD"))
      {
         // Stores the object and swaps in a new one, so fields reset by later start tags belong to
         // the next record.
         dataSet.add(dataText);
         dataText = new vo_InitHomeRs();
      }
   }

   public void startDocument()
   {
      dataText = new vo_InitHomeRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      super.startElement(uri, localName, qName, atts);

      if (localName.equals("UidFromDB"))
      {
         get_Uid = true;
         // Resetting to "" drops text from an earlier element of the same name in this record and
         // keeps += from starting on null, which Java would render as "null"; e.g. RedundantId
         // chunks "R" and "9" go "" → "R" → "R9".
         dataText.UidFromDB = "";
      }
      else if (localName.equals("RedundantId"))
      {
         get_RedundantId = true;
         dataText.RedundantId = "";
      }
      else if (localName.equals("RedundantActivitiesId"))
      {
         get_RedundantActivitiesId = true;
         dataText.RedundantActivitiesId = "";
      }
      else if (localName.equals("RedundantContent"))
      {
         get_RedundantContent = true;
         dataText.RedundantContent = "";
      }
      else if (localName.equals("BannerId"))
      {
         get_BannerId = true;
         dataText.BannerId = "";
      }
      else if (localName.equals("BannerActivitiesId"))
      {
         get_BannerActivitiesId = true;
         dataText.BannerActivitiesId = null;
      }
      else if (localName.equals("ImagePath"))
      {
         get_ImagePath = true;
         dataText.ImagePath = "";
      }
      else if (localName.equals("Image"))
         get_Image = true;
      else if (localName.equals("Timeout"))
      {
          get_TimeOut = true;
          // Cleared at each Timeout start, so text from an earlier Timeout element is discarded
          // rather than joined.
          timeout = "";
      }
   }
}
