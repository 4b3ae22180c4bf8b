/*
 * Integration tests that load the example page from a running server with HtmlUnit. They check the
 * tags together: the selected tab, menu cascades, the link and the table rows. Every stylesheet
 * and script URL must answer 200. Sorting, cascade toggling and row selection are exercised
 * through the page's JavaScript.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomAttr;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Test;

//------------------------------------------------------
//  The example page, served by Jetty around the
//  integration-test phase.
//------------------------------------------------------
public class MxWebAppIT
{
  /**
   * The port comes from the it.port system property, or 8080 when it is unset.
   */
  private static final String URL = "http://localhost:" + System.getProperty("it.port", "8080") + "/mxtaglibs/";

  /**
   * JUnit makes a new instance for each test, so each test gets its own client and session, and
   * close() releases it.
   */
  private WebClient m_client = new WebClient();

  @After
  public void close()
  {
    m_client.close();
  }

  // the text of column 1 in each data row (after the checkbox column)
  private static List column1(HtmlPage page)
  {
    List list = new ArrayList();
    // Header cells use mxtable-header classes, so this XPath picks only data rows.
    List rows = page.getByXPath("//tr[td[@class='mxtable-content']]");
    for (int i = 0; i < rows.size(); i++)
      list.add(((HtmlElement)rows.get(i)).getElementsByTagName("td").get(2).asNormalizedText());
    return list;
  }

  @Test
  public void examplePageRendersEveryTag() throws Exception
  {
    HtmlPage page = m_client.getPage(URL);

    assertEquals("Tags", ((HtmlElement)page.getFirstByXPath("//td[@class='smc-cell-1']")).asNormalizedText().trim());
    assertEquals("mxmenu-hide", page.getElementById("MXMENU_files").getAttribute("class"));
    assertNotNull(page.getFirstByXPath("//a[@class='mxmenu-link-disabled']"));
    assertEquals("index.jsp", ((DomElement)page.getFirstByXPath("//a[@class='mxlink']")).getAttribute("href"));
    assertEquals(13, column1(page).size());

    // Each href or src is resolved against the page URL and fetched, so a broken resource path in
    // any tag's head content fails here.
    List links = page.getByXPath("//link/@href | //script/@src");
    assertTrue(links.size() >= 4);
    for (int i = 0; i < links.size(); i++)
    {
      String szHref = ((DomAttr)links.get(i)).getValue();
      assertEquals(szHref, 200, m_client.getPage(page.getFullyQualifiedUrl(szHref)).getWebResponse().getStatusCode());
    }
  }

  @Test
  public void sortLinkSortsTheSessionData() throws Exception
  {
    HtmlPage page = m_client.getPage(URL);

    // The header link requests the page with MxTable=true and sortUp=true, so the data held in the
    // session is sorted ascending.
    page = page.getAnchorByText("column 1").click();

    List sorted = column1(page);
    List expected = new ArrayList(sorted);
    // The expected list is the same cells sorted case-insensitively, matching how
    // MxTableHandleSort orders rows.
    expected.sort(String.CASE_INSENSITIVE_ORDER);
    assertEquals(expected, sorted);
    assertTrue(page.asXml().contains("table_up.gif"));

    // the session keeps the sorted data
    assertEquals(sorted, column1((HtmlPage)m_client.getPage(URL)));
  }

  @Test
  public void cascadeOpensAndCloses() throws Exception
  {
    HtmlPage page = m_client.getPage(URL);
    HtmlElement eCascade = (HtmlElement)page.getElementById("files");

    // The first click opens the closed 'files' cascade, giving the container mxmenu-show and the
    // arrow menu_close.gif. A second click reverts both.
    eCascade.click();
    assertEquals("mxmenu-show", page.getElementById("MXMENU_files").getAttribute("class"));
    assertTrue(page.getElementById("IMXMENU_files").getAttribute("src").endsWith("/images/menu_close.gif"));

    eCascade.click();
    assertEquals("mxmenu-hide", page.getElementById("MXMENU_files").getAttribute("class"));
    assertTrue(page.getElementById("IMXMENU_files").getAttribute("src").endsWith("/images/menu_open.gif"));
  }

  @Test
  public void rowsSelectOneByOneAndAll() throws Exception
  {
    HtmlPage page = m_client.getPage(URL);
    HtmlElement eRow = (HtmlElement)page.getFirstByXPath("//tr[td[@class='mxtable-content']]");

    // A click toggles the row in multi selection. When deselected, the first data row goes back to
    // its odd class, because the header row counts as even.
    eRow.click();
    assertEquals("mxtable-sel-1", eRow.getAttribute("class"));
    assertTrue(eRow.getElementsByTagName("img").get(0).getAttribute("src").endsWith("/images/check_1.gif"));

    eRow.click();
    assertEquals("mxtable-sel-0-odd", eRow.getAttribute("class"));
    assertTrue(eRow.getElementsByTagName("img").get(0).getAttribute("src").endsWith("/images/check_0.gif"));

    // The select-all link selects every row and then none, and its image follows between check_1
    // and check_0.
    HtmlElement eAll = (HtmlElement)page.getFirstByXPath("//a[starts-with(@href, 'javascript:p_MxTableClickAll')]");
    eAll.click();
    assertEquals(13, page.getByXPath("//tr[@class='mxtable-sel-1']").size());
    assertTrue(eAll.getElementsByTagName("img").get(0).getAttribute("src").endsWith("/images/check_1.gif"));

    eAll.click();
    assertEquals(0, page.getByXPath("//tr[@class='mxtable-sel-1']").size());
    assertTrue(eAll.getElementsByTagName("img").get(0).getAttribute("src").endsWith("/images/check_0.gif"));
  }
}
