/*
 * Turns a SAX stream of rate records into vo_CurExchangeRateRs objects collected in the inherited
 * dataSet. startElement raises one boolean flag per recognised SEND-* tag, characters routes each
 * text chunk into the dataText fields whose flags are up, and endElement lowers the flag again. A
 * closing RECORD files the current object and starts a new one. The flags and dataText are state
 * shared by these callbacks, so they rely on SAX event order, with startDocument first to create
 * dataText.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CurExchangeRateRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * 匯率回覆的 Response Handler
 */
public class CurExchangeRateRsHandler extends SaxRequestHeaderHandler
{
   /**
    * One flag per text element, true only between that element's start and end tag; the flags are
    * independent, so nested matching tags leave several set at once.
    */
   private boolean  get_SEND_DATE            = false;
   private boolean  get_SEND_TIME            = false;
   private boolean  get_SEND_CURRENCY        = false;
   private boolean  get_SEND_CURRENCY_CNAME  = false;
   private boolean  get_SEND_CURRENCY_ENAME  = false;
   private boolean  get_SEND_IMME_Buy        = false;
   private boolean  get_SEND_IMME_Sell       = false;
   private boolean  get_SEND_CASH_Buy        = false;
   private boolean  get_SEND_CASH_Sell       = false;
   
   
   /**
    * Record being filled; it is replaced by a new object each time a RECORD closes, so a reference
    * read from here belongs only to the record in progress.
    */
   public vo_CurExchangeRateRs dataText;
   
   /**
    * Text is written to every field whose flag is set. Each call appends the chunk just delivered
    * to the field, so text split across several calls is kept whole.
    */
   public void characters(char ch[], int start, int length)
   {
      super.characters(ch, start, length);

      // These are separate ifs, not else-if, so one chunk can land in more than one field.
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
      
      if (get_SEND_IMME_Buy)
         dataText.SEND_IMME_BUY = textSinceStartTag(dataText.SEND_IMME_BUY, ch, start, length);

      if (get_SEND_IMME_Sell)
         dataText.SEND_IMME_SELL = textSinceStartTag(dataText.SEND_IMME_SELL, ch, start, length);
      
      if (get_SEND_CASH_Buy)
         dataText.SEND_CASH_BUY = textSinceStartTag(dataText.SEND_CASH_BUY, ch, start, length);
      
      if (get_SEND_CASH_Sell)
         dataText.SEND_CASH_SELL = textSinceStartTag(dataText.SEND_CASH_SELL, ch, start, length);

   }
   
   public void endDocument()
   {
      super.endDocument();
   }

   public void endElement(String uri, String localName, String qName)
   {
      // Names are compared on localName, which a SAX parser fills only when namespace processing
      // is on; qName is not consulted.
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
      else if (localName.equals("SEND-IMME-BUY"))
         get_SEND_IMME_Buy = false;
      else if (localName.equals("SEND-IMME-SELL"))
         get_SEND_IMME_Sell = false;
      else if (localName.equals("SEND-CASH-BUY"))
         get_SEND_CASH_Buy = false;
      else if (localName.equals("SEND-CASH-SELL"))
         get_SEND_CASH_Sell = false;
      else if (localName.equals("RECORD"))
      {
         // Hands the finished object to dataSet and swaps in a fresh one, so text after this point
         // goes to the next record; an unrecognised end tag falls through every branch and changes
         // nothing.
         dataSet.add(dataText);
         dataText = new vo_CurExchangeRateRs();
      }
   }

   public void startDocument()
   {
      // Created before super.startDocument because characters dereferences dataText without a null
      // check, and startDocument is the first content event of a SAX parse.
      dataText = new vo_CurExchangeRateRs();
      
      super.startDocument();
   }

   public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
   {
      super.startElement(uri, localName, qName, atts);

      // Only the nine SEND-* names raise a flag; RECORD needs nothing at its start because its
      // object already exists from startDocument or the previous RECORD end.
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
      else if (localName.equals("SEND-IMME-BUY"))
         get_SEND_IMME_Buy = true;
      else if (localName.equals("SEND-IMME-SELL"))
         get_SEND_IMME_Sell = true;
      else if (localName.equals("SEND-CASH-BUY"))
         get_SEND_CASH_Buy = true;
      else if (localName.equals("SEND-CASH-SELL"))
         get_SEND_CASH_Sell = true;
      
   }
}
