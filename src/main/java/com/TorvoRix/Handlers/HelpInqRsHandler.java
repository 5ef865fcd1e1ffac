/*
 * Gathers the text of Contents into one vo_HelpInqRs and adds it to the inherited dataSet when
 * Contents closes; unlike the other handlers, no RECORD element is involved.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_HelpInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HelpInqRsHandler extends SaxRequestHeaderHandler
{
   public vo_HelpInqRs dataText;
   
   private boolean get_Contents;
   
  
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      if (get_Contents)
         dataText.Contents += new String(ch, start, length);
   }
   
   public void endDocument()
   {
      super.endDocument();
   }

   public void endElement(String uri, String localName, String qName)
   {
      super.endElement(uri, localName, qName);
      
      if (localName.equals("Contents"))
      {
         // dataText is not replaced here, so a later Contents element keeps appending to the same
         // object and adds that object to dataSet again.
         dataSet.add(dataText);
         get_Contents = false;
      }
   }

   public void startDocument()
   {
      dataText = new vo_HelpInqRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      super.startElement(uri, localName, qName, atts);

      if (localName.equals("Contents"))
         get_Contents = true;
   }

}
