/*
 * Fills vo_HappyMemberRs records from SAX events and adds each to the inherited dataSet when its
 * RECORD element closes. startElement and endElement toggle one flag per element. characters
 * appends text to the flagged string fields and writes converted bytes into BannerImageData.
 * dataText is shared by all callbacks and is created in startDocument.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_HappyMemberRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HappyMemberRsHandler extends SaxRequestHeaderHandler
{
   private boolean get_Id           = false;
   private boolean get_BannerImageData = false;
   private boolean get_Contents     = false;
   private boolean get_DownloadLimit   = false;
   private boolean get_CurrentCount    = false;
      
   public vo_HappyMemberRs dataText;
   
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      // Strings are appended to, never reset at the start tag, so a value split as "12" and "34"
      // becomes "1234", and a repeated element in one record is joined onto the earlier text.
      if (get_Id)
         dataText.Id += new String(ch, start, length);
      if (get_Contents)
         dataText.Contents += new String(ch, start, length);
      if (get_DownloadLimit)
         dataText.DownloadLimit += new String(ch, start, length);
      if (get_CurrentCount)
         dataText.CurrentCount  += new String(ch, start, length);
      if (get_BannerImageData)
      {
         // An exception from conversion or write is swallowed, dropping that chunk without
         // stopping the parse.
         try
         {
            dataText.BannerImageData.write(ConvertToBytes(ch, start, length));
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
      
      if (localName.equals("Id"))
         get_Id = false;
      else if (localName.equals("BannerImageData"))
         get_BannerImageData = false;
      else if (localName.equals("Contents"))
         get_Contents = false;
      else if (localName.equals("DownloadLimit"))
         get_DownloadLimit = false;
      else if (localName.equals("CurrentCount"))
         get_CurrentCount = false;
      else if (localName.equals("RECORD"))
      {
         // Stores the finished object and starts a new one, so the next record's text cannot reach
         // the stored one.
         dataSet.add(dataText);
         dataText = new vo_HappyMemberRs();
      }
   }

   public void startDocument()
   {
      // Must exist before the first characters call, which dereferences it without a check.
      dataText = new vo_HappyMemberRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      super.startElement(uri, localName, qName, atts);

      if (localName.equals("Id"))
         get_Id = true;
      else if (localName.equals("BannerImageData"))
         get_BannerImageData = true;
      else if (localName.equals("Contents"))
         get_Contents = true;
      else if (localName.equals("DownloadLimit"))
         get_DownloadLimit = true;
      else if (localName.equals("CurrentCount"))
         get_CurrentCount = true;
   }
}
