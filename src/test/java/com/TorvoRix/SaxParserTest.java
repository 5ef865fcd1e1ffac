package com.TorvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.TorvoRix.Handlers.ActivityStoreRsHandler;
import com.TorvoRix.Handlers.QAInqRsHandler;
import com.vo.vo_ActivityStoreRs;
import com.vo.vo_QAInqRs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reply as the server sends it fills the header and the records through a real handler. */
@RunWith(RobolectricTestRunner.class)
public class SaxParserTest {
  @Test
  public void replyFillsHeaderAndRecords() throws Exception {
    QAInqRsHandler handler = new QAInqRsHandler();
    new SaxParser("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DataXML><Header><TxnName>QAInqRq</TxnName>"
        + "<StatusCode>0000</StatusCode><ErrorDesc>OK</ErrorDesc></Header><Text><RECORD><Id>7</Id>"
        + "<Question>Q?</Question><Answer>A.</Answer></RECORD></Text></DataXML>").parseRsPackage(handler);
    assertEquals("0000", handler.dataHeader.StatusCode);
    assertEquals(1, handler.dataSet.size());
    assertEquals("Q?", ((vo_QAInqRs) handler.dataSet.get(0)).Question);
  }

  @Test
  public void textAroundAnEntityIsKeptWholeAndAnEmptyElementStaysUnset() throws Exception {
    ActivityStoreRsHandler handler = new ActivityStoreRsHandler();
    new SaxParser("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DataXML><Header><StatusCode>0000</StatusCode>"
        + "<ErrorDesc></ErrorDesc></Header><Text><RECORD><StoreName>Tom &amp; Jerry</StoreName></RECORD>"
        + "<RECORD><StoreName>B&amp;B</StoreName></RECORD></Text></DataXML>").parseRsPackage(handler);
    assertNull(handler.dataHeader.ErrorDesc);
    assertEquals("Tom & Jerry", ((vo_ActivityStoreRs) handler.dataSet.get(0)).StoreName);
    assertEquals("B&B", ((vo_ActivityStoreRs) handler.dataSet.get(1)).StoreName);
  }
}
