/*
 * Parses response XML over SAX into vo_ForIntRateRs records appended to the inherited dataSet.
 * Seventeen flags, one per SEND-* element, are set in startElement, read in characters to decide
 * which fields of dataText receive a text chunk, and cleared in endElement. A closing RECORD is
 * the only place this class stores a record, after which a new empty object takes its place.
 * startDocument has to run before any text arrives, since it creates the first dataText.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ForIntRateRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * 外幣利率回覆的 Response Handler
 */
public class ForIntRateRsHandler extends SaxRequestHeaderHandler
{
   
   /**
    * Flag names mirror element names with hyphens turned into underscores, e.g. SEND-Q-3-INT
    * drives get_SEND_Q_3_INT; adding an element takes a flag here, a branch in both startElement
    * and endElement, and a field copy in characters.
    */
   private boolean  get_SEND_DATE           = false;
   private boolean  get_SEND_TIME           = false;
   private boolean  get_SEND_CURRENCY       = false;
   private boolean  get_SEND_CURRENCY_CNAME = false;
   private boolean  get_SEND_CURRENCY_ENAME = false;
   /**
    * The O pair and the Q_1, Q_3, Q_6, Q_9 and Q_12 pairs each follow the same PERIOD and INT
    * pattern and are handled the same way; no flag depends on another.
    */
   private boolean  get_SEND_O_PERIOD       = false;
   private boolean  get_SEND_O_INTEREST     = false;
   private boolean  get_SEND_Q_1_PERIOD     = false;
   private boolean  get_SEND_Q_1_INT        = false;
   private boolean  get_SEND_Q_3_PERIOD     = false;
   private boolean  get_SEND_Q_3_INT        = false;
   private boolean  get_SEND_Q_6_PERIOD     = false;
   private boolean  get_SEND_Q_6_INT        = false;
   private boolean  get_SEND_Q_9_PERIOD     = false;
   private boolean  get_SEND_Q_9_INT        = false;
   private boolean  get_SEND_Q_12_PERIOD    = false;
   private boolean  get_SEND_Q_12_INT       = false;
   
   
   
   /**
    * Record under construction; it is replaced only at a RECORD end tag and is not cleared field
    * by field, so values set earlier in a record stay until it is stored.
    */
   public vo_ForIntRateRs dataText;
   
   /**
    * Every field whose flag is true gets the text, so two set flags both receive the same chunk.
    * The first chunk after a start tag replaces the field; later chunks are appended to it.
    */
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      // Example: for <SEND-Q-6-INT>1.25</SEND-Q-6-INT> only get_SEND_Q_6_INT is true while "1.25"
      // arrives, so only SEND_Q_6_INT is passed to textSinceStartTag with its current value and
      // the chunk.
      if (get_SEND_DATE)
         dataText.SEND_DATE = textSinceStartTag(dataText.SEND_DATE, ch, start, length);
      
      if (get_SEND_TIME)
         dataText.SEND_TIME = textSinceStartTag(dataText.SEND_TIME, ch, start, length);
      
      if (get_SEND_CURRENCY)
         dataText.SEND_CURRENCY = textSinceStartTag(dataText.SEND_CURRENCY, ch, start, length);
      
      if (get_SEND_CURRENCY_CNAME)
         dataText.SEND_CURRENCY_CNAME = textSinceStartTag(dataText.SEND_CURRENCY_CNAME, ch, start, length);
      
      if (get_SEND_CURRENCY_ENAME)
         dataText.SEND_CURRENCY_ENAME = textSinceStartTag(dataText.SEND_CURRENCY_ENAME, ch, start, length);
      
      if (get_SEND_O_PERIOD)
         dataText.SEND_O_PERIOD = textSinceStartTag(dataText.SEND_O_PERIOD, ch, start, length);

      if (get_SEND_O_INTEREST)
         dataText.SEND_O_INTEREST = textSinceStartTag(dataText.SEND_O_INTEREST, ch, start, length);
      
      if (get_SEND_Q_1_PERIOD)
         dataText.SEND_Q_1_PERIOD = textSinceStartTag(dataText.SEND_Q_1_PERIOD, ch, start, length);
      
      if (get_SEND_Q_1_INT)
         dataText.SEND_Q_1_INT = textSinceStartTag(dataText.SEND_Q_1_INT, ch, start, length);
      
      if (get_SEND_Q_3_PERIOD)
         dataText.SEND_Q_3_PERIOD = textSinceStartTag(dataText.SEND_Q_3_PERIOD, ch, start, length);
      
      if (get_SEND_Q_3_INT)
         dataText.SEND_Q_3_INT = textSinceStartTag(dataText.SEND_Q_3_INT, ch, start, length);
      
      if (get_SEND_Q_6_PERIOD)
         dataText.SEND_Q_6_PERIOD = textSinceStartTag(dataText.SEND_Q_6_PERIOD, ch, start, length);
      
      if (get_SEND_Q_6_INT)
         dataText.SEND_Q_6_INT = textSinceStartTag(dataText.SEND_Q_6_INT, ch, start, length);
      
      if (get_SEND_Q_9_PERIOD)
         dataText.SEND_Q_9_PERIOD = textSinceStartTag(dataText.SEND_Q_9_PERIOD, ch, start, length);
      
      if (get_SEND_Q_9_INT)
         dataText.SEND_Q_9_INT = textSinceStartTag(dataText.SEND_Q_9_INT, ch, start, length);
      
