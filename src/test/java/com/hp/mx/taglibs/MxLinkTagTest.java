/*
 * Renders the link tag and compares the exact page text. Attribute values are decoded from the XML
 * body and re-escaped for single-quoted HTML. A missing url becomes '#', and head mode writes only
 * the stylesheet link.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MxLinkTagTest
{
  @Test
  public void writesLinkWithEscapedValues() throws Exception
  {
    // The body's &amp; stays &amp; in href, and the apostrophes become &#39; because href is
    // single-quoted.
    String sz = MxTagPage.render(new MxLinkTag(), t -> {},
        "<link url=\"a.jsp?x=1&amp;y='2'\" label=\"&lt;Home&gt;\" target=\"main\"/>");

    assertEquals(
        "<a class='mxlink' href='a.jsp?x=1&amp;y=&#39;2&#39;' target='main'>&raquo;&nbsp;&lt;Home&gt;</a>\n",
        sz);
  }

  @Test
  public void linkWithoutUrlGoesToHash() throws Exception
  {
    String sz = MxTagPage.render(new MxLinkTag(), t -> {}, "<link label='Top'/>");

    assertEquals("<a class='mxlink' href='#'>&raquo;&nbsp;Top</a>\n", sz);
  }

  @Test
  public void headContentIsOnlyTheStylesheet() throws Exception
  {
    // setUrlBase replaces the /mxtaglibs prefix seen in the other tests, and head mode writes no
    // anchor.
    String sz = MxTagPage.render(new MxLinkTag(), t -> { t.setDumpHeadContent(true); t.setUrlBase("/base"); },
        "<link url='a.jsp' label='A'/>");

    assertEquals("<link type='text/css' rel='stylesheet' href='/base/css/MxLink.css'>\n", sz);
  }
}
