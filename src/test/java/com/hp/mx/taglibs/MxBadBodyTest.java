/*
 * Checks that each of the four body tags fails with a JspTagException when its XML body is not
 * well formed, here an unclosed cascade element, instead of writing a page.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.fail;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.junit.Test;

public class MxBadBodyTest
{
  @Test
  public void bodyThatIsNotWellFormedReachesThePageAsTagException() throws Exception
  {
    BodyTagSupport[] tags = { new MxLinkTag(), new MxMenuTag(), new MxTableTag(), new MxTabsTag() };
    for (int i = 0; i < tags.length; i++)
    {
      try
      {
        MxTagPage.render(tags[i], t -> {}, "<menu><cascade></menu>");
        // The message names the tag class that accepted the bad body.
        fail(tags[i].getClass().getName());
      }
      catch (JspTagException e)
      {
      }
    }
  }
}