      if (get_SEND_Q_12_PERIOD)
         dataText.SEND_Q_12_PERIOD = textSinceStartTag(dataText.SEND_Q_12_PERIOD, ch, start, length);
      
      if (get_SEND_Q_12_INT)
         dataText.SEND_Q_12_INT = textSinceStartTag(dataText.SEND_Q_12_INT, ch, start, length);
      
   }
   
   
   /**
    * Only forwards to the superclass; a record whose RECORD end tag never arrives stays in
    * dataText, because this class adds to dataSet only when a RECORD closes.
    */
   public void endDocument()
   {
      super.endDocument();
   }

   public void endElement(String uri, String localName, String qName)
   {
      // Lowering each flag at its own end tag keeps text that follows, such as whitespace between
      // elements, out of that field.
      super.endElement(uri, localName, qName);
      
      if (localName.equals("SEND-DATE"))
         get_SEND_DATE = false;
      else if (localName.equals("SEND-TIME"))
         get_SEND_TIME = false;
      else if (localName.equals("SEND-CURRENCY"))
         get_SEND_CURRENCY = false;
      else if (localName.equals("SEND-CURRENCY-CNAME"))
         get_SEND_CURRENCY_CNAME = false;
      else if (localName.equals("SEND-CURRENCY-ENAME"))
         get_SEND_CURRENCY_ENAME = false;
      else if (localName.equals("SEND-O-PERIOD"))
         get_SEND_O_PERIOD = false;
      else if (localName.equals("SEND-O-INTEREST"))
         get_SEND_O_INTEREST = false;
      else if (localName.equals("SEND-Q-1-PERIOD"))
         get_SEND_Q_1_PERIOD = false;
      else if (localName.equals("SEND-Q-1-INT"))
         get_SEND_Q_1_INT = false;
      else if (localName.equals("SEND-Q-3-PERIOD"))
         get_SEND_Q_3_PERIOD = false;
      else if (localName.equals("SEND-Q-3-INT"))
         get_SEND_Q_3_INT = false;
      else if (localName.equals("SEND-Q-6-PERIOD"))
         get_SEND_Q_6_PERIOD = false;
      else if (localName.equals("SEND-Q-6-INT"))
         get_SEND_Q_6_INT = false;
      else if (localName.equals("SEND-Q-9-PERIOD"))
         get_SEND_Q_9_PERIOD = false;
      else if (localName.equals("SEND-Q-9-INT"))
         get_SEND_Q_9_INT = false;
      else if (localName.equals("SEND-Q-12-PERIOD"))
         get_SEND_Q_12_PERIOD = false;
      else if (localName.equals("SEND-Q-12-INT"))
         get_SEND_Q_12_INT = false;
      else if (localName.equals("RECORD"))
      {
         // The object itself is stored, and the next line replaces dataText instead of resetting
         // its fields, so later text does not alter the stored record.
         dataSet.add(dataText);
         dataText = new vo_ForIntRateRs();
      }
   }

   public void startDocument()
   {
      // Created before super.startDocument because characters dereferences dataText without a null
      // check.
      dataText = new vo_ForIntRateRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      // The superclass runs first; a tag outside the seventeen listed names leaves every flag
      // unchanged, so wrapper elements such as RECORD add no text.
      super.startElement(uri, localName, qName, atts);

      // Matching is exact and case-sensitive on localName, so send-date or a prefixed qName alone
      // would not raise SEND-DATE's flag.
      if (localName.equals("SEND-DATE"))
         get_SEND_DATE = true;
      else if (localName.equals("SEND-TIME"))
         get_SEND_TIME = true;
      else if (localName.equals("SEND-CURRENCY"))
         get_SEND_CURRENCY = true;
      else if (localName.equals("SEND-CURRENCY-CNAME"))
         get_SEND_CURRENCY_CNAME = true;
      else if (localName.equals("SEND-CURRENCY-ENAME"))
         get_SEND_CURRENCY_ENAME = true;
      else if (localName.equals("SEND-O-PERIOD"))
         get_SEND_O_PERIOD = true;
      else if (localName.equals("SEND-O-INTEREST"))
         get_SEND_O_INTEREST = true;
      else if (localName.equals("SEND-Q-1-PERIOD"))
         get_SEND_Q_1_PERIOD = true;
      else if (localName.equals("SEND-Q-1-INT"))
         get_SEND_Q_1_INT = true;
      else if (localName.equals("SEND-Q-3-PERIOD"))
         get_SEND_Q_3_PERIOD = true;
      else if (localName.equals("SEND-Q-3-INT"))
         get_SEND_Q_3_INT = true;
      else if (localName.equals("SEND-Q-6-PERIOD"))
         get_SEND_Q_6_PERIOD = true;
      else if (localName.equals("SEND-Q-6-INT"))
         get_SEND_Q_6_INT = true;
      else if (localName.equals("SEND-Q-9-PERIOD"))
         get_SEND_Q_9_PERIOD = true;
      else if (localName.equals("SEND-Q-9-INT"))
         get_SEND_Q_9_INT = true;
      else if (localName.equals("SEND-Q-12-PERIOD"))
         get_SEND_Q_12_PERIOD = true;
      else if (localName.equals("SEND-Q-12-INT"))
         get_SEND_Q_12_INT = true;
   }
}
