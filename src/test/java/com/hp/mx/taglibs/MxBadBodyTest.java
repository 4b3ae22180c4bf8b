package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.junit.Test;

public class MxBadBodyTest
{
  @Test
  public void bodyThatIsNotWellFormedWritesNothing() throws Exception
  {
    BodyTagSupport[] tags = { new MxLinkTag(), new MxMenuTag(), new MxTableTag(), new MxTabsTag() };
    for (int i = 0; i < tags.length; i++)
      assertEquals(tags[i].getClass().getName(), "", MxTagPage.render(tags[i], t -> {}, "<menu><cascade></menu>"));
  }
}
