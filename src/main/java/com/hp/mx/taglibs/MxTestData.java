/*
 * Holds a fixed test table, four column labels, four matching column ids and thirteen rows of four
 * strings, and writes it as XML table markup for a table tag to read. The constructor calls init
 * to fill the three lists, and calling init again resets them. MxTableSort records the sort column
 * and direction, then reorders the rows through this object's own compare. dumpAsXml marks the
 * header with that recorded sort state, so a dump after a sort reflects the last call.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
  * manages most basic list of lists data object that the 
  * MxTable interface can work with (columns, column ids, and
  * table data)
  */
public class MxTestData implements MxTableDataIfc, Comparator
{
   /**
    * Null until MxTableSort runs; after that it holds whatever id was passed, whether a column id,
    * MxTableTag.ID_SELECTION_ROW or another string.
    */
   public String  m_szSortId = null;
   public boolean m_bSortUp  = true;

   /**
    * m_cols and m_colIds are parallel by index, and each row in m_data holds one string per column
    * in the same order.
    */
   protected List m_cols = new Vector ();
   protected List m_colIds = new Vector ();
   protected List m_data = new Vector ();

   public MxTestData ()
   {
      init ();
   }

   public void init ()
   {
      m_cols.clear ();
      m_cols.add ("column 0");
      m_cols.add ("column 1");
      m_cols.add ("column 2");
      m_cols.add ("column 3");
      m_colIds.clear ();
      m_colIds.add ("COL0");
      m_colIds.add ("COL1");
      m_colIds.add ("COL2");
      m_colIds.add ("COL3");
      m_data.clear ();

      List row;

      row = new Vector ();
      row.add ("Contents 0");
      row.add ("Contents 1");
      row.add ("Contents 2");
      row.add ("Contents 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("telephone Contents 0");
      row.add ("antidisestablishmentarianism Contents 1");
      row.add ("Contents 2");
      row.add ("JBuilder Contents 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("AContents blah 0");
      row.add ("XContents yadda 1");
      row.add ("JContents 2");
      row.add ("KContents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("IContents blah 0");
      row.add ("YContents yadda 1");
      row.add ("RContents 2");
      row.add ("WContents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("PContents blah 0");
      row.add ("UContents yadda 1");
      row.add ("HContents 2");
      row.add ("KContents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("RContents blah 0");
      row.add ("FContents yadda 1");
      row.add ("DContents 2");
      row.add ("9Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("tContents blah 0");
      row.add ("gContents yadda 1");
      row.add ("hContents 2");
      row.add ("oContents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);

      row = new Vector ();
      row.add ("Contents blah 0");
      row.add ("Contents yadda 1");
      row.add ("Contents 2");
      row.add ("Contents pokey 3");
      m_data.add (row);
   }

   /**
    * After MxTableSort("COL1", false) the header's second cell is written as <td sorted-by="down"
    * id="COL1">column 1</td>; when sorting by selection, the header tr carries sort-by-selection
    * instead and no cell is marked.
    */
   public void dumpAsXml (JspWriter out)
      throws IOException
   {
      out.println ("<table>");

      if (isSortedBySelection ())
         out.println ("<tr is-header=\"true\" sort-by-selection=\""+
                      getSortString ()+"\">");
      else
         out.println ("<tr is-header=\"true\">");

      for (int i = 0; i < m_cols.size (); i++)
      {
         String szId = (String)m_colIds.get (i);
         if (isSortedBy (szId))
            out.println ("<td sorted-by=\""+getSortString ()+"\" id=\""+szId+"\">"+
                         m_cols.get (i)+"</td>");
         else
            out.println ("<td id=\""+szId+"\">"+m_cols.get (i)+"</td>");
      }
      out.println ("</tr>");

      for (int i = 0; i < m_data.size (); i++)
      {
         List row = (List)m_data.get (i);
         out.println ("<tr>");
         for (int j = 0; j < row.size (); j++)
            out.println ("<td>"+row.get (j)+"</td>");
         out.println ("</tr>");
      }
      out.println ("</table>");
   }

   public boolean isSortedBySelection ()
   {
      // False before any sort, since m_szSortId starts null.
      if (m_szSortId != null)
         return (m_szSortId.equals (MxTableTag.ID_SELECTION_ROW));
      return false;
   }

   public boolean isSortedBy (String szId)
   {
      if (m_szSortId != null)
         return (m_szSortId.equals (szId));
      return false;
   }

   public String getSortString ()
   {
      return m_bSortUp ? "up" : "down";
   }

   /**
    * Sorting by "[selection]" or an unknown id makes compare return 0 for every pair. Arrays.sort
    * on objects is stable, so the order stays as it was. Afterwards m_data holds the rows in sorted
    * order.
    */
   public void MxTableSort (String szId, boolean bSortUp)
   {
      m_szSortId = szId;
      m_bSortUp = bSortUp;

      Object []arr = m_data.toArray ();
      Arrays.sort (arr, this);
      // A new Vector replaces the list, so code still holding the previous m_data list keeps the
      // old order.
      m_data = new Vector (Arrays.asList (arr));
   }

   // helper for MxTableSort
   public int compare (Object o1, Object o2)
   {
      // The column index is looked up from the current sort id on every call, and string
      // comparison ignores case. Example: on COL3 ascending, "9Contents pokey 3" sorts ahead of
      // every row starting with a letter, since '9' comes before letters.
      int i = m_colIds.indexOf (m_szSortId);
      if (i < 0)
         return 0;   // invalid column id

      List row1 = (List)o1;
      List row2 = (List)o2;
      String s1 = (String)row1.get (i);
      String s2 = (String)row2.get (i);

      int r = s1.compareToIgnoreCase (s2);
      // Negating the result reverses the order for a descending sort.
      if (!m_bSortUp)
         r = (-1)*r;
      return r;
   }

   public boolean equals (Object obj)
   {
      // Returns false for every argument, this object included.
      return false;
   }

}
