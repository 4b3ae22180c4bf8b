/*
 * Runs a tag the way a JSP container does, against Spring's mock page context, and returns the
 * response text. The attrs callback sets attributes after the page context and before doStartTag.
 * The body is supplied and doAfterBody called only when doStartTag returns EVAL_BODY_BUFFERED.
 */
package com.hp.mx.taglibs;

import java.util.function.Consumer;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

//------------------------------------------------------
//  Drives a tag as the JSP container does and returns
//  what reached the page.
//------------------------------------------------------
class MxTagPage
{
  static <T extends BodyTagSupport> String render(T tag, Consumer<T> attrs, String szBody) throws Exception
  {
    MockPageContext pc = new MockPageContext();
    tag.setPageContext(pc);
    attrs.accept(tag);

    if (tag.doStartTag() == BodyTag.EVAL_BODY_BUFFERED)
    {
      // The body content wraps the page's writer, so what the tag writes from doAfterBody reaches
      // the mock response.
      tag.setBodyContent(new MockBodyContent(szBody, pc.getOut()));
      tag.doAfterBody();
    }

    // The result is read from the response, not from the writer.
    return ((MockHttpServletResponse)pc.getResponse()).getContentAsString();
  }
}
