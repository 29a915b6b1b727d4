// Stand-in for the Radaee PDF library's PDFLayout (page layout of the viewer), which can't be had
// here.
package com.radaee.view;

public class PDFLayout {
}
