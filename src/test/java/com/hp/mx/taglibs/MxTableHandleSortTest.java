/*
 * Drives MxTableTag.MxTableHandleSort with mock requests against MxTestData. It checks both the
 * new row order and how the table tag then renders the sort state. A request needs MxTable=true
 * and sortUp to sort; id names a column or the selection row.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;

public class MxTableHandleSortTest
{
  /**
   * A null szSortUp leaves the sortUp parameter out entirely, which the no-op test relies on.
   */
  private static MockHttpServletRequest request(String szId, String szSortUp)
  {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addParameter("MxTable", "true");
    request.addParameter("id", szId);
    if (szSortUp != null)
      request.addParameter("sortUp", szSortUp);
    return request;
  }

  /**
   * Reads cell i of every row, treating each row of m_data as a List, so one column's order can be
   * compared.
   */
  private static List column(MxTestData data, int i)
  {
    List list = new ArrayList();
    for (int j = 0; j < data.m_data.size(); j++)
      list.add(((List)data.m_data.get(j)).get(i));
    return list;
  }

  /**
   * Serialises the data with dumpAsXml and feeds that XML as the table tag's body. onSort is set
   * so header cells become sort links.
   */
  private static String renderTable(MxTestData data) throws Exception
  {
    StringWriter xml = new StringWriter();
    data.dumpAsXml(new MockJspWriter(xml));
    return MxTagPage.render(new MxTableTag(), t -> { t.setOnSort("index.jsp"); t.setMultiSelection(true); }, xml.toString());
  }

  @Test
  public void sortsByColumnIgnoringCaseAndTableShowsIt() throws Exception
  {
    MxTestData data = new MxTestData();

    MxTableTag.MxTableHandleSort(request("COL1", "true"), data);
    List sorted = column(data, 1);
    // The order ignores case: 'antidisestablishmentarianism' precedes 'Contents', and 'gContents'
    // falls between 'FContents' and 'UContents'.
    assertEquals(Arrays.asList("antidisestablishmentarianism Contents 1", "Contents 1", "Contents yadda 1",
        "Contents yadda 1", "Contents yadda 1", "Contents yadda 1", "Contents yadda 1", "Contents yadda 1",
        "FContents yadda 1", "gContents yadda 1", "UContents yadda 1", "XContents yadda 1", "YContents yadda 1"),
        sorted);
    String sz = renderTable(data);
    // After an ascending sort, the header link offers sortUp=false, so a second click reverses,
    // and the column shows table_up.gif.
    assertTrue(sz.contains("<a class='mxtable-anchor' href='index.jsp?MxTable=true&id=COL1&sortUp=false'>column 1</a>"
      + "&nbsp;<img border='0' src='/mxtaglibs/images/table_up.gif'>"));
    assertTrue(sz.indexOf("antidisestablishmentarianism") < sz.indexOf("YContents"));

    MxTableTag.MxTableHandleSort(request("COL1", "false"), data);
    List reversed = new ArrayList(sorted);
    Collections.reverse(reversed);
    assertEquals(reversed, column(data, 1));

    // init() brings back the starting order, with 'Contents 1' first.
    data.init();
    assertEquals("Contents 1", column(data, 1).get(0));
  }

  @Test
  public void requestWithoutTableOrSortUpChangesNothing()
  {
    MxTestData data = new MxTestData();
    List before = new ArrayList(data.m_data);

    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addParameter("id", "COL1");
    request.addParameter("sortUp", "true");
    MxTableTag.MxTableHandleSort(request, data);
    MxTableTag.MxTableHandleSort(request("COL1", null), data);

    // Neither request may record a sort id or reorder any row.
    assertNull(data.m_szSortId);
    assertEquals(before, data.m_data);
  }

  @Test
  public void sortBySelectionKeepsOrderAndMarksHeaderRow() throws Exception
  {
    MxTestData data = new MxTestData();
    List before = new ArrayList(data.m_data);

    MxTableTag.MxTableHandleSort(request(MxTableTag.ID_SELECTION_ROW, "false"), data);

    // Sorting by the selection column must leave the row order unchanged here.
    assertEquals(before, data.m_data);
    String sz = renderTable(data);
    // The id is URL-encoded, so its brackets become %5B and %5D. Since the last sort was downward,
    // the link asks for sortUp=true.
    assertTrue(sz.contains("<a href='index.jsp?MxTable=true&id=%5Bselection%5D&sortUp=true'>"
      + "<img border='0' src='/mxtaglibs/images/table_down.gif'></a>"));
  }
}
